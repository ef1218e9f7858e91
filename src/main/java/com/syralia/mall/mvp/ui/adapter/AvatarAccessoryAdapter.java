/*
 * Binds Goods rows for the avatar accessory list. Selection lookup and clearing come from
 * BaseShopAdapter. Each row shows the name, price and cover image. Placeholder items are hidden
 * but keep their slot, and the selected item gets an outline.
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

public class AvatarAccessoryAdapter extends BaseShopAdapter {

    public AvatarAccessoryAdapter(Context context) {
        super(R.layout.mall_item_avatar_accessory, null);
        // The base constructor takes no context, so it is stored here for ImageLoader in convert.
        this.context = context;

    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, Goods item) {

        TextView nameTv = helper.getView(R.id.name_tv);
        ImageView coverIv = helper.getView(R.id.cover_iv);
        TextView coinTv = helper.getView(R.id.coin_tv);
        LinearLayout container = helper.getView(R.id.containerLl);
        // INVISIBLE keeps the cell's space, so placeholder entries pad the layout without showing
        // content; rows are recycled, so every real item must set VISIBLE again.
        if (item.isPlaceHolder()) {
            container.setVisibility(View.INVISIBLE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }
        nameTv.setText(item.getName());
        coinTv.setText(String.valueOf(item.getPrice()));
        ImageLoader.loadPlainImage(context, item.getCoverImageUrl(), R.drawable.icon_gift_bg, coverIv);

        if (item.isSelected()) {
            container.setBackgroundResource(R.drawable.shape_z_stroke_3bc3ff_4dp);
        } else {
            // A recycled row may still carry the selection stroke from an earlier binding, so the
            // background is cleared explicitly.
            container.setBackground(null);
        }
    }


}
