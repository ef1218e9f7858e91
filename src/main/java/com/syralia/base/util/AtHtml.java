package com.syralia.base.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * Text messages that mention people (type 11) carry their text as HTML, each mention a link.
 * These turn that HTML into styled text for display and input, into plain text for previews and
 * notifications, and styled text back into HTML for sending.
 */
public final class AtHtml {

    private AtHtml() {
    }

    /** The HTML as styled text; null gives empty text. */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannableString("");
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The styled text of a mention message. */
    public static Spanned parse(String html) {
        return fromHtml(html);
    }

    /** The HTML put back into the input box as styled text, for editing. */
    public static Spanned toHtml(String html) {
        return fromHtml(html);
    }

    /** Styled text (links included) written out as HTML. */
    public static String toHtml(Spanned text) {
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    /** The text without any markup, for previews and notifications. */
    public static String toPlainText(String html) {
        return fromHtml(html).toString();
    }
}
