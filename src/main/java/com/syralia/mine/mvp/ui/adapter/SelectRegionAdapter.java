/*
 * Lists the children of a region as SettingItemView rows, with an arrow on rows that have further
 * children and a check icon on the one selected leaf; selectChild updates the selection and
 * rebinds the rows that changed.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;
import com.syralia.mine.bean.Region;

public class SelectRegionAdapter extends BaseQuickAdapter<Region.Children, BaseViewHolder> {

    public Region.Children selectedChild;

    public int selectedPosition = -1;

    public SelectRegionAdapter() {
        super(null);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // The layout id is ignored; every row is a new SettingItemView.
        return new SettingItemView(this.mContext);
    }

    public void selectChild(int position, Region.Children child) {
        boolean changed = child.hasChild;
        int oldSelectedChild = selectedPosition;
        // Picking a child that has its own children clears the selection instead of selecting it;
        // for example, with row 2 selected, tapping leaf row 5 rebinds rows 2 and 5, while tapping
        // parent row 4 rebinds only row 2.
        selectedPosition = changed ? -1 : position;
        selectedChild = changed ? null : child;
        if (oldSelectedChild > -1) {
            notifyItemChanged(oldSelectedChild);
        }
        if (selectedPosition > -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Region.Children item) {
        SettingItemView itemView = (SettingItemView) helper.itemView;
        itemView.setTitle(item.getName());
        itemView.setBottomLineVisible(true);
        itemView.getIcon().setImageResource(R.drawable.icon_option_checkbox);

        itemView.setArrowVisible(item.hasChild);

        // Matched by code rather than position, so the check follows the selected child even if
        // positions shift.
        itemView.getIcon().setVisibility(selectedChild != null && item.code.equals(selectedChild.code) ? View.VISIBLE : View.GONE);
    }
}
