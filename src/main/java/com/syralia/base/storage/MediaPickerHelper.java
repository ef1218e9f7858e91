/*
 * Drives picture choosing for an Activity or Fragment: it asks for permissions, opens the app's
 * album or camera routes or the system camera, and hands the chosen image to the crop route. Two
 * modes each map to their own camera, gallery and crop request codes. The caller's
 * onActivityResult passes those codes to onCameraResult or onGalleryResult, which turn them into
 * the matching crop request. openCameraCapture leaves the output file path in imagePath for
 * onGalleryResult's camera branch, so the same instance must handle the result. The menu methods
 * show a ConfirmDialog whose upload and delete items depend on an action flag.
 */
package com.syralia.base.storage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syralia.base.R;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.helper.PermissionChecker;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.router.navigation.RouteNavigator;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * A handy tool for choose pictures from gallery or take picture with camera.
 */

@SuppressWarnings("WeakerAccess")
public class MediaPickerHelper extends ContextWrapper {

    // The request code of avatar
    public static final int MODE_FIRST = 0;
    /**
     * MODE_FIRST and MODE_SECOND choose which of the paired request codes below a pick, and then
     * its crop, will use.
     */
    public static final int MODE_SECOND = 1;

    /**
     * Codes that come back through onActivityResult. The FIRST codes lead to RESULT_CROP_FIRST and
     * the SECOND codes to RESULT_CROP_SECOND.
     */
    public static final int REQUEST_CAMERA_FIRST = 33;
    public static final int REQUEST_CAMERA_SECOND = 34;
    public static final int REQUEST_GALLERY_FIRST = 35;
    public static final int REQUEST_GALLERY_SECOND = 36;

    /**
     * Request codes given to the crop route, which let the caller tell the two modes' crop results
     * apart.
     */
    public static final int RESULT_CROP_FIRST = 18;
    public static final int RESULT_CROP_SECOND = 19;

    /**
     * Built from the Activity in the constructor, so permission requests run against that Activity
     * even when a Fragment is set.
     */
    private RxPermissions rxPermissions;

    /**
     * Path of the last system-camera target, or of the path read in onCameraResult; null until one
     * of them sets it.
     */
    private String imagePath;

    /**
     * Passed unchanged to openCameraProvide. It is separate from the mode argument, which only
     * picks request codes.
     */
    private int pickerMode = MODE_FIRST;

    private Activity activity;

    /**
     * When set, album and camera routes start from this Fragment so it receives the result; when
     * null, the base Activity does.
     */
    private Fragment fragment;

    /**
     * The Activity also becomes the ContextWrapper base, which the casts of getBaseContext() to
     * Activity rely on.
     */
    public MediaPickerHelper(Activity activity, Fragment fragment) {
        super(activity);
        rxPermissions = new RxPermissions(activity);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Ignores the fragment field: the album route always starts from the given Activity with the
     * caller's request code.
     */
    private void openSingleImagePicker(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOne", true);
        bundle.putBoolean("onlyPicture", true);
        bundle.putBoolean("withCamera", true);
        bundle.putBoolean("noPreview", true);
        bundle.putBoolean("noOriginal", true);
        RouteNavigator.openAlbumWithOptions(activity, requestCode, bundle);
    }

    /**
     * The dialog cannot be dismissed by touching outside it. The positive button opens this app's
     * settings screen, and the negative one just closes the dialog.
     */
    private void showCameraPermissionDenied() {
        new CommonDialog(this)
                .setContentRes(R.string.base_no_permission_camera_hint)
                .setNegativeButtonWithListener(getResources().getString(R.string.base_cancel), null)
                .setPositiveButtonWithListener(
                        getResources().getString(R.string.base_goto_setting),
                        v -> AppForegroundChecker.openAppSettings(getBaseContext())
                )
                .setCanceledOnTouch(false)
                .show();
    }

    /**
     * requestEach emits one result per listed permission, and only the CAMERA result acts. Denying
     * only the storage permissions therefore neither blocks the camera nor shows the hint.
     */
    @SuppressLint("CheckResult")
    private void openCameraPicker(int mode) {
        rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.name.equals(Manifest.permission.CAMERA) && permission.granted) {
                        // A mode other than MODE_FIRST or MODE_SECOND does nothing, even with
                        // permission granted.
                        if (mode == MODE_FIRST) {
                            if (fragment == null) {
                                RouteNavigator.openCameraProvide((Activity) getBaseContext(), null, true, REQUEST_CAMERA_FIRST, pickerMode);
                            } else {
                                RouteNavigator.openCameraProvide(null, fragment, true, REQUEST_CAMERA_FIRST, pickerMode);
                            }
                        } else if (mode == MODE_SECOND) {
                            if (fragment == null) {
                                RouteNavigator.openCameraProvide((Activity) getBaseContext(), null, true, REQUEST_CAMERA_SECOND, pickerMode);
                            } else {
                                RouteNavigator.openCameraProvide(null, fragment, true, REQUEST_CAMERA_SECOND, pickerMode);
                            }
                        }
                    } else if (permission.name.equals(Manifest.permission.CAMERA) && !permission.granted) {
                        showCameraPermissionDenied();
                    }
                });
    }

    /**
     * Opens the album route for a single picture. No permission is requested on this path.
     */
    private void openGalleryPicker(int mode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("noPreview", true);
        bundle.putBoolean("noOriginal", true);
        bundle.putBoolean("noRight", true);
        bundle.putBoolean("isOriginal", true);
        bundle.putBoolean("isOne", true);
        bundle.putBoolean("onlyPicture", true);
        bundle.putInt("count", 1);

        // Example: MODE_SECOND with no fragment starts the album from the Activity with
        // REQUEST_GALLERY_SECOND, which onGalleryResult later turns into RESULT_CROP_SECOND.
        if (mode == MODE_FIRST) {
            if (fragment == null) {
                RouteNavigator.openAlbumProvide((Activity) getBaseContext(), null, REQUEST_GALLERY_FIRST, bundle);
            } else {
                RouteNavigator.openAlbumProvide(null, fragment, REQUEST_GALLERY_FIRST, bundle);
            }
        } else if (mode == MODE_SECOND) {
            if (fragment == null) {
                RouteNavigator.openAlbumProvide((Activity) getBaseContext(), null, REQUEST_GALLERY_SECOND, bundle);
            } else {
                RouteNavigator.openAlbumProvide(null, fragment, REQUEST_GALLERY_SECOND, bundle);
            }
        }
    }

    /**
     * Starts the system camera and asks it to write into a new file, so the file's location is
     * known only through imagePath.
     */
    @SuppressLint("CheckResult")
    private void openCameraCapture(int mode) {
        rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.name.equals(Manifest.permission.CAMERA) && permission.granted) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The name comes from the current millis, so a value of 12345 gives the
                        // avatar directory plus "/12345.png", and successive captures get distinct
                        // files.
                        imagePath = SyraliaStorage.getAvatarDirectory() + "/" + System.currentTimeMillis() + ".png";
                        File captureFile = new File(imagePath);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(captureFile) :
                                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile));
                        if (mode == MODE_FIRST) {
                            // Starting from the Fragment routes the result to the Fragment's
                            // onActivityResult; otherwise it goes to the Activity.
                            if (fragment == null) {
                                ((Activity) getBaseContext()).startActivityForResult(intent, REQUEST_CAMERA_FIRST);
                            } else {
                                fragment.startActivityForResult(intent, REQUEST_CAMERA_FIRST);
                            }
                        } else if (mode == MODE_SECOND) {
                            if (fragment == null) {
                                ((Activity) getBaseContext()).startActivityForResult(intent, REQUEST_CAMERA_SECOND);
                            } else {
                                fragment.startActivityForResult(intent, REQUEST_CAMERA_SECOND);
                            }
                        }
                    } else if (permission.name.equals(Manifest.permission.CAMERA) && !permission.granted) {
                        showCameraPermissionDenied();
                    }
                });

    }

    /**
     * Meaningful only after a system-camera capture or onCameraResult has set it.
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * On handle the result of take picture with camera.
     *
     * @param requestCode The request code.
     * @param resultCode  The result code.
     * @param data        The data.
     */
    @Deprecated
    public void onCameraResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are dropped without touching imagePath.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The "path" extra of the result Intent replaces imagePath, so data must be non-null when
        // the result is RESULT_OK.
        imagePath = data.getStringExtra("path");
        Uri uri = Uri.fromFile(new File(imagePath));
        // Camera and gallery codes both crop this same path. Crop requests always start from the
        // Activity, even when a Fragment started the pick, so RESULT_CROP_* arrive in the
        // Activity.
        if (requestCode == REQUEST_CAMERA_FIRST || requestCode == REQUEST_CAMERA_SECOND) {
            if (requestCode == REQUEST_CAMERA_FIRST) {
                RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 1, RESULT_CROP_FIRST);
            } else {
                RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 2, RESULT_CROP_SECOND);
            }
        } else if (requestCode == REQUEST_GALLERY_SECOND || requestCode == REQUEST_GALLERY_FIRST) {
            if (requestCode == REQUEST_GALLERY_SECOND) {
                RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 2, RESULT_CROP_SECOND);
            } else {
                RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 1, RESULT_CROP_FIRST);
            }
        }
    }

    /**
     * On handle the result of picking photo from gallery.
     *
     * @param requestCode The request code.
     * @param resultCode  The result code.
     * @param data        The data.
     */
    @Deprecated
    public void onGalleryResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Camera codes crop the file whose path openCameraCapture stored in imagePath on this
            // same instance.
            if (requestCode == REQUEST_CAMERA_FIRST || requestCode == REQUEST_CAMERA_SECOND) {
                Uri uri = Uri.fromFile(new File(imagePath));
                if (requestCode == REQUEST_CAMERA_FIRST) {
                    RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 1, RESULT_CROP_FIRST);
                } else {
                    RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 2, RESULT_CROP_SECOND);
                }
            } else if (requestCode == REQUEST_GALLERY_SECOND || requestCode == REQUEST_GALLERY_FIRST) {
                // For gallery codes, the picked item's Uri comes from the result Intent's data.
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Turns the gallery content URI into a file path through the DATA column. No row
                // or no path leaves nothing to crop.
                Cursor cursor = getContentResolver().query(uri,
                        filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                if (picturePath == null) {
                    return;
                }

                // The crop route receives a file Uri built from the resolved path, not the
                // original content Uri.
                uri = Uri.fromFile(new File(picturePath));
                // Send the intent to crop the picture.
                if (requestCode == REQUEST_GALLERY_SECOND) {
                    RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 2, RESULT_CROP_SECOND);
                } else if (requestCode == REQUEST_GALLERY_FIRST) {
                    RouteNavigator.openTailorImageForResult((Activity) getBaseContext(), uri, 1, RESULT_CROP_FIRST);
                }
            }
        }
    }

    /**
     * Only affects later openCameraProvide calls; request codes still follow the mode argument.
     */
    public void setPickerMode(int mode) {
        pickerMode = mode;
    }

    /**
     * actionFlag 0 skips the dialog and opens the picker directly. Flag 1 lists only delete, 2
     * lists upload then delete, and any other value falls back to upload only. Example: flag 2
     * with a listener shows both items and no title.
     */
    public void showAvatarMenu(int actionFlag, OnDeleteListener listener, int requestCode) {
        final String[] options = {
                ResourceUtils.getStringById(R.string.media_editor_upload),
                ResourceUtils.getString(this, R.string.base_delete)
        };

        if (actionFlag == 0) {
            openSingleImagePicker(activity, requestCode);
            return;
        }

        String[] items = Collections.singletonList(options[0]).toArray(new String[0]);
        if (actionFlag == 1) {
            items = Collections.singletonList(options[1]).toArray(new String[0]);
        } else if (actionFlag == 2) {
            items = Arrays.asList(options[0], options[1]).toArray(new String[0]);
        }

        // The title appears only when no listener is given, and choosing delete with a null
        // listener does nothing.
        new ConfirmDialog(this)
                .setCancelable(Boolean.FALSE)
                .setTitle(listener == null ? ResourceUtils.getString(this, R.string.login_profile_avatar_change_image) : null)
                .setItems(items)
                .setOnItemSelectedListener(result -> {
                    // Chosen items are matched by their text against options, so the handler
                    // depends on the two strings being different.
                    if (result.equals(options[0])) {
                        openSingleImagePicker(activity, requestCode);

                    } else if (result.equals(options[1]) && listener != null) {
                        listener.onDelete();
                    }
                })
                .show();
    }

    /**
     * @param actionFlag 0,1,2
     */
    public void showMediaMenu(int actionFlag, int requestCode) {
        // Passes dialogType 0 and no listener, so the dialog always has the avatar title, and its
        // delete item, when listed, does nothing.
        showMediaMenuWithDelete(0, actionFlag, null, requestCode);
    }

    /***
     * @param dialogType 0 图片，其他 背景
     * @param actionFlag 0,1,2 ：上传，删除，都有
     */
    public void showMediaMenuWithDelete(int dialogType, int actionFlag, OnDeleteListener listener, int requestCode) {
        // The avatar option items.
        final String[] options = {
                ResourceUtils.getStringById(R.string.media_editor_upload),
                ResourceUtils.getString(this, R.string.base_delete)
        };

        // Same flag handling as showAvatarMenu, but every album open goes through
        // PermissionChecker.runWithPermission and opens openSingleAlbumFour from the Activity.
        if (actionFlag == 0) {
            PermissionChecker.runWithPermission(activity, () -> RouteNavigator.openSingleAlbumFour(activity, requestCode));
            return;
        }

        String[] items = Collections.singletonList(options[0]).toArray(new String[0]);
        if (actionFlag == 1) {
            items = Collections.singletonList(options[1]).toArray(new String[0]);
        } else if (actionFlag == 2) {
            items = Arrays.asList(options[0], options[1]).toArray(new String[0]);
        }
        // dialogType 0 selects the avatar title; any other value selects the background title.
        int title = dialogType == 0 ? R.string.login_profile_avatar_change_image : R.string.base_change_background;
        new ConfirmDialog(this)
                .setCancelable(Boolean.FALSE)
                .setTitle(listener == null ? ResourceUtils.getString(this, title) : null)
                .setItems(items)
                .setOnItemSelectedListener(result -> {
                    if (result.equals(options[0])) {
                        PermissionChecker.runWithPermission(activity, () -> RouteNavigator.openSingleAlbumFour(activity, requestCode));
                    } else if (result.equals(options[1]) && listener != null) {
                        listener.onDelete();
                    }
                })
                .show();
    }

    /****
     * 上传
     */
    public void showUploadMenu(int requestCode) {
        // The upload option item.
        final String[] options = {
                ResourceUtils.getStringById(R.string.media_editor_upload)
        };
        // Always shows the background title with a single upload item, and like the other menus it
        // is not cancelable.
        int title = R.string.base_change_background;
        new ConfirmDialog(this)
                .setCancelable(Boolean.FALSE)
                .setTitle(ResourceUtils.getString(this, title))
                .setItems(options)
                .setOnItemSelectedListener(result -> {
                    if (result.equals(options[0])) {
                        openSingleImagePicker(activity, requestCode);
                    }
                })
                .show();
    }

    /**
     * Invoked only when the delete item is chosen and a listener was supplied.
     */
    public interface OnDeleteListener {
        void onDelete();
    }


}
