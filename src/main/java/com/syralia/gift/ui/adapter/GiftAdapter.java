/*
 * Binds Goods items to grid cells showing name, price and cover image, and tracks the picked gift
 * through the selected flag stored on each Goods item rather than in the adapter. Until
 * enableSelection is called, every cell is drawn plain. After that call, the selected cell gets a
 * stroked border and every other cell is covered by the visible overlay layer.
 */
package com.syralia.gift.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.gift.R;

import java.util.List;

public class GiftAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    private Context context;

    /**
     * Starts false, so no cell is highlighted or covered before the first pick; nothing here turns
     * it back off.
     */
    private boolean selectable = false;

    public GiftAdapter(Context context) {
        super(R.layout.gift_item_for_dialog, null);
        this.context = context;
    }

    /**
     * Scans in order and returns the index of the first item whose flag is set, or -1 when the
     * list is null, empty or has nothing selected.
     */
    public int getSelectedPosition() {
        int target = -1;
        if (this.mData != null && this.mData.size() > 0) {
            for (int i = 0; i < this.mData.size(); i++) {
                Goods temp = mData.get(i);
                if (temp.isSelected()) {
                    target = i;
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Stops after clearing the first selected item it finds, so it keeps at most one selection
     * only while callers never set two flags at once.
     */
    public void clearSelection() {
        if (this.mData != null && this.mData.size() > 0) {
            for (int i = 0; i < this.mData.size(); i++) {
                Goods temp = mData.get(i);
                if (temp.isSelected()) {
                    temp.setSelected(false);
                    break;
                }
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Goods item) {
        TextView nameTv = helper.getView(R.id.name_tv);
        ImageView coverIv = helper.getView(R.id.cover_iv);
        TextView coinTv = helper.getView(R.id.coin_tv);
        LinearLayout containerLl = helper.getView(R.id.containerLl);
        FrameLayout grayOutFl = helper.getView(R.id.white_layer_fl);

        nameTv.setText(item.getName());
        coinTv.setText(String.valueOf(item.getPrice()));
        ImageLoader.loadPlainImage(context, item.getCoverImageUrl(), R.drawable.icon_gift_bg, coverIv);
        if (!selectable) {
            containerLl.setBackgroundResource(0);
            grayOutFl.setVisibility(View.GONE);
        } else {
            if (item.isSelected()) {
                containerLl.setBackgroundResource(R.drawable.shape_z_stroke_3bc3ff_4dp);
                grayOutFl.setVisibility(View.GONE);
            } else {
                containerLl.setBackgroundResource(0);
                grayOutFl.setVisibility(View.VISIBLE);
            }
        }
    }

    public void enableSelection() {
        this.selectable = true;
    }

}
