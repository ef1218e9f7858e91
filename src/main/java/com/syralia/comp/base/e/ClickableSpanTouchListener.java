/*
 * Turns touches on a TextView into clicks on the ClickableSpan under the finger. Down and up
 * events that hit a span are both consumed, but only the up calls onClick. Touches that find no
 * span, and other actions, return false so the view handles them itself.
 */
package com.syralia.comp.base.e;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener must be set on a TextView; any other view throws ClassCastException here.
        TextView textView = (TextView) v;
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            Spanned spanText = (Spanned) text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Removing padding and adding scroll turns view coordinates into layout
                // coordinates.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                float left = layout.getPrimaryHorizontal(off);
                // Shifts the offset one character toward the side of the touch before looking up
                // spans with an empty range at that offset.
                if (left < x) {
                    off++;
                } else {
                    off--;
                }
                ClickableSpan[] spans = spanText.getSpans(off, off, ClickableSpan.class);

                if (spans.length == 0)
                    return false;
                else {
                    if (action == MotionEvent.ACTION_UP)
                        spans[0].onClick(textView);
                    return true;
                }
            }
        }
        return false;
    }
}
