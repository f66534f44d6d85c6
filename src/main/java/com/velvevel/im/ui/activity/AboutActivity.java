/*
 * Shows the app name and the installed version on a screen whose back icon closes it; the version
 * reads as the version name followed by the version code in brackets.
 */
package com.velvevel.im.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.velvevel.im.R;
import com.velvevel.im.ui.BaseActivity;

/**
 * The app's name and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        try {
            // Looks up this app's own package with no extra flags. If the lookup fails, the
            // version view keeps whatever text the layout gives it.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
