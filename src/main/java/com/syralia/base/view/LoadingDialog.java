/*
 * Keeps one process-wide loading dialog in a static field. Each show method first dismisses the
 * current dialog if it is showing. It then builds a new dialog from one of three layouts, shows
 * it, applies the cancel flags and returns it. The show overloads only choose defaults and
 * delegate. isLoadingShowing and dismissLoading read the same field, and onStart makes the window
 * background transparent so only the layout's own views are drawn.
 */
package com.syralia.base.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.syralia.base.R;

/**
 * 全局唯一的加载弹框，新弹框显示前会关闭正在显示的弹框
 * */
public class LoadingDialog extends AppCompatDialog
{
    /**
     * Holds the most recent dialog, whether or not it is showing. Each show call replaces it, and
     * nothing ever clears it, so it can point at a dismissed dialog.
     */
    private static LoadingDialog instance;

    public LoadingDialog(Context context)
    {
        super(context);
        // The content view is set here, so findViewById works on a new instance right after
        // construction.
        setContentView(R.layout.base_loading_dialog);
    }


    public LoadingDialog(Context context, @LayoutRes int layout)
    {
        super(context);
        setContentView(layout);
    }


    public static boolean isLoadingShowing(){
        // Returns false when no dialog was ever shown, and also when the last one was dismissed or
        // cancelled.
        return null != instance && instance.isShowing();
    }

    public static LoadingDialog showLoadingWithGif(final Context context, boolean isCancelable) {
        if (null != instance && instance.isShowing()) {
            instance.dismiss();
        }
        instance = new LoadingDialog(context,R.layout.base_loading_view);
        ImageView imageView = instance.findViewById(R.id.loading_iv);

        // Glide plays the search_loading drawable as an animated gif into loading_iv of the gif
        // layout.
        Glide.with(context)
                .asGif()
                .load(R.drawable.search_loading)
                .into(imageView);
        instance.show();
        // The flags are applied after show(). With isCancelable false, neither the back key nor an
        // outside touch closes the dialog, so dismissLoading is the only way to close it.
        instance.setCanceledOnTouchOutside(isCancelable);
        instance.setCancelable(isCancelable);
        return instance;
    }

    /**
     * 显示加载弹框
     * */
    public static LoadingDialog showLoading(final Context context) {
        // Defaults to cancelable: showLoading(ctx) runs showLoadingCancelable(ctx, true), so the
        // back key and an outside touch both close the dialog.
        return showLoadingCancelable(context,true);
    }
    /**
     * 显示加载弹框
     * @param isCancelable 是否可以被返回键关闭,点击外部关闭
     * */
    public static LoadingDialog showLoadingCancelable(final Context context,boolean isCancelable) {
        if (null != instance && instance.isShowing()) {
            instance.dismiss();
        }
        instance = new LoadingDialog(context);
        instance.show();
        instance.setCanceledOnTouchOutside(isCancelable);
        instance.setCancelable(isCancelable);
        return instance;
    }

    /**
     * 显示加载弹框的同时显示一串文本
     * @param isCancelable 是否可以被返回键关闭,点击外部关闭
     * */
    public static LoadingDialog showLoadingWithText(Context context,boolean isCancelable,String msg) {
        if (null != instance && instance.isShowing()) {
            instance.dismiss();
        }
        instance = new LoadingDialog(context,R.layout.base_small_load_with_txt);
        TextView loadingTv = instance.findViewById(R.id.loading_tv);
        loadingTv.setVisibility(View.VISIBLE);
        TextView tv = instance.findViewById(R.id.loading_tv);
        tv.setText(msg);
        instance.show();
        instance.setCanceledOnTouchOutside(isCancelable);
        instance.setCancelable(isCancelable);
        return instance;
    }

    /**
     * 显示隐藏加载文本布局
     * @param isCancelable 是否可以被返回键关闭,点击外部关闭
     * */
    public static LoadingDialog showLoadingWithTextVisibility(Context context, boolean isCancelable, boolean isVisibility) {
        if (null != instance && instance.isShowing()) {
            instance.dismiss();
        }
        instance = new LoadingDialog(context, R.layout.base_small_load_with_txt);
        TextView loadingTv = instance.findViewById(R.id.loading_tv);
        // For example, show(ctx, false, false) arrives here with the text view GONE, which gives a
        // bare loading view that the user cannot dismiss.
        loadingTv.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        instance.show();
        instance.setCanceledOnTouchOutside(isCancelable);
        instance.setCancelable(isCancelable);
        return instance;
    }

    public static LoadingDialog show(Context context) {
        return showLoading(context);
    }

    public static LoadingDialog show(Context context, boolean isCancelable) {
        return showLoadingCancelable(context, isCancelable);
    }

    public static LoadingDialog show(Context context, boolean isCancelable, boolean isVisibility) {
        return showLoadingWithTextVisibility(context, isCancelable, isVisibility);
    }

    /**
     * 隐藏加载弹框
     */
    public static void dismissLoading(){
        // Does nothing when no dialog exists or the last one is already closed.
        if(null != instance && instance.isShowing()){
            instance.dismiss();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Window window = getWindow();
        // Clears the window's default background so only the layout's own views are visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
