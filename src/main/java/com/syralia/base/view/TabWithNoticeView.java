package com.syralia.base.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab label for a TabLayout's custom view: the selected tab shows bold, dark and in the larger
 * text size, the others plain, grey and smaller.
 */
public class TabWithNoticeView extends AppCompatTextView {

    private final int selectedTextSize;
    private final int normalTextSize;

    public TabWithNoticeView(Context context, int selectedTextSize, int normalTextSize) {
        super(context);
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSelected(false);
    }

    /**
     * One tab per string resource, in the order given; sizes are in sp.
     */
    public static List<TabWithNoticeView> createTabs(Context context, int selectedTextSize, int normalTextSize, @StringRes int[] stringRes) {
        List<TabWithNoticeView> tabs = new ArrayList<>();
        for (int res : stringRes) {
            TabWithNoticeView tab = new TabWithNoticeView(context, selectedTextSize, normalTextSize);
            tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setText(res);
            tabs.add(tab);
        }
        return tabs;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : normalTextSize);
        setTextColor(ResourceUtils.getColor(getContext(), selected ? R.color.base_text_333333 : R.color.base_text_999999));
        getPaint().setFakeBoldText(selected);
        invalidate();
    }
}
