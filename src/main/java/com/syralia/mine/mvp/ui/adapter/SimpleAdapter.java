/*
 * Renders a list of text rows, each a SettingItemView built in code with a checkbox icon. The icon
 * is shown or removed according to the item's iconVisible flag. convert also hides the divider
 * line above the row in the first layout position. SimpleItem carries the text and two flags, and
 * its two-argument constructor makes iconVisible start out equal to selected.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;

import java.util.List;

public class SimpleAdapter extends BaseQuickAdapter<SimpleAdapter.SimpleItem, BaseViewHolder> {

    protected int selectedPosition;
    protected int checkedCount;
    /**
     * resId goes to the base class, but getItemView never reads it, so every row is a
     * SettingItemView either way.
     */
    public SimpleAdapter(Context context, int resId) {
        super(resId);
        mContext = context;
    }

    public SimpleAdapter(Context context) {
        super(null);
        mContext = context;
    }

    public SimpleAdapter(Context context, int resId, List<SimpleItem> data) {
        super(resId, data);
        mContext = context;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // A fresh view is built for each new holder with the checkbox drawable already set, so
        // convert only needs to toggle its visibility.
        SettingItemView view = new SettingItemView(mContext);
        view.getIcon().setImageResource(R.drawable.icon_option_checkbox);

        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleAdapter.SimpleItem item) {
        SettingItemView itemView = (SettingItemView) helper.itemView;
        itemView.setTitle(item.text);
        // The icon shows iconVisible, which starts as the selection and follows the rows tapped;
        // a row without it hides the icon entirely with GONE.
        itemView.getIcon().setVisibility(item.iconVisible ? View.VISIBLE : View.GONE);

        // Both branches set the line explicitly because holders are recycled. A view that sat at
        // position 0 must get its line back when it is rebound lower down.
        if (helper.getLayoutPosition() == 0) {
            itemView.setTopLineVisible(false);
        } else {
            itemView.setTopLineVisible(true);
        }
    }

    /**
     * Stores the value only; no rows are refreshed.
     */
    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    /**
     * Stores the value only; no rows are refreshed.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * All fields are public and mutable, and convert reads text and iconVisible on each bind.
     */
    static public class SimpleItem {
        public String text;
        public boolean selected;
        public boolean iconVisible;

        public SimpleItem(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
            iconVisible = selected;
        }

        /**
         * Lets the icon's visibility differ from the selected flag, for example a row that is
         * selected but shows no icon.
         */
        public SimpleItem(String text, boolean selected, boolean iconVisible) {
            this.text = text;
            this.selected = selected;
            this.iconVisible = iconVisible;
        }
    }
}
