/*
 * Binds recommendation cards with a random background colour, the owner's avatar, the content as
 * the title, and a cover taken from the first image or, failing that, the video. Cover dimensions
 * come from a reference size computed once in the constructor, with a square of that size as the
 * fallback, and a badge marks video covers.
 */
package com.syralia.community.mvp.ui.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.RandomColors;
import com.syralia.community.R;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.bean.media.Video;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Article;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.moment.utils.ImageSizeUtils;

import java.util.List;

public class RecommendListAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

    private int coverSize;

    public RecommendListAdapter(Context context) {
        super(R.layout.community_item_recommend_view);
        int screenWidth = DensityUtil.getScreenWidth(context);
        // Half the screen width minus 10dp; for example, a 1080px screen with 10dp = 30px gives
        // 510px.
        coverSize = screenWidth / 2 - DensityUtil.dpToPx(context, 10);
    }

    @Override
    protected void convert(BaseViewHolder holder, Article item) {
        CardView backgroundCv = holder.getView(R.id.background_cv);
        backgroundCv.setCardBackgroundColor(RandomColors.randomColor());

        ImageLoader.loadAvatar(mContext, item.getOwnerAvatar(),
                R.drawable.default_avatar, holder.getView(R.id.avatar_iv));

        holder.setText(R.id.title_tv, item.getContent());

        String preViewThumbnail = "";
        String preViewOriginal = "";
        int width = 0;
        int height = 0;

        // The square fallback applies when there is no extra or the media has no positive width
        // and height.
        int[] wh = new int[]{coverSize, coverSize};

        boolean isVideo = false;

        MomentExtra extra = item.getExtra();
        if (extra != null) {
            List<ImageExt> images = extra.getImages();
            Video video = extra.getVideo();

            // Images take priority over video, and only the first image is used.
            if (images != null && images.size() > 0) {
                width = images.get(0).getWidth();
                height = images.get(0).getHeight();
                preViewThumbnail = images.get(0).getThumbnail();
                preViewOriginal = images.get(0).getUrl();
            } else if (video != null) {
                isVideo = true;
                width = video.getWidth();
                height = video.getHeight();
                preViewThumbnail = video.getImage();
                preViewOriginal = video.getUrl();
            }

            if (width > 0 && height > 0) {
                // The media's own width and height are passed to computeRatioSize with coverSize
                // as the reference.
                wh = ImageSizeUtils.computeRatioSize(width, height, coverSize);
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wh[0], wh[1]);
        holder.getView(R.id.cover_iv).setLayoutParams(layoutParams);

        // The thumbnail is loaded into the cover; with no media it receives an empty string.
        com.syralia.community.article.ImageLoader.getInstance().load2(mContext, preViewThumbnail, holder.getView(R.id.cover_iv));

        // setGone shows the video badge only for video covers.
        holder.setGone(R.id.video_flag_iv, isVideo);
    }
}
