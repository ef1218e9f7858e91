/*
 * Opens the share bottom sheet with one Facebook CallbackManager per helper and turns Facebook
 * share results into toasts. The host must pass its onActivityResult calls through so the manager
 * can deliver results to the FacebookCallback handed to the dialog. Success and error each show a
 * toast; cancel shows nothing.
 */
package com.syralia.base.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.syralia.base.R;
import com.syralia.base.bean.share.Share;
import com.syralia.base.view.ShareBottomSheetDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;

public class ShareHelper {
    private CallbackManager callbackManager;
    private ShareHelper() {
        callbackManager = CallbackManager.Factory.create();
    }

    public static ShareHelper newInstance() {
        return new ShareHelper();
    }

    /**
     * Each instance owns its own CallbackManager, so results must reach the same instance that
     * showed the dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void showShareDialog(Activity activity, Fragment fragment, Share share, int shareType, URLArticleShareExtra extra, BaseQuickAdapter.OnItemClickListener itemClickListener) {
        new ShareBottomSheetDialog(activity, R.style.Base_Shard_Dialog)
                .setShareType(shareType)
                .setArticleExtra(extra)
                .setShare(share)
                .setFragment(fragment)
                .setItemClickListener(itemClickListener)
                .setCallbackManager(callbackManager)
                .setFacebookCallback(new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        ToastUtils.showToastRes(R.string.base_share_success);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtils.showToastRes(R.string.base_share_fail);
                    }
                })
                .show();
    }

    /**
     * Uses share type 0 and no article extra.
     */
    public void showShare(Activity activity, Fragment fragment, Share share, BaseQuickAdapter.OnItemClickListener itemClickListener) {
        showShareDialog(activity,
                fragment,
                share,
                0,
                null,
                itemClickListener
        );
    }

    /**
     * No fragment and no item click listener are passed.
     */
    public void shareDirectly(Activity activity, Share share) {
        showShare(activity, null, share, null);
    }

}
