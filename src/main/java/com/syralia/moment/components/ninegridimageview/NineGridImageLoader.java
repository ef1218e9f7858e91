package com.syralia.moment.components.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * @desc 图片加载接口
 */
public interface NineGridImageLoader<T> {

    /**
     * 加载图片的具体实现
     *
     * @param context   上下文
     * @param imageView 展示图片的ImageView
     * @param position  当前加载图片的位置
     * @param list      图片源数据集合
     */
    void displayImage(Context context, ImageView imageView, int position, List<T> list);

    /**
     * 如果加载图片耗时可在此做一些预加载操作
     */
    void preloadImage(Context context, ImageView imageView, int position, List<T> list);
}
