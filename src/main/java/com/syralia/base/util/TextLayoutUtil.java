/*
 * Predicts how many lines a TextView's text will take at a given width. It builds a StaticLayout
 * from the view's own text, paint, spacing, font padding and ellipsize settings, then caps the
 * count at the view's maxLines. getLimitedLineCount uses the Builder path on API 23 and up and the
 * older constructor below that.
 */
package com.syralia.base.util;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class TextLayoutUtil {

    @SuppressWarnings("deprecation")
    private static StaticLayout createStaticLayout(TextView textView, int width){
        // The last argument is the ellipsize width, set to the layout width. This constructor
        // takes no line limit, so the cap is applied only in getLimitedLineCount.
        return new StaticLayout(
                textView.getText(),
                0,
                textView.getText().length(),
                textView.getPaint(),
                width,
                Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding(),
                textView.getEllipsize(),
                width
        );
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static StaticLayout createStaticLayoutBuilder(TextView textView, int width){
        // getMaxLines gives -1 when no line limit is set, which is mapped to Integer.MAX_VALUE.
        // setLineSpacing takes the extra spacing first and the multiplier second.
        StaticLayout.Builder builder =
                StaticLayout.Builder.obtain(
                        textView.getText(),
                        0,
                        textView.getText().length(),
                        textView.getPaint(),
                        width)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                        .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                        .setIncludePad(textView.getIncludeFontPadding())
                        .setBreakStrategy(textView.getBreakStrategy())
                        .setHyphenationFrequency(textView.getHyphenationFrequency())
                        .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());


        }
        // Ellipsizing is applied only to non-editable text, meaning when the view has no key
        // listener.
        if(textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(width);
        }
        return builder.build();
    }

    public static int getLimitedLineCount(TextView textView, int textViewWidth){
        // Compound paddings are subtracted and the result is clamped at 0; for example width 300
        // with paddings 20 and 20 lays out at 260.
        int width = Math.max(0, textViewWidth - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight());
        StaticLayout layout;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            layout = createStaticLayoutBuilder(textView, width);
        } else {
            layout = createStaticLayout(textView, width);
        }
        int lineCount = layout.getLineCount();
        int maxLineCount = textView.getMaxLines();
        // A negative maxLines means no limit; so 5 laid-out lines give 3 with maxLines 3 and 5
        // with maxLines -1.
        return maxLineCount < 0 || maxLineCount > lineCount ? lineCount : maxLineCount;
    }
}
