/*
 * Base adapter for a nine-grid image view: subclasses must load each image in bindImage, and can
 * optionally react to taps and long-presses or supply their own ImageView.
 */
package com.syralia.moment.components.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import com.syralia.moment.R;

import java.util.List;

/**
 * 子项图片点击适配器
 */
public abstract class NineGridImageAdapter<T> {

    /**
     * 加载图片的具体实现
     *
     * @param context   上下文
     * @param imageView 展示图片的ImageView
     * @param t         当前加载的实体类
     */
    protected abstract void bindImage(Context context, ImageView imageView, T t);

    /**
     * 子项图片点击回调(扩展功能,可以不实现)
     */
    protected void onItemClick(Context context, ImageView imageView, int index, List<T> list) {

    }

    /**
     * 是否拦截子项长按事件
     *
     * @return true被拦截掉
     */
    protected boolean onItemLongClick(Context context, ImageView imageView, int index, List<T> list) {
        // Returning false lets the long-press pass on; a subclass returns true to consume it.
        return false;
    }

    /**
     * 创建Iamgeview对象(如果需要自定义ImageView,可以重写此方法)
     */
    protected ImageView createImageView(Context context) {
        // The default cell shows a placeholder background until the image loads, and CENTER_CROP
        // fills the cell without distortion, cropping any overflow.
        GridImageView imageView = new GridImageView(context);
        imageView.setBackgroundResource(R.drawable.moment_ic_image_default);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

}
