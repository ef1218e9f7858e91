/*
 * Requests the audio and camera runtime permissions through RxPermissions. On denial it shows a
 * CommonDialog whose OK button opens the app's settings page. On a grant, onGranted gets the
 * Permission at once. onDenied is called only from the dialog's dismiss listener, so it fires
 * after the user closes the dialog rather than at the moment of denial. Only dialogs made in the
 * audio flows are kept in currentDialog, which dismissDialog closes.
 */
package com.syralia.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;

import com.syralia.base.R;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AppForegroundChecker;
import com.syralia.comp.base.ui.ResourceUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionDialogs {

    /**
     * Each new audio-denial dialog overwrites this field, so dismissDialog can reach only the
     * latest one.
     */
    private static CommonDialog currentDialog;

    public static void dismissDialog() {
        if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    public interface PermissionCallback {
        void onGranted(Permission permission);

        void onDenied();
    }

    /**
     * The lint suppression covers the Disposable returned by subscribe, which is discarded.
     */
    @SuppressLint("CheckResult")
    public static void requestAudioPermission(Activity activity, PermissionCallback callback) {
        // requestEach emits one Permission per requested name, so with a single name this
        // subscriber runs once.
        new RxPermissions(activity)
                .requestEach("android.permission.RECORD_AUDIO")
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (null != callback) {
                            callback.onGranted(permission);
                        }
                    } else {
                        currentDialog = createNoAudioDialog(activity, dialog -> {
                            if (null != callback) {
                                callback.onDenied();
                            }
                        });
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void requestAudioThenCamera(Activity activity, PermissionCallback callback) {
        // Camera is requested only after audio is granted, and onGranted then receives the camera
        // Permission. An audio denial ends the chain with the audio dialog.
        new RxPermissions(activity)
                .requestEach("android.permission.RECORD_AUDIO")
                .subscribe(permission -> {
                    if (permission.granted) {
                        requestCameraPermission(activity, callback);
                    } else {
                        currentDialog = createNoAudioDialog(activity, dialog -> {
                            if (null != callback) {
                                callback.onDenied();
                            }
                        });
                    }
                });
    }

    // 请求拍摄权限
    @SuppressLint("CheckResult")
    public static void requestCameraPermission(Activity activity, PermissionCallback callback) {
        new RxPermissions(activity)
                .requestEach("android.permission.CAMERA")
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (null != callback) {
                            callback.onGranted(permission);
                        }
                    } else {
                        // This dialog is not stored in currentDialog, so dismissDialog cannot
                        // close it.
                        showCameraDialog(activity, dialog -> {
                            if (null != callback) {
                                callback.onDenied();
                            }
                        });
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void requestCameraPermissionSilent(Activity activity, PermissionCallback callback) {
        // Same camera request with no dialog: a denial calls onDenied straight away.
        new RxPermissions(activity)
                .requestEach("android.permission.CAMERA")
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (null != callback) {
                            callback.onGranted(permission);
                        }
                    } else if (null != callback) {
                        callback.onDenied();
                    }
                });
    }

    /**
     * The dialog is already shown when it is returned; the return value only gives callers a
     * handle to it.
     */
    public static CommonDialog createNoAudioDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        return showDialogWithListener(activity, ResourceUtils.getString(activity, R.string.base_no_audio_permission), listener);
    }

    public static void showNoAudioDialog(Activity activity) {
        showDialog(activity, ResourceUtils.getString(activity, R.string.base_no_audio_permission));
    }

    public static void showNoCameraDialog(Activity activity) {
        showDialog(activity, ResourceUtils.getString(activity, R.string.base_no_camera_permission));
    }

    public static void showCameraDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        showDialogWithListener(activity, ResourceUtils.getString(activity, R.string.base_no_camera_permission), listener);
    }

    public static void showNoContactDialog(Activity activity) {
        showDialog(activity, ResourceUtils.getString(activity, R.string.base_no_contact_permission));
    }

    public static CommonDialog showNoLocationDialog(Activity activity) {
        return showDialog(activity, ResourceUtils.getString(activity, R.string.base_no_location_permission));
    }

    /**
     * Unlike showDialogWithListener, this uses an explicit negative cancel button and leaves
     * outside-touch behaviour at CommonDialog's default.
     */
    public static void showCameraSettingsDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        new CommonDialog(activity)
                .hideTitle()
                .setContent(ResourceUtils.getString(activity, R.string.base_no_camera_permission))
                .setPositiveButtonTextAndListener(android.R.string.ok, v -> {
                    AppForegroundChecker.openAppSettings(activity);
                }).setNegativeButton(R.string.cancel, true, null)
                .setDismissListener(listener)
                .show();
    }

    /**
     * @param activity activity
     * @param message  dialog 消息
     */
    public static CommonDialog showDialog(Activity activity, String message) {
        return showDialogWithListener(activity, message, null);
    }

    /**
     * Every simple show helper ends up here. OK opens the app settings, a cancel button is added,
     * touches outside do not cancel, and the dialog is shown before it is returned.
     */
    public static CommonDialog showDialogWithListener(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        CommonDialog commonDialog = new CommonDialog(activity)
                .hideTitle()
                .setContent(message)
                .setPositiveButtonTextAndListener(android.R.string.ok, v -> {
                    AppForegroundChecker.openAppSettings(activity);
                }).showCancelButton()
                .setDismissListener(listener)
                .setCanceledOnTouch(false);
        commonDialog.show();
        return commonDialog;
    }

}
