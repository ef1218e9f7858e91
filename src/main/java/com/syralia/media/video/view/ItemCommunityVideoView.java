/*
 * Binds one community video to the inherited player view. setData parses a MomentExtra from JSON,
 * and setVideo stores its video, loads the cover and a blurred background from the video image,
 * wires the play button and sets the URI to play. Size reports from the player are written back
 * into that video unless it is marked fixed.
 */
package com.syralia.media.video.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.bean.media.Video;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.d.VideoPlayer;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.media.R;

/**
 * item类型为社区视频的视图view
 */
public class ItemCommunityVideoView extends ItemVideoView {

    protected VideoExt videoExt;
    /* 视频宽高比 */
    protected final float defaultAspectRatio = 1.4495798f;

    public ItemCommunityVideoView(Context context) {
        super(context);
    }

    public ItemCommunityVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCommunityVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initVideoView() {
        super.initVideoView();
        proxyVideoView.setSubordinateModule("community");
        proxyVideoView.setOnVideoSizeChangedListener(new VideoPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(VideoPlayer player, int width, int height) {
                // videoExt is null until setVideo runs; a fixed video keeps the size it came with.
                if (videoExt != null && !videoExt.isFixed()) {
                    videoExt.setWidth(width);
                    videoExt.setHeight(height);
                }
            }
        });
    }



    public Video getVideo() {
        return videoExt;
    }

    protected boolean isPlayClickEnabled() {
        return true;
    }

    public void bindPlayClick() {
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only forwards this view to the listener; starting playback is left to
                // whoever set onPlayClickListener.
                if (onPlayClickListener != null) {
                    onPlayClickListener.onPlayClick(ItemCommunityVideoView.this);
                }
            }
        });
    }

    /**
     * 自定义效果
     */
    protected void loadBackground() {
        ImageLoader.loadBlurImageWithOverlay(getContext(), videoExt.getImage(), R.color.base_transparent, bottomIv, 23, 4);
    }

    /**
     * 封面
     */
    protected void loadCover() {
        ImageLoader.loadPlainImage(getContext(), videoExt.getImage(), R.color.base_transparent, coverIv);
    }

    public void setVideo(Video video) {
        // The cast needs a VideoExt, and any other Video subtype throws ClassCastException. The
        // image loads below read videoExt, so it is assigned first.
        videoExt = (VideoExt) video;

        loadCover();
        loadBackground();

        // Subclasses can return false from isPlayClickEnabled to leave the play button unbound.
        if (isPlayClickEnabled()) {
            bindPlayClick();
        }

        String url = "";
        // A null or empty URL falls back to the local string, so Uri.parse is never given null.
        videoUri = Uri.parse(TextUtils.isEmpty(videoExt.getUrl()) ? url : videoExt.getUrl());
    }


    @Override
    public void setData(String data) {
        MomentExtra extra = JsonUtils.fromJson(data, MomentExtra.class);
        Video video = extra.getVideo();
        setVideo(video);
    }
}
