/*
 * Binds owned Gift entries in one of two layouts: a four-column wall, where gifts with zero
 * quantity are shown gray and faded, or a three-column history that also shows the giver. The
 * square cover size is computed once from the screen width and applied to every inflated cell.
 * Each cover bitmap is loaded through Glide with a listener that sets the bitmap itself, so it can
 * be converted to grayscale first.
 */
package com.syralia.gift.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.pay.bean.Gift;
import com.syralia.gift.R;

public class GiftsListAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {
    /**
     * Fixed at construction; it picks the layout, the column math, the placeholder, the text
     * colors and whether the giver is shown.
     */
    private boolean wallMode;
    /**
     * Side length in pixels of each square cover; it is used both for the view's layout params and
     * as Glide's override size.
     */
    private int itemSize;

    public GiftsListAdapter(Context context, boolean wallMode) {
        super(wallMode ? R.layout.gift_item_wall : R.layout.gift_item_history);
        this.wallMode = wallMode;
        //计算礼物方块的长度
        if (wallMode) {    //4宫格，左右两边预留40dp
            // Example: on a 1080px-wide screen at density 3, 80dp is 240px, so each cell is (1080
            // - 240) / 4 = 210px; in history mode 120dp is 360px, giving (1080 - 360) / 3 = 240px.
            itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 80F)) / 4;
        } else {    //3宫格，左右两边预留60dp
            itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 120F)) / 3;
        }
    }

    /**
     * Forces the cover ImageView to itemSize by itemSize when a cell is created, so every cell in
     * a row has the same square size whatever the image size.
     */
    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View view = super.getItemView(layoutResId, parent);
        ImageView giftIv = (ImageView) view.findViewById(R.id.giftCoverIv);
        if (giftIv != null) {
            ViewGroup.LayoutParams layoutParams = giftIv.getLayoutParams();
            layoutParams.width = layoutParams.height = itemSize;
            giftIv.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Gift item) {
        // Only wall mode grays out items; in history mode a zero quantity is drawn normally.
        final boolean isGrayed = wallMode && item.getQuantity() == 0;
        //gift name
        holder.setText(R.id.giftNameTv, item.getProductName());
        holder.setTextColor(R.id.giftNameTv, ResourceUtils.getColorById(isGrayed ? R.color.base_text_999999 : R.color.base_text_333333));
        //gift count
        holder.setText(R.id.giftCountTv, "x" + item.getQuantity());
        // In history mode the count is drawn in white whatever the quantity; in wall mode it
        // follows the same gray/dark choice as the name.
        holder.setTextColor(R.id.giftCountTv, ResourceUtils.getColorById(wallMode ? (isGrayed ? R.color.base_text_999999 : R.color.base_text_333333) : R.color.white));
        //gift cover
        Glide.with(mContext).asBitmap().load(item.getProductPic()).placeholder(wallMode ? R.drawable.icon_gifts_placeholder2 : R.drawable.icon_gift_trim)
                .override(itemSize).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (!wallMode) {
                    holder.setBackgroundRes(R.id.backgroundIv, R.drawable.base_bg_corner_ededed);
                }
                // Returning false lets Glide carry on with its normal failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (!wallMode) {
                    holder.setBackgroundRes(R.id.backgroundIv, R.drawable.base_bg_corner_f5f5f5);
                }
                holder.setImageBitmap(R.id.giftCoverIv, isGrayed ? toGrayscale(resource) : resource);
                holder.setAlpha(R.id.giftCoverIv, isGrayed ? 0.35F : 1.0F);
                // Returning true stops Glide from putting the original bitmap into the view, which
                // would overwrite the grayscale copy set just above.
                return true;
            }
        }).into((ImageView) holder.getView(R.id.giftCoverIv));

        // The giver row is filled only in history mode and only when a giver is present.
        if (!wallMode && item.getGiver() != null) {
            //gift giver avatar
            ImageLoader.loadAvatar(mContext, item.getGiver().getGiverAvatar(), R.drawable.default_avatar, ((ImageView) holder.getView(R.id.giverUserAvatarIv)));
            //gift giver name
            holder.setText(R.id.giverUserNameTv, item.getGiver().getGiverName());
        }
    }

    /**
     * Draws the source bitmap onto a new ARGB_8888 bitmap of the same size through a
     * zero-saturation color matrix, which removes all color and keeps brightness; the source
     * bitmap is not modified.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int w = bmpOriginal.getWidth();
        int h = bmpOriginal.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
}
