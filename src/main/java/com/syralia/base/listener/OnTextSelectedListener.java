/*
 * Delivers the text string that was selected, as one value.
 */
package com.syralia.base.listener;

public interface OnTextSelectedListener {
    void onTextSelected(String text);
}
