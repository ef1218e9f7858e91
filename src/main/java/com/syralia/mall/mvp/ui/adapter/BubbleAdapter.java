/*
 * Binds Goods rows in the bubble item layout with name, price and cover. It follows the same
 * placeholder, visibility and selection-outline flow as AvatarAccessoryAdapter, with a different
 * fallback drawable for the cover image.
 */
package com.syralia.mall.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.mall.R;

public class BubbleAdapter extends BaseShopAdapter {
    public BubbleAdapter(Context context) {
        super(R.layout.mall_item_bubble, null);
        // Context kept for ImageLoader, since the base constructor does not take one.
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Goods item) {
        TextView nameTv = helper.getView(R.id.name_tv);
        ImageView coverIv = helper.getView(R.id.cover_iv);
        TextView coinTv = helper.getView(R.id.coin_tv);
        LinearLayout container = helper.getView(R.id.containerLl);
        // Placeholders turn INVISIBLE so the slot stays in the layout, and the early return skips
        // binding; VISIBLE is restored because this view may be recycled from a placeholder.
        if (item.isPlaceHolder()) {
            container.setVisibility(View.INVISIBLE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }
        nameTv.setText(item.getName());
        coinTv.setText(String.valueOf(item.getPrice()));
        ImageLoader.loadPlainImage(context, item.getCoverImageUrl(), R.drawable.icon_gift_long_default, coverIv);

        if (item.isSelected()) {
            container.setBackgroundResource(R.drawable.shape_z_stroke_3bc3ff_4dp);
        } else {
            // Resource id 0 removes the background, dropping a stroke left by an earlier selected
            // binding of this recycled view.
            container.setBackgroundResource(0);
        }
    }
}
