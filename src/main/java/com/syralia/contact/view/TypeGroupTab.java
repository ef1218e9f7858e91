/*
 * A bold, centred text tab that draws a short underline at the middle of its bottom edge while
 * selected, plus a factory that builds one tab per string resource. setParams reads the underline
 * color, width and height from resources, and initView applies defaults through it. setSelected
 * switches the text color and re-applies a fixed 16sp size and centred gravity.
 */
package com.syralia.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类别选项
 */
public class TypeGroupTab extends AppCompatTextView {

    public TypeGroupTab(Context context) {
        this(context, null);
    }

    public TypeGroupTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeGroupTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each tab wraps its text in width and fills the parent's height, and an empty argument list
     * yields an empty list. Tabs keep the TextView default color and size until setSelected is
     * first called.
     */
    public static List<View> createTabs(Context context, @StringRes int ...stringRes) {
        List<View> views = new ArrayList<>();
        for (int res: stringRes) {
            TypeGroupTab tab = new TypeGroupTab(context);
            tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setText(res);
            views.add(tab);
        }
        return views;
    }

    /**
     * Underline length and thickness in pixels, set only through setParams.
     */
    private float underlineWidth, underlineHeight;
    private Paint linePaint;

    private void initView(Context context) {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        setIncludeFontPadding(false);
        // Must run after linePaint is created, because setParams writes to it.
        setParams(R.color.base_blue_3bc3ff, R.dimen.dp_20, R.dimen.dp_2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Bold is forced on for every draw, whatever the selected state.
        getPaint().setFakeBoldText(true);
        super.onDraw(canvas);
        // 绘制下方的短横线
        if (isSelected()) {
            // The line's y is half its thickness above the bottom, so the stroke ends flush with
            // the bottom edge. For example, a 2px line on a 48px view is drawn at y 47 and covers
            // 46 to 48.
            canvas.drawLine(getWidth() / 2F - underlineWidth / 2, getHeight() - underlineHeight / 2F, getWidth() / 2F + underlineWidth / 2, getHeight() - underlineHeight / 2F, linePaint);
        }
    }

    /**
     * The stroke width equals the underline height, so the line is exactly that thick. No
     * invalidate is issued here, so changes show on the next redraw.
     */
    public void setParams(@ColorRes int lineColorRes, @DimenRes int underlineW, @DimenRes int underlineH) {
        int lineColor = getContext().getResources().getColor(lineColorRes);
        underlineWidth = getContext().getResources().getDimension(underlineW);
        underlineHeight = getContext().getResources().getDimension(underlineH);
        linePaint.setStrokeWidth(underlineHeight / 1F);
        linePaint.setColor(lineColor);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Size and gravity are set on every call, so a selected and an unselected tab differ only
        // in text color and the underline.
        setTextColor(ResourceUtils.getColor(getContext(), selected ? R.color.base_blue_3bc3ff : R.color.base_text_333333));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setGravity(Gravity.CENTER);
        invalidate();
    }
}
