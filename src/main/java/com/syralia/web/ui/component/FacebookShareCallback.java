/*
 * Reports a Facebook share result with a toast: a success message on success, a failure message on
 * error, and nothing on cancel.
 */
package com.syralia.web.ui.component;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.syralia.base.view.ToastUtils;
import com.syralia.web.R;

class FacebookShareCallback implements FacebookCallback {

    @Override
    public void onSuccess(Object o) {
        ToastUtils.show(R.string.base_share_success);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {
        ToastUtils.show(R.string.base_share_fail);
    }
}
