package com.syralia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One system emoji (a character, drawn by the system's emoji font), centred and large enough to
 * tap in an emoji grid.
 */
public class EmojiText extends AppCompatTextView {

    public EmojiText(Context context) {
        this(context, null);
    }

    public EmojiText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EmojiText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setIncludeFontPadding(false);
    }
}
