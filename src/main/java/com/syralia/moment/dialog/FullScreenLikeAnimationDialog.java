/*
 * Shows a centred 180 dp square dialog that plays a like animation and dismisses itself when the
 * animation ends. The view is inflated and bound in onCreate, and show() then loads the animation
 * into the bound view.
 */
package com.syralia.moment.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.LottieUtils;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.utils.LikeAnimationUtils;

/**
 * 居中显示的Dialog,带点赞动画。
 * <p>
 * 该Dialog没有背景阴影
 */
public class FullScreenLikeAnimationDialog extends Dialog {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before the first show().
     */
    @BindView(R2.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;

    public FullScreenLikeAnimationDialog(Context context) {
        // The dialog cannot be cancelled by the user; it closes only through the dismiss() in the
        // animation-end listener.
        super(context, R.style.moment_dialog_background_dim_disabled_without_anim);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.moment_layout_like_anim, null);
        setContentView(v);
        // Binding must come after setContentView, because the lookup searches the content view
        // that was just set.
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        // Width and height are both 180 dp, so the window is a square centred on screen.
        windowParams.width = DensityUtil.dp2px(BaseApplication.getAppContext(), 180);
        windowParams.height = DensityUtil.dp2px(BaseApplication.getAppContext(), 180);
        window.setAttributes(windowParams);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, which binds lottieAnimationView; the lines
        // below would fail on a null field if they ran first.
        super.show();
        LottieUtils.loadAnimation(lottieAnimationView, "like.json");
        // Dismissal is tied to the animation's end, so the dialog stays up exactly as long as the
        // animation plays.
        lottieAnimationView.addAnimatorListener(new LikeAnimationUtils.EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });
    }
}
