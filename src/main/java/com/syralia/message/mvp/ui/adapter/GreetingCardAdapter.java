/*
 * Shows greeting cards, each with a name, a card image and a blurred background image, sized so
 * three cards fit across the screen. The constructor derives the card width and a height threshold
 * from the screen metrics. convert sizes both image views, clears a stale image when a view is
 * reused for another position, and starts loadCardImage. loadCardImage tags the card view with its
 * own Glide target, so only the newest request for a recycled view can set its bitmap. Bitmaps
 * taller than the threshold are center-cropped; shorter ones are fitted whole, with a blurred copy
 * loaded behind them.
 */
package com.syralia.message.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.message.bean.GreetingCard;

public class GreetingCardAdapter extends BaseQuickAdapter<GreetingCard, BaseViewHolder> {
    private static final String TAG = "GreetingCardAdapter";
    private static final String REUSE_TAG = "reuse";
    private Context context;
    /**
     * The gap between cards, 9dp in pixels, counted three times when the card width is derived.
     */
    private int spacing;
    private int cardWidth;
    /**
     * The height threshold of 140dp in pixels, which decides between cropping the bitmap and
     * fitting it with a blurred background.
     */
    private int maxImageHeight;

    public GreetingCardAdapter(Context context) {
        super(R.layout.message_item_greeting_card, null);
        this.context = context;
        spacing = DensityUtil.dpToPx(context, 9f);
        // The screen width, less 23dp and three 9dp gaps, is split into three. For example, at 3x
        // density on a 1080 px screen: (1080 − 69 − 81) / 3 = 310 px.
        cardWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 23f) - spacing * 3) / 3;
        maxImageHeight = DensityUtil.dpToPx(context, 140f);
    }

    /**
     * 加载图片
     *
     * @param pic       要加载的图片地址
     * @param coverView 加载卡片磨砂背景的ImageView
     * @param cardView  卡片图片的ImageView
     */
    private void loadCardImage(String pic, ImageView coverView, ImageView cardView) {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The view keeps only the target of its most recent request under R.id.card_iv. A
                // bitmap arriving for an older request on a recycled view fails this identity
                // check and is dropped.
                if (cardView.getTag(R.id.card_iv) != this) {
                    return;
                }
                if (resource == null) {
                    LogUtils.logDebug("bitmap 有问题");
                    return;
                }
                // The bitmap's pixel height is compared with 140dp. A taller bitmap is cropped to
                // fill the view. A shorter one is fitted whole, and the same picture is loaded as
                // a blurred overlay into coverView, with a placeholder shown until it arrives.
                if (resource.getHeight() > maxImageHeight) {
                    cardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cardView.setImageBitmap(resource);
                } else {
                    cardView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    cardView.setImageBitmap(resource);
                    ImageLoader.loadBlurOverlayWithPlaceholder(context, pic, R.drawable.ic_card_placeholder, coverView);
                }
            }
        };
        // Storing the target before the load starts makes it the current request, even if the
        // result is delivered at once.
        cardView.setTag(R.id.card_iv, target);
        ImageLoader.loadBitmapIntoTarget(context, pic, target);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GreetingCard item) {
        TextView nameTv = (AppCompatTextView) helper.getView(R.id.card_name_tv);
        ImageView cardIv = (ImageView) helper.getView(R.id.card_iv);
        ImageView bgIv = (ImageView) helper.getView(R.id.card_bg_iv);
        // Only the widths are set. The heights come from the item layout.
        FrameLayout.LayoutParams params1 =  (FrameLayout.LayoutParams) bgIv.getLayoutParams();
        params1.width = cardWidth;
        FrameLayout.LayoutParams params2 =  (FrameLayout.LayoutParams) cardIv.getLayoutParams();
        params2.width = cardWidth;
        nameTv.setText(item.getCardName());
        // The position is the first element of mData that equals this item.
        int pos = mData.indexOf(item);
        // The untagged tag holds the position this view last showed, and it is a separate slot
        // from the keyed target tag. When the positions differ, the old image is cleared so the
        // previous card is not shown while the new one loads.
        Object tag = cardIv.getTag();
        if (tag != null && (int) tag != pos) {
            if (tag != null) {
                cardIv.setImageDrawable(null);
            }
        }
        loadCardImage(item.getPic(), bgIv, cardIv);
        // The position is recorded after the load starts, so the next bind of this view can tell
        // whether it moved to another card.
        cardIv.setTag(pos);
    }
}
