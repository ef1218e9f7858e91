/*
 * Adapts the shared video item view to call shows. It restyles the inherited cover, bottom
 * background, play button and video proxy, fills them from a CallShow, and stores the show's video
 * URI for the base class. Tapping the play button reports this view to the registered play
 * listener.
 */
package com.syralia.callshow.mvp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syralia.base.storage.ImageLoader;
import com.syralia.callshow.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.CallShow;
import com.syralia.media.video.view.ItemVideoView;

public class ItemCallShowView extends ItemVideoView {
    public ItemCallShowView(Context context) {
        super(context);
    }

    public ItemCallShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCallShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private static final String TAG2 = "ItemCallShowView";

    @Override
    protected void initVideoView() {
        // Base setup must run first, since the fields restyled below belong to the superclass.
        super.initVideoView();
        bottomIv.setBackgroundColor(Color.parseColor("#E6E6E6"));
        // Tags the proxy player with the "call_show" module name.
        proxyVideoView.setSubordinateModule("call_show");
        // Enlarges the play button to a 70dp square by editing its existing layout params.
        ViewGroup.LayoutParams layoutParams = playIv.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(getContext(), 70.0F);
        layoutParams.height = DensityUtil.dp2px(getContext(), 70.0F);
        playIv.setLayoutParams(layoutParams);
    }

    /**
     * callShow must be non-null because it is dereferenced right away.
     */
    public void setCallShow(CallShow callShow) {
        coverIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A video type of 0 loads the show's own image URL over a transparent placeholder; any
        // other type skips that URL and passes ic_show_page_big_bg as the placeholder.
        if (callShow.getVideoType() == 0) {
            ImageLoader.loadCenterCropImage(this.getContext(), callShow.getImgUrl(), R.color.base_transparent, this.coverIv);
            // Both branches turn the bottom background black, replacing the grey set in
            // initVideoView.
            bottomIv.setBackgroundColor(Color.BLACK);
        } else {
            ImageLoader.loadCenterCropImage(this.getContext(), "", R.drawable.ic_show_page_big_bg, this.coverIv);
            bottomIv.setBackgroundColor(Color.BLACK);
        }
        playIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset, in which case clicks do nothing.
                if (onPlayClickListener != null) {
                    onPlayClickListener.onPlayClick(ItemCallShowView.this);
                }
            }
        });
        this.videoUri = Uri.parse(callShow.getVideoUrl());
    }

    @Override
    protected void setVideoScaleType(int videoWidth, int videoHeight) {
        // Ignores the reported video size and applies the same scale type to every video.
        proxyVideoView.setScaleType(5);
    }
}
