/*
 * A text tab whose look follows its selected state. Selecting it changes the text color, raises
 * the size from 14sp to 16sp, turns on fake bold and sets a drawable background. Deselecting it
 * reverses this and switches to a transparent background color.
 */
package com.syralia.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;

public class HobbyTagTab extends AppCompatTextView{
    public HobbyTagTab(Context context) {
        this(context, null);
    }

    public HobbyTagTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HobbyTagTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Padding is fixed at 5dp top and bottom and 10dp left and right, converted to pixels for
        // the device density.
        int paddingV = DensityUtil.dp2px(context, 5);
        int paddingH = DensityUtil.dp2px(context, 10);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        int color = ResourceUtils.getColor(context, R.color.yellow_ffec00);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bold is taken from isSelected() on every draw, so it keeps pace with setSelected without
        // stored state.
        getPaint().setFakeBoldText(isSelected());
        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        // The text size change can alter the tab's measured width, so neighbouring views may shift
        // when selection changes.
        super.setSelected(selected);
        setTextColor(ResourceUtils.getColor(getContext(), selected ? R.color.base_text_333333 : R.color.base_text_999999));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16 : 14);
        setBackgroundResource(selected ? R.drawable.base_bg_cor10_ffec00 : R.color.base_transparent);
        invalidate();
    }
}
