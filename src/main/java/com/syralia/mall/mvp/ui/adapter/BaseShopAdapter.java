/*
 * Shared base for the shop Goods adapters: subclasses supply a row layout and convert, while this
 * class finds and resets the item whose selected flag is set.
 */
package com.syralia.mall.mvp.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.comp.pay.bean.Goods;

import java.util.List;

public class BaseShopAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    /**
     * Assigned by subclass constructors, since the constructor here does not take a context.
     */
    protected Context context;

    public BaseShopAdapter(int layoutResId, @Nullable List<Goods> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Goods item) {
    }


    /**
     * Linear scan returning the first selected index, or -1 when nothing is selected or there is
     * no data; with the third of four items selected it returns 2.
     */
    public int getSelectedPosition() {
        if (this.mData != null && this.mData.size() > 0) {
            for (int i = 0; i < this.mData.size(); i++) {
                if (this.mData.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }


    public void clearSelection() {
        if (this.mData != null && this.mData.size() > 0) {
            for (int i = 0; i < this.mData.size(); i++) {
                Goods item = this.mData.get(i);
                if (item.isSelected()) {
                    item.setSelected(false);
                    // Only the changed row is rebound, and the break means at most one item is
                    // cleared, which fits a list where one item is selected at a time.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }


}
