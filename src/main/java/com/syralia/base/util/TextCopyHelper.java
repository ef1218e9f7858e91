/*
 * Copies text to the clipboard and shows a one-item copy popup over a view. showCopyMenuOptions
 * highlights the view while the menu is open, with a translucent background span on a TextView's
 * text or a light grey background on any other view. It places the popup at the view's vertical
 * centre and near the middle of the text, and copies the TextView's text when the item is clicked,
 * optionally dropping everything up to a colon. The dismiss listener undoes the highlight, so it
 * lasts only as long as the popup.
 */
package com.syralia.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class TextCopyHelper {

    public static void copyToClipboard(Context context, String content) {
        // "text" is only the clip's label; the copied content is the second argument.
        ClipData clip = ClipData.newPlainText("text", content);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }

    public static void showCopyMenu(final Context context, final View view, final String copyTip) {
        showCopyMenuOptions(context, view, copyTip, true);
    }

    public static boolean showCopyMenuOptions(final Context context, final View view, final String copyTip, boolean isCopyText) {
        float x = view.getWidth() / 2.0f;
        float textX = x;
        CharSequence origin = null;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            origin = tv.getText();
            float[] hsv = new float[3];
            Color.colorToHSV(tv.getCurrentTextColor(), hsv);
            hsv[1] += 0.1F;
            // The highlight is the text colour with its saturation raised by 0.1 and alpha 85 out
            // of 255.
            int backgroundColor = Color.HSVToColor(85, hsv);

            SpannableString spannableString = new SpannableString(tv.getText());
            spannableString.setSpan(new BackgroundColorSpan(backgroundColor), 0, spannableString.length(), 17);
            tv.setText(spannableString);
            int gravity = tv.getGravity();
            if ((gravity & Gravity.START) == Gravity.START) {
                gravity &= -8388612;
            } else if ((gravity & Gravity.END) == Gravity.END) {
                gravity &= -8388614;
            }

            // For text that is not horizontally centred, the anchor uses half the measured text
            // width, and the smaller of that and half the view width wins. Example: a 400 px wide
            // view with text measuring 120 px gives textX = 60, so the popup sits 60 px from the
            // view's left edge.
            if ((gravity & Gravity.CENTER_HORIZONTAL) != Gravity.CENTER_HORIZONTAL) {
                textX = tv.getPaint().measureText(tv.getText().toString()) / 2f;
            }
        } else {
            view.setBackgroundColor(Color.argb(85, 227, 227, 227));
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int screenX = location[0] + (int) Math.min(x, textX);
        int screenY = location[1] + view.getHeight() / 2;
        // Captured by the dismiss lambda. It holds the text as it was before the highlight span
        // was applied.
        CharSequence finalOrigin = origin;
        com.syralia.base.view.PopupMenuHelper
                .getInstance()
                .popup.create(view, 0).setPosition(screenX, screenY).setItems(new String[]{context.getResources().getString(android.R.string.copy)}).setOnItemClickListener((parent, v, pos) -> {

            // Views that are not TextViews copy the empty string.
            String copyText = "";
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                copyText = tv.getText().toString();
                // With isCopyText false, the text is cut after the first ASCII colon and then
                // after the first full-width colon. Example: "ID: 12：34" becomes " 12：34" and then
                // "34". A leading space after a single colon is kept.
                if (!isCopyText) {
                    if (copyText.contains(":")) {
                        int index = copyText.indexOf(":");
                        copyText = copyText.substring(index + 1);
                    }
                    if (copyText.contains("：")) {
                        int index = copyText.indexOf("：");
                        copyText = copyText.substring(index + 1);
                    }
                }

            }

            TextCopyHelper.copyToClipboard(context, copyText);

            if (!TextUtils.isEmpty(copyTip)) {
                Toast.makeText(context, copyTip, Toast.LENGTH_SHORT).show();
            }
        }).setOnDismissListener(() -> {
                    if (view instanceof TextView) {
                        // When the original text was empty, the text is set again as a plain
                        // String, which drops the highlight span.
                        if (!TextUtils.isEmpty(finalOrigin)) {
                            ((TextView) view).setText(finalOrigin);
                        } else {
                            TextView tv = (TextView) view;
                            tv.setText(tv.getText().toString());
                        }
                    } else {
                        view.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }
                }
        ).show();
        // Always returns true once the popup has been shown.
        return true;
    }

}
