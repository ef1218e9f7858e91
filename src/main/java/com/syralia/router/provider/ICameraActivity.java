/*
 * ARouter provider contract for opening the camera from an Activity or a Fragment, with a photo
 * flag, a request code and an optional duration limit.
 */
package com.syralia.router.provider;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICameraActivity extends IProvider {
    void openCamera(Activity activity, boolean enablePhoto, int requestCode);
    void openCameraWithLimit(Activity activity, boolean enablePhoto, int requestCode, int limitDuration);
    void openCameraFromFragment(Fragment fragment, boolean enablePhoto, int requestCode);
}
