/*
 * Drives a spinning-image loading dialog over an Activity through one shared manager object.
 * createDialog rebuilds the dialog and its message, image and close-button fields. It also wires
 * the show listener to start the spin and the dismiss listener to stop it. The public show methods
 * then set the cancel flags and call show(), and isDialogShowing reads the same dialog field.
 */
package com.syralia.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

/**
 * LoadingDialogManager中包含创建，隐藏显示方法，监听器
 *
 * Loading 进度显示框 (菊花)
 */

public class LoadingDialogManager {

    private static LoadingDialogManager instance;
    private Dialog dialog;
    private static String defaultMessage;

    private TextView messageView;
    private ImageButton closeButton;
    private ImageView loadingImage;
    private RotateAnimation rotateAnimation;

    /**
     * Returns the one shared manager and creates it on the first call.
     */
    public static LoadingDialogManager getInstance() {
        if (null == instance) {
            synchronized (LoadingDialogManager.class) {
                instance = new LoadingDialogManager();

            }
        }
        return instance;
    }
    private void initRotation() {
        // Rotates around the image's centre, at 0.5 of its own width and height. One full 360
        // degree turn takes 3000 ms at a linear rate, which is 120 degrees per second, and the
        // turn restarts from 0 without end.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }
    public Dialog createDialog(Activity context, String message) {
        // Dismisses any earlier dialog, then replaces the fields on every call. dismissDialog and
        // the close button act only on the latest dialog.
        dismissDialog();
        dialog = new Dialog(context, R.style.Base_Dialog_Common_WithOutCancelOutSide);
        dialog.setContentView(R.layout.base_dialog_loading);//载入布局文件

        loadingImage = (ImageView) dialog.findViewById(R.id.imageView);//找到
        messageView = (TextView) dialog.findViewById(R.id.textView);//找到
        // A null or empty message falls back to the base_loading string resource.
        messageView.setText(TextUtils.isEmpty(message) ? ResourceUtils.getString(context, R.string.base_loading) : message);
        closeButton = dialog.findViewById(R.id.ib_close);

        // A fresh animation is made on each call, and it starts only once the dialog is on screen,
        // through the show listener below.
        initRotation();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 清楚动画
                loadingImage.clearAnimation();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 播放动画
                loadingImage.startAnimation(rotateAnimation);
            }
        });

        return dialog;
    }

    public void dismissDialog() {
        if (null != dialog) {
            // Stops the spin before dismissing. Setting dialog to null makes isDialogShowing
            // return false and turns a second call into a no-op.
            loadingImage.clearAnimation();
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isDialogShowing(){
        // A dialog closed by the back key or an outside touch keeps this field set, so in that
        // case the answer comes from isShowing().
        if(null != dialog){
            return dialog.isShowing();
        }
        return false;
    }

    public void showDialog(Activity context) {
        // showDialog(act) calls showDialogWithMessage(act, null), which calls
        // showDialogCancelable(act, null, true): default text, and the dialog can be closed by the
        // back key and by an outside touch.
        showDialogWithMessage(context,null);
    }

    public void showDialogWithMessage(Activity context, String message) {
        showDialogCancelable(context, message, true);
    }

    public void showDialogWithCloseButton(Activity context, String message, final View.OnClickListener listener) {
        Dialog dialog = createDialog(context, message);
        // Neither the back key nor an outside touch closes this dialog, so the close button is the
        // way out.
        dialog.setCancelable(false);//按返回键 是否取消
        dialog.setCanceledOnTouchOutside(false);//点外部能否取消
        if (null != closeButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then hands the click to the caller's listener.
                    dismissDialog();
                    listener.onClick(v);
                }
            });
        }
        dialog.show();
    }

    public void showDialogCancelable(Activity context, String message, boolean cancelable) {
        Dialog dialog = createDialog(context, message);
        dialog.setCancelable(cancelable);//按返回键 是否取消
        dialog.setCanceledOnTouchOutside(cancelable);//点外部能否取消
        dialog.show();
    }

    public void showDialogWithCancelFlag(Activity context, boolean cancelable) {
        showDialogCancelable(context, null, cancelable);
    }

}
