package com.syralia.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syralia.base.util.DateTimeUtils;

/**
 * The time line between chat messages: the send time, as the chat list words it, centred in a
 * small grey pill.
 */
public class TimestampView extends FrameLayout {

    private final TextView timeTv;

    public TimestampView(Context context) {
        this(context, null);
    }

    public TimestampView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimestampView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padH = dp(8);
        int padV = dp(2);
        setPadding(0, dp(8), 0, dp(8));
        timeTv = new TextView(context);
        timeTv.setTextColor(Color.WHITE);
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeTv.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#33000000"));
        background.setCornerRadius(dp(4));
        timeTv.setBackground(background);
        addView(timeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** @param time ms since the epoch */
    public void setTime(long time) {
        timeTv.setText(DateTimeUtils.formatMessageTime(getContext(), time, true));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
