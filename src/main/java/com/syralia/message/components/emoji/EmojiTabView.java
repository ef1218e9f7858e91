/*
 * Holds a tab's icon. It inflates a layout, keeps its ImageView and sets the icon either from a
 * drawable resource or through Glide from a URL. Both setters return this so they can be chained
 * inside setCustomView. setSelected passes the state on to the icon so selector drawables switch.
 */
package com.syralia.message.components.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.message.R;

public class EmojiTabView extends FrameLayout {
    ImageView iconView;
    private RequestOptions requestOptions;

    public EmojiTabView(Context context) {
        this(context, null);
    }

    public EmojiTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.message_tab_emoji_catalog, this);
        iconView = findViewById(R.id.catalog_iv);

        // URL icons cache only the source data on disk, decode at 100 × 100 px, and show the
        // default drawable when loading fails.
        requestOptions = new RequestOptions()
                //缓存策略
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                //尺寸
                .override(100)
                //err图片
                .error(R.drawable.message_ic_gifs_default);
    }

    public EmojiTabView setIconRes(@DrawableRes int res) {
        iconView.setImageResource(res);
        return this;
    }

    public EmojiTabView loadIconUrl(String url) {
        Glide.with(getContext()).load(url).apply(requestOptions)
                .into(iconView);
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The icon must receive the state itself for its selector drawable to change.
        iconView.setSelected(selected);
    }
}
