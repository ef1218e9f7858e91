/*
 * Lists report types as setting rows built in code rather than inflated from a layout. Each row
 * gets a title, a selectable background, a bottom line and an arrow.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.view.SettingItemView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseReportType;

public class ReportTypeListAdapter extends BaseQuickAdapter<ResponseReportType, BaseViewHolder> {

    public ReportTypeListAdapter() {
        // Layout id 0 is never inflated, because getItemView is overridden to create the view
        // directly.
        super(0);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return new SettingItemView(parent.getContext());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ResponseReportType item) {
        // The cast holds because every item view comes from getItemView above.
        SettingItemView settingItemView = (SettingItemView) helper.itemView;
        settingItemView.setBackground(ResourceUtils.getDrawable2(mContext, R.drawable.base_item_select_bg));
        settingItemView.setTitle(item.getName());
        settingItemView.setBottomLineVisible(true);
        settingItemView.setArrowVisible(true);
    }
}
