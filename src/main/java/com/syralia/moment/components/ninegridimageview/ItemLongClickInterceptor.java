package com.syralia.moment.components.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * @desc 图片长按拦截器
 */
public interface ItemLongClickInterceptor<T> {

    /**
     * 将长按事件拦截掉
     *
     * @return true被拦截掉
     */
    boolean onItemLongClick(Context context, ImageView imageView, int position, List<T> list);
}
