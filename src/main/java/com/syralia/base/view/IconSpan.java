package com.syralia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Draws an icon in place of the characters it covers, as tall as the text and centred on it.
 */
public class IconSpan extends ReplacementSpan {
    private final Drawable drawable;

    public IconSpan(Context context, int drawableRes) {
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
    }

    private int size(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return size(paint);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (drawable == null) {
            return;
        }
        int size = size(paint);
        int iconTop = y + paint.getFontMetricsInt().ascent;
        drawable.setBounds(0, 0, size, size);
        canvas.save();
        canvas.translate(x, iconTop);
        drawable.draw(canvas);
        canvas.restore();
    }
}
