/*
 * Runs a callback only after camera permission is granted. While a call is active it does not ask
 * for permission at all and shows a toast instead.
 */
package com.syralia.base.helper;

import android.app.Activity;

import com.syralia.base.R;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.tbruyelle.rxpermissions2.Permission;

public class PermissionChecker {

    public static void runWithPermission(Activity activity, Callback callback) {
        if (CallFlags.active) {
            ToastUtils.show(R.string.webrtc_mini_mode_working);
            return;
        }
        // On denial nothing happens, so the caller gets no signal that the callback was skipped.
        PermissionDialogs.requestCameraPermission(activity, new PermissionDialogs.PermissionCallback() {
            @Override
            public void onGranted(Permission permission) {
                callback.callback();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Uses the silent request. When the permission is refused, it shows the dialog about the
     * missing camera permission instead of staying quiet.
     */
    public static void runWithPermissionSettings(Activity activity, Callback callback) {
        if (CallFlags.active) {
            ToastUtils.show(R.string.webrtc_mini_mode_working);
            return;
        }

        PermissionDialogs.requestCameraPermissionSilent(activity, new PermissionDialogs.PermissionCallback() {
            @Override
            public void onGranted(Permission permission) {
                callback.callback();
            }

            @Override
            public void onDenied() {
                PermissionDialogs.showNoCameraDialog(activity);
            }
        });
    }

    public interface Callback {
        void callback();
    }
}
