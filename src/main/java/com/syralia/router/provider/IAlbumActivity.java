/*
 * ARouter provider contract for opening an album from an Activity or a Fragment, with a request
 * code and an extras Bundle.
 */
package com.syralia.router.provider;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAlbumActivity extends IProvider {
    void openAlbum(Activity activity, int requestCode, Bundle bundle);
    void openAlbumFromFragment(Fragment fragment, int requestCode, Bundle bundle);
}
