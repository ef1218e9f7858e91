/*
 * Text view with a checked look. Checked text is drawn bold, and setChecked switches colour, size
 * and background between two styles, while setInValid freezes the checked state and narrows the
 * padding.
 */
package com.syralia.community.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.community.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;

public class TagTextView extends AppCompatTextView {

    /**
     * Read from XML, but at construction it only makes the text bold, because colour, size and
     * background change only through setChecked.
     */
    private boolean checked;

    private boolean invalid;

    private Paint paint;

    private int tagColor;

    /**
     * 5 dp vertical padding, reused as the horizontal padding once the view is marked invalid.
     */
    private int padding;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.community_TagTextView);

        checked = ta.getBoolean(R.styleable.community_TagTextView_community_item_checked, false);

        ta.recycle();
        init(context);
    }

    private void init(Context context) {
        padding = DensityUtil.dpToPx(context, 5);
        int tagPad = DensityUtil.dpToPx(context, 10);
        setPadding(tagPad, padding, tagPad, padding);
        tagColor = ResourceUtils.getColor3(context, R.color.yellow_ffec00);

        paint = new Paint();
        paint.setColor(tagColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on every draw so that boldness follows checked.
        getPaint().setFakeBoldText(checked);
        super.onDraw(canvas);
    }


    public void setChecked(boolean checked) {
        if (invalid) {
            return;
        }

        // An unchanged state returns early, skipping the restyle and redraw.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setTextColor(ResourceUtils.getColor3(getContext(), checked ? R.color.base_text_333333 : R.color.base_text_999999));
        // 16 sp when checked and 14 sp otherwise.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, checked ? 16 : 14);
        setBackgroundResource(checked ? R.drawable.base_bg_cor10_ffec00 : R.drawable.base_bg_cor10_fafafa);
        invalidate();
    }

    /**
     * Clearing the flag lets setChecked work again but leaves the narrowed padding in place.
     */
    public void setInValid(boolean invalid) {
        this.invalid = invalid;
        if (invalid) {
            setPadding(padding, 0, padding, 0);
        }
    }
}
