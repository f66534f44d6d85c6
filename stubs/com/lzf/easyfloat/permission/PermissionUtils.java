// Stand-in for EasyFloat 1.3.x: the overlay ("draw over other apps") permission. requestPermission opens the
// system setting from a headless fragment and reports the permission when the user comes back.
// Only the members this app calls.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public class PermissionUtils {
    private static OnPermissionResult pending;

    public static boolean checkPermission(Context context) {
        // Below Android M this stub reports the permission as granted without any check, whereas
        // EasyFloat inspects vendor-specific overlay settings on some ROMs before M.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, OnPermissionResult result) {
        if (checkPermission(activity)) {
            result.permissionResult(true);
            return;
        }
        pending = result;
        activity.getFragmentManager().beginTransaction().add(new RequestFragment(), "easyfloat_permission").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName())), 1);
                } catch (ActivityNotFoundException e) {
                    onActivityResult(1, Activity.RESULT_CANCELED, null);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            OnPermissionResult result = pending;
            pending = null;
            if (result != null) {
                result.permissionResult(checkPermission(getActivity()));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
