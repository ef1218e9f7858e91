/*
 * Shows one photo, GIF or video frame with Glide and, for videos, a play button whose click goes
 * to a VideoPlayListener. The layout is inflated and its views are bound in init, which every
 * constructor calls. setParam must be called before the play button is tapped, because
 * onViewClicked reads the media that setParam stores.
 */
package com.syralia.album.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.album.R;
import com.syralia.base.view.PhotoView;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.DensityUtil;

public class MediaPreview extends FrameLayout {
    @BindView(4823)
    PhotoView imageIv;
    @BindView(5303)
    ImageButton videoPlayIb;

    private MediaBean media;
    private VideoPlayListener videoPlayListener;
    private RequestOptions requestOptions;

    public MediaPreview(Context context) {
        super(context);
        init(context);
    }

    public MediaPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.album_item_meida_preview, this);
        // Binding runs after inflation, since it looks up imageIv and videoPlayIb among the
        // children just added.
        ButterKnife.bind(this);

        // These RelativeLayout params make imageIv fill its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        imageIv.setLayoutParams(layoutParams);

        // Shared by both load paths: decoded images are cached on disk, decoded at no more than
        // screen size, and scaled to fit inside it.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context))
                .fitCenter();
    }

    public void setImageFitCenter() {
        imageIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @OnClick(5303)
    public void onViewClicked() {
        if (videoPlayListener != null) {
            // Plays only when the stored media's MIME type starts with video; with no listener
            // set, a click does nothing.
            if (media.mimeType.startsWith("video")) {
                videoPlayListener.onVideoPlay(media.getUri(), imageIv);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Colours the inflated root as well, so it shows the same colour as this frame.
        findViewById(R.id.album_item_preview_root_rl).setBackgroundColor(color);
    }

    public interface VideoPlayListener {
        void onVideoPlay(Uri uri, View view);
    }

    public void setOnVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    public void setParam(MediaBean media) {
        this.media = media;

        // GIFs switch PhotoView into its GIF mode and load as animated drawables; anything else
        // leaves that mode and loads normally.
        if (media.isGif()) {
            imageIv.enterGifMode();
            Glide.with(this)
                    .asGif()
                    .load(media.getUri())
                    .apply(requestOptions)
                    .into(imageIv);
        } else {
            imageIv.exitGifMode();
            Glide.with(this)
                    .load(media.getUri())
                    .apply(requestOptions)
                    .into(imageIv);
        }

        if (media.isVideo()) {
            videoPlayIb.setVisibility(View.VISIBLE);
        } else {
            videoPlayIb.setVisibility(View.GONE);
        }
    }
}
