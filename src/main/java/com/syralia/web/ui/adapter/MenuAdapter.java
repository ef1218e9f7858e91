/*
 * Binds a list of MenuItem entries to web_menu_item rows; convert copies each entry's text and
 * icon resource into the row's web_menu_text and web_menu_icon views.
 */
package com.syralia.web.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.web.R;

import java.util.List;

public class MenuAdapter extends BaseQuickAdapter<MenuAdapter.MenuItem, BaseViewHolder> {

    public MenuAdapter(@Nullable List<MenuItem> grid) {
        super(R.layout.web_menu_item, grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuItem item) {
        helper.setText(R.id.web_menu_text, item.text);
        helper.setImageResource(R.id.web_menu_icon, item.iconRes);
    }

    /**
     * Plain holder for one row; iconRes is an image resource id passed to setImageResource.
     */
    public static class MenuItem {
        public String text;
        public int iconRes;
    }
}
