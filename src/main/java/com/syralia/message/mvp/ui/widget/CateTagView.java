/*
 * Draws a selectable category tag as padded text and holds a GreetingCardCategory for the caller
 * to read back. setChecked switches between dark text on a highlighted background and grey text on
 * a transparent one. The checked flag is also read on every draw to turn fake bold on or off, so
 * the weight always matches the colors.
 */
package com.syralia.message.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.message.R;
import com.syralia.message.bean.GreetingCardCategory;

public class CateTagView extends AppCompatTextView {

    private GreetingCardCategory cardCategory;
    private int verticalPadding;
    private int highlightColor;
    private Paint paint;

    //是否选中
    private boolean checked = false;

    public boolean isChecked() {
        return checked;
    }

    public GreetingCardCategory getCardCategory() {
        return cardCategory;
    }

    public CateTagView(Context context) {
        this(context, null);
    }

    public CateTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        // Padding is 5dp vertically and 10dp horizontally, converted to pixels for the current
        // density. The text size is then fixed at 14sp, overriding any size given in XML
        // attributes.
        verticalPadding = DensityUtil.dp2px(context, 5.0F);
        int horizontalPadding = DensityUtil.dp2px(context, 10.0F);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        highlightColor = ResourceUtils.getColor3(context, R.color.yellow_ffec00);
        paint = new Paint();
        paint.setColor(highlightColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bold is applied to the text paint just before drawing, not in setChecked, so it follows
        // the flag on every frame.
        getPaint().setFakeBoldText(checked);
        super.onDraw(canvas);
    }

    public void setCardCategory(GreetingCardCategory cardCategory) {
        this.cardCategory = cardCategory;
    }

    public void setChecked(boolean check) {
        // Setting the same state returns early, so no colors or backgrounds are reloaded and no
        // redraw is requested.
        if (checked == check) {
            return;
        }

        checked = check;
        if (checked) {
            int textColor = ResourceUtils.getColor3(getContext(), R.color.base_text_333333);
            setTextColor(textColor);
            setBackgroundResource(R.drawable.base_bg_cor10_ffec00);
        } else {
            int textColor = ResourceUtils.getColor3(getContext(), R.color.base_text_999999);
            setTextColor(textColor);
            setBackgroundResource(R.color.base_transparent);
        }
        // Needed because the bold change only takes effect in onDraw.
        invalidate();
    }
}
