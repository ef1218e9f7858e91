/*
 * Renders a list of strings as one TextView per row of a fixed item layout. setTextStyle stores an
 * optional color resource and an optional size in sp, and convert applies them on every bind.
 */
package com.syralia.base.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

import java.util.List;

public class BaseSimpleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The value -1 means no override, so convert leaves the color from the layout untouched;
     * textSize uses the same marker.
     */
    @ColorRes
    private int textColor = -1;

    private int textSize = -1;

    public BaseSimpleAdapter() {
        super(R.layout.base_item_simple_adapter);
    }

    public BaseSimpleAdapter(@Nullable List<String> data) {
        super(R.layout.base_item_simple_adapter, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.text);
        textView.setText(item);
        if (textColor != -1) {
            textView.setTextColor(ResourceUtils.getColor(mContext, textColor));
        }

        if (textSize != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

    }

    /**
     * This only affects rows bound afterwards. Nothing here requests a rebind, so rows already on
     * screen keep their old style until the list refreshes.
     */
    public void setTextStyle(@ColorRes int textColor, int textSize) {
        this.textColor = textColor;
        this.textSize = textSize;
    }
}
