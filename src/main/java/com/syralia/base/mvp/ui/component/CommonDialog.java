/*
 * Builds a centered dialog with a title, content and confirm/cancel buttons, configured by chained
 * setters that each return this. The constructor inflates the layout, binds the views and sizes
 * the window, so any setter can use the bound fields at once. Button setters come as resource-id
 * and String forms. Each shows its button, sets the text and installs a listener that dismisses
 * first when asked and then calls the optional caller listener. Static helpers build common
 * one-shot dialogs and call show.
 */
package com.syralia.base.mvp.ui.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;

/**
 * 通用dialog，优先使用链式调用
 */
public class CommonDialog extends Dialog {
    @BindView(R2.id.contentLayout)
    FrameLayout mContentLayout;
    @BindView(R2.id.dialog_layout)
    CardView mDialogLayout;
    @BindView(R2.id.ll_buttons)
    LinearLayout mBottomButtonLayout;
    @BindView(R2.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R2.id.tv_title)
    TextView mTitleTv;
    @BindView(R2.id.tv_content)
    TextView mContentTv;
    @BindView(R2.id.btn_positive)
    Button mPositiveBtn;
    @BindView(R2.id.btn_negative)
    Button mNegativeBtn;
    @BindView(R2.id.top_line)
    View topLine;
    @BindView(R2.id.bottom_line)
    View bottomLine;
    @BindView(R2.id.close_iv)
    ImageView closeIv;
    /**
     * The context given at construction, used for string, color and screen-width lookups.
     */
    private Context context;

    public CommonDialog(Context context) {
        this(context, R.style.Base_Dialog_Common);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.base_dialog_layout);
        // Must follow setContentView, because binding looks up the views in the inflated layout.
        ButterKnife.bind(this);
        adjustWidth();
    }

    /**
     * Width is the screen width minus 60 dp. For example, a 1080 px screen where 60 dp converts to
     * 180 px gives 900 px. Height wraps the content, and nothing changes when the dialog has no
     * window.
     */
    private void adjustWidth() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DensityUtil.getScreenWidth(this.context) - DensityUtil.dp2px(this.context, 60.0F);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public static void showMessageWithAction(Activity activity, String message, View.OnClickListener listener) {
        // Confirm runs the listener after dismissing, while cancel only dismisses. Outside touches
        // do not close this dialog.
        new CommonDialog(activity).setContent(message).setDefaultPositiveButton(listener).showCancelButton().setCanceledOnTouch(false).show();
    }

    public static void showSimpleMessage(Activity activity, String message) {
        // Shows a confirm button in base_main_blue that only dismisses, with both divider lines
        // hidden. The back key can cancel it.
        new CommonDialog(activity).setContent(message).setCancelableFlag(true).showDefaultPositive().setPositiveTextColorRes(R.color.base_main_blue).hideTopAndBottomLines().show();
    }

    public static void showFinishDialog(Activity activity, String message) {
        showFinishDialogCancelable(activity, message, true);
    }

    public static void showFinishDialogCancelable(Activity activity, String message, boolean cancelable) {
        // Confirm dismisses first and then finishes the activity. The cancelable flag decides
        // whether back can close the dialog without finishing.
        new CommonDialog(activity).setContent(message).setCancelableFlag(cancelable).setDefaultPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        }).show();
    }

    /**
     * A null listener is ignored, so this cannot clear a listener set earlier.
     */
    public CommonDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            setOnDismissListener(listener);
        }
        return this;
    }

    public CommonDialog setPositiveBackground(int bgRes) {
        mPositiveBtn.setBackgroundResource(bgRes);
        return this;
    }

    public CommonDialog setPositiveTextColor(int color) {
        mPositiveBtn.setTextColor(color);
        return this;
    }

    public CommonDialog setPositiveMargin(int margin) {
        // The cast requires the button's parent to be a LinearLayout. All four margins get the
        // same pixel value.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPositiveBtn.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        mPositiveBtn.setLayoutParams(lp);
        return this;
    }

    public CommonDialog setPositiveButtonText(@StringRes int strId) {
        return setPositiveButton(strId, true, null);
    }

    public CommonDialog setPositiveButtonTextAndListener(@StringRes int strId, View.OnClickListener listener) {
        return setPositiveButton(strId, true, listener);
    }

    /**
     * Each call replaces the previous click listener. With shouldDismiss true, dismiss runs before
     * the caller's listener. With false, the dialog stays open and only the listener runs.
     */
    public CommonDialog setPositiveButton(@StringRes int strId, boolean shouldDismiss, View.OnClickListener listener) {
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setText(strId);
        mPositiveBtn.setOnClickListener(v -> {
            if (shouldDismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public CommonDialog setDefaultPositiveButton(View.OnClickListener listener) {
        return setPositiveButtonWithListener(ResourceUtils.getString(context, R.string.base_dialog_comfirm), listener);
    }

    public CommonDialog setPositiveButtonWithListener(String text, View.OnClickListener listener) {
        return setPositiveButtonFull(text, true, listener);
    }

    /**
     * Same behaviour as setPositiveButton, but with literal text instead of a string resource.
     */
    public CommonDialog setPositiveButtonFull(String text, boolean shouldDismiss, View.OnClickListener listener) {
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setText(text);
        mPositiveBtn.setOnClickListener(v -> {
            if (shouldDismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public CommonDialog setPositiveTextColorRes(@ColorRes int colorRes) {
        // Resolves a color resource through the dialog's context, unlike setPositiveTextColor,
        // which takes a color value.
        mPositiveBtn.setTextColor(ResourceUtils.getColor(getContext(), colorRes));
        return this;
    }

    public CommonDialog setCornerRadius(int radius) {
        // radius is in dp and is converted to pixels with the application context.
        mDialogLayout.setRadius(DensityUtil.dp2px(BaseApplication.getAppContext(), radius));
        return this;
    }

    public CommonDialog setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public CommonDialog setTitleBackgroundColor(int color) {
        // Colors only the title TextView, while setTitleBackground sets the drawable on the whole
        // title layout.
        mTitleTv.setBackgroundColor(color);
        return this;
    }

    public CommonDialog setTitleBackground(Drawable drawable) {
        titleLayout.setBackgroundDrawable(drawable);
        return this;
    }

    public CommonDialog setTitleRes(@StringRes int strId) {
        mTitleTv.setText(strId);
        return this;
    }

    public CommonDialog setTitleTextColor(int color) {
        mTitleTv.setTextColor(color);
        return this;
    }

    public CommonDialog showCloseIcon() {
        closeIv.setVisibility(View.VISIBLE);
        // The close icon only dismisses and calls no caller callback.
        closeIv.setOnClickListener(view -> dismiss());
        return this;
    }

    public CommonDialog showCancelButton() {
        // Adds a cancel button with the base_dialog_cancel text that only dismisses.
        return setDefaultNegativeButton(null);
    }

    public CommonDialog showDefaultPositive() {
        // Adds a confirm button with the default confirm text that only dismisses.
        return setDefaultPositiveButton(null);
    }

    public CommonDialog setContentTransparent() {
        mContentLayout.setBackgroundColor(ResourceUtils.getColor(context, R.color.base_transparent));
        return this;
    }

    public CommonDialog hideBottomButtons() {
        mBottomButtonLayout.setVisibility(View.GONE);
        // Hides the button row and also the view with id bottom_line.
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        return this;
    }

    public CommonDialog hideContent() {
        // Hides the content frame together with the bottom_line view.
        bottomLine.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog hideTopAndBottomLines() {
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog hideTitle() {
        titleLayout.setVisibility(View.GONE);
        findViewById(R.id.top_line).setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setCancelableFlag(boolean shouldCancel) {
        setCancelable(shouldCancel);
        return this;
    }

    public CommonDialog setCanceledOnTouch(boolean shouldCancel) {
        setCanceledOnTouchOutside(shouldCancel);
        return this;
    }

    public CommonDialog setContentRes(int strId) {
        mContentTv.setText(strId);
        // ScrollingMovementMethod lets text longer than the view scroll inside it. setContent does
        // the same for CharSequence input.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        return this;
    }

    public CommonDialog setContent(CharSequence message) {
        mContentTv.setText(message);
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        return this;
    }

    public CommonDialog setContentHeight(int height) {
        // height is in pixels, and the cast requires the content frame's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutParams.height = height;
        mContentLayout.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * The view is added to the content frame and the default text is hidden. Each call adds one
     * more child to the frame.
     */
    public CommonDialog addContentView(View view) {
        mContentLayout.addView(view);
        mContentTv.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setContentBackgroundRes(int resId) {
        mContentLayout.setBackgroundResource(resId);
        return this;
    }

    public CommonDialog setDialogWidthToScreen() {
        ViewGroup.LayoutParams layoutParams = mDialogLayout.getLayoutParams();
        // The cast requires the card's parent to be a FrameLayout. The card gets the full screen
        // width in pixels, while the window width set in adjustWidth is left unchanged.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        params.width = DensityUtil.getScreenWidth(context);
        mDialogLayout.setLayoutParams(layoutParams);
        return this;
    }

    public CommonDialog setNegativeTextColor(int color) {
        mNegativeBtn.setTextColor(color);
        return this;
    }

    public CommonDialog setNegativeButtonText(@StringRes int strId) {
        return setNegativeButton(strId, true, null);
    }

    public CommonDialog setNegativeButtonTextAndListener(@StringRes int strId, View.OnClickListener listener) {
        return setNegativeButton(strId, true, listener);
    }

    /**
     * Mirrors setPositiveButton for the negative button. It replaces the listener, dismisses first
     * when needDismiss is true, then calls the listener if one is given.
     */
    public CommonDialog setNegativeButton(@StringRes int strId, boolean needDismiss, View.OnClickListener listener) {
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeBtn.setText(strId);
        mNegativeBtn.setOnClickListener(v -> {
            if (needDismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public CommonDialog setDefaultNegativeButton(View.OnClickListener listener) {
        return setNegativeButtonWithListener(ResourceUtils.getString(context, R.string.base_dialog_cancel), listener);
    }

    public CommonDialog setNegativeButtonWithListener(String text, View.OnClickListener listener) {
        return setNegativeButtonFull(text, true, listener);
    }

    /**
     * Literal-text form of setNegativeButton, with the same dismiss-then-listener order.
     */
    public CommonDialog setNegativeButtonFull(String text, boolean needDismiss, View.OnClickListener listener) {
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeBtn.setText(text);
        mNegativeBtn.setOnClickListener(v -> {
            if (needDismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public CommonDialog setNegativeTextColorRes(@ColorRes int color) {
        mNegativeBtn.setTextColor(ResourceUtils.getColor(getContext(), color));
        return this;
    }
}
