/*
 * Search input that paints its own rounded background and, while empty, a search icon and hint
 * centred together as one group. Colours and text size come from styleable attributes with
 * fallbacks, and one Paint is switched between background and hint colour on each draw. The icon
 * is loaded on attach, sized to the text size, and dropped on detach.
 */
package com.syralia.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.LogUtils;

public class SearchView extends AppCompatEditText implements View.OnFocusChangeListener {

	private String customText;
	private int hintColor;
	private int backgroundColor;
	private float textSize;
	private Paint paint;
	private String hintText;
	private Drawable icon;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.base_SearchView);
		this.customText = array.getString(R.styleable.base_SearchView_base_text);
		this.hintColor = array.getColor(R.styleable.base_SearchView_base_color, -8092540);
		this.backgroundColor = array.getColor(R.styleable.base_SearchView_base_bgcolor, -1);
		this.textSize = array.getDimension(R.styleable.base_SearchView_base_size, DensityUtil.sp2px(context, 14.0F) + 0.5F);
		array.recycle();
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(this.textSize);
		this.paint.setColor(this.hintColor);
		// 设置文字的内边距
		setPadding(DensityUtil.dp2px(context, 30.0F), DensityUtil.dp2px(context, 10.0F), DensityUtil.dp2px(context, 30.0F), DensityUtil.dp2px(context, 10.0F));

		setFocusable(true);
		setFocusableInTouchMode(true);
		hintText = getContext().getResources().getString(R.string.search_menu_title);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (icon == null) {
			icon = getResources().getDrawable(R.drawable.base_ic_search);
			// The icon is a textSize square, matching the width onDraw reserves before the 8 px
			// gap and the hint.
			icon.setBounds(0, 0, (int) textSize, (int) textSize);
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		if (icon != null) {
			// Clears the drawable's callback before dropping it; the next onAttachedToWindow loads
			// it again.
			icon.setCallback(null);
			icon = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		this.paint.setColor(this.backgroundColor);
		// The background goes down before super.onDraw so the typed text appears over it, with 5
		// dp corners.
		canvas.drawRoundRect(new RectF(0.0F, 0.0F, width, height), DensityUtil.dp2px(BaseApplication.getAppContext(), 5.0F), DensityUtil.dp2px(BaseApplication.getAppContext(), 5.0F), this.paint);

		super.onDraw(canvas);
		this.paint.setColor(this.hintColor);
		if (getText().toString().length() == 0) {
			float hintWidth = this.paint.measureText(hintText);
			float fontHeight = (this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top);
			// Centres icon, 8 px gap and hint as one group: width 600, text size 40 and hint width
			// 200 give x = (600 - 40 - 200 - 8)/2 = 176.
			float x = (getWidth() - textSize - hintWidth - 8) / 2;
			float y = (getHeight() - textSize) / 2;
			canvas.save();
			canvas.translate(getScrollX() + x, getScrollY() + y);

			if (icon != null) {
				icon.draw(canvas);
			}
			// The canvas is already shifted by y, so subtracting y leaves a baseline that centres
			// the font's top-to-bottom height in the view: height 100, font height 40, bottom 8
			// gives 100 - 30 - 8 = 62.
			canvas.drawText(hintText, getScrollX() + textSize + 8,
					getScrollY() + getHeight() - (getHeight() - fontHeight) / 2 - this.paint.getFontMetrics().bottom - y,
					this.paint);
			canvas.restore();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only logs the new focus state.
		LogUtils.logDebug("has focus:" + hasFocus);
	}
}
