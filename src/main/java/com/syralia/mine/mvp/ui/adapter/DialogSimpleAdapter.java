/*
 * Binds SimpleItem rows for a dialog, setting each row's text and choosing a selected or
 * unselected square icon from the item's iconVisible flag.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.mine.R;

public class DialogSimpleAdapter extends SimpleAdapter {

    public DialogSimpleAdapter(Context context, int checkedCount) {
        super(context, checkedCount);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleItem item) {
        // The inherited selectedPosition and checkedCount values are used here as the view ids for
        // the text and the icon.
        helper.setText(selectedPosition, item.text);
        // The icon is set only when that view is an ImageView; otherwise the row keeps its
        // previous icon.
        if (helper.getView(checkedCount) instanceof ImageView) {
            ((ImageView) helper.getView(checkedCount)).setImageResource(item.iconVisible ? R.drawable.base_ic_rect_selected : R.drawable.base_ic_rect_selector);
        }
    }

}
