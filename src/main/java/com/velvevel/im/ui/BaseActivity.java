/*
 * Base for screens. onCreate can tint the status bar, then inflates the subclass layout, binds its
 * views with ButterKnife and calls init, so subclasses already have bound views inside init.
 * Runtime permission results go through EasyPermissions, which reports back through the
 * PermissionCallbacks methods. The unbinder releases the views on destroy.
 */
package com.velvevel.im.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Sets the layout, binds its views and runs init(); asks for runtime permissions.
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag needs API 23 (M), so older devices keep the default bar.
        if (isSetStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getContentView());
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        // Runs last so that overrides can use the bound views.
        init();
    }

    protected abstract int getContentView();

    protected abstract void init();

    /**
     * True for screens with a light status bar over their own title bar.
     */
    protected abstract boolean isSetStatusBar();

    public boolean checkPermission(String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    public void requestPermission(String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty default, so subclasses override only the result they handle.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate stopped before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
