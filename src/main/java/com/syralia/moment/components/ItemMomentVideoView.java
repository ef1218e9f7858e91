/*
 * Shows a moment's video as a sized cover image with a play icon, a file-size label and a shadow
 * label, and opens the moment preview when the item is tapped. setData needs momentExtra to carry
 * a video, and takes the cover size from ImageSizeUtils.computeGridSize with the video's width,
 * height and 90 dp. A local path is loaded as the cover with center crop at low priority;
 * otherwise the video's image is loaded with fit center.
 */
package com.syralia.moment.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.BaseApplication;
import com.syralia.base.view.RoundImageView;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.moment.utils.ImageSizeUtils;

public class ItemMomentVideoView extends ItemStubView<MomentExtra> {

    private RoundImageView coverImage;
    private ImageView playIcon;
    private TextView sizeText;
    private TextView shadowText;


    public ItemMomentVideoView(@NonNull Context context) {
        // Each constructor delegates to the three-argument one, so all of them reach the same
        // super call.
        this(context, null);
    }

    public ItemMomentVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMomentVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        ViewGroup.inflate(context, R.layout.moment_layout_video, this);
        coverImage = findViewById(R.id.cover_iv);
        playIcon = findViewById(R.id.play_iv);
        sizeText = findViewById(R.id.size_tv);
        shadowText = findViewById(R.id.shadow_tv);
    }

    @Override
    public void setData(MomentExtra momentExtra) {
        VideoExt video = momentExtra.getVideo();
        // ints[0] becomes the cover's width and ints[1] its height in the layout params below.
        int[] ints = ImageSizeUtils.computeGridSize(video.getWidth(), video.getHeight(), DensityUtil.dp2px(BaseApplication.getAppContext(),90));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)coverImage.getLayoutParams();
        layoutParams.width = ints[0];
        layoutParams.height = ints[1];
        coverImage.setLayoutParams(layoutParams);
        // A non-empty local path takes precedence over the remote image; this branch caches
        // transformed resources on disk, while the other caches the source data.
        if (!TextUtils.isEmpty(video.getPath())) {
            Glide.with(getContext())
                    .asDrawable()
                    .centerCrop()
                    .load(video.getPath())
                    .apply(new RequestOptions()
                            .priority(Priority.LOW)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.moment_ic_image_default)
                            .error(R.drawable.moment_ic_image_default)
                            .dontAnimate()).into(coverImage);
        } else {
            Glide.with(this)
                    .asDrawable()
                    .load(video.getImage())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .fitCenter()
                            .placeholder(R.drawable.moment_ic_image_default)
                            .error(R.drawable.moment_ic_image_default))
                    .into(coverImage);
        }
        playIcon.setVisibility(VISIBLE);
        sizeText.setVisibility(VISIBLE);
        shadowText.setVisibility(VISIBLE);
        // FileUtils.formatSize turns the raw byte count into display text.
        sizeText.setText(FileUtils.formatSize(video.getSize()));
        // The listener is replaced on every setData and captures this call's momentExtra, so a
        // reused view opens the moment it last showed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While CallFlags.active is set, a tap shows a toast instead of opening the
                // preview.
                if (CallFlags.active) {
                    ToastUtils.showToast(R.string.webrtc_mini_mode_working);
                } else {
                    MomentPreviewActivity.startImagePreview(getContext(), 3, momentExtra, 0);
                }
            }
        });
    }
}
