/*
 * A text label styled entirely in code, with a background, white 12sp text capped at two lines,
 * and an icon drawn to the left of the text. It implements CommunityTabListener, but both
 * callbacks are empty, so tab drag and panel slide events leave its look unchanged.
 */
package com.syralia.mine.mvp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.base.listener.CommunityTabListener;
import com.syralia.base.view.ColorScheme;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.mine.R;

public class MineAreaView extends AppCompatTextView implements CommunityTabListener {
    public MineAreaView(Context context) {
        super(context);
        applyStyle(context);
    }

    private void applyStyle(Context context) {
        // Both sizes are converted from dp to pixels: 5dp serves as the icon gap and the vertical
        // padding, and 10dp as the horizontal padding.
        int iconPadding = DensityUtil.dp2px(context, 5);
        int padding = DensityUtil.dp2px(context, 10);
        setBackgroundResource(R.drawable.mine_area_bg);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setMaxLines(2);
        setCompoundDrawablePadding(iconPadding);
        Drawable drawable = context.getDrawable(R.drawable.mine_ic_area);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set to its minimum size first. A missing drawable just leaves the text without an
            // icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawables(drawable, null, null, null);
        }
        setPadding(padding, iconPadding, padding, iconPadding);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onDragStateChanged(boolean isTop) {

    }

    @Override
    public void onPanelSlide(ColorScheme colorScheme, float positionOffset) {

    }
}
