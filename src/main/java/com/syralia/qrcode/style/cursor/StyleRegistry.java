/*
 * Builds a fixed list of four preset styles and hands out cursors over it. The constructor runs
 * each provider through StyleApplier and stores the filled styles in a set order. Cursors read
 * back through styleAt, count and indexOfKey, so each cursor shares this list rather than copying
 * it.
 */
package com.syralia.qrcode.style.cursor;

import com.syralia.qrcode.QRCodeConstants;
import com.syralia.qrcode.bean.Style;
import com.syralia.qrcode.style.preset.BlackStyleProvider;
import com.syralia.qrcode.style.preset.ImageStyleProvider;
import com.syralia.qrcode.style.preset.RedStyleProvider;
import com.syralia.qrcode.style.preset.StyleApplier;
import com.syralia.qrcode.style.preset.WhiteStyleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 用Style创建的集合
 */
public class StyleRegistry extends StyleCursorFactory {

    private List<Style> styles;

    /**
     * The add order fixes the indices: white 0, image 1, red 2, black 3. So first() yields the
     * white style, and reordering changes which style a saved key maps to.
     */
    public StyleRegistry() {
        styles = new ArrayList<>();
        WhiteStyleProvider whiteStyleProvider = new WhiteStyleProvider();
        ImageStyleProvider imageStyleProvider = new ImageStyleProvider();
        RedStyleProvider redStyleProvider = new RedStyleProvider();
        BlackStyleProvider blackStyleProvider = new BlackStyleProvider();
        // Every provider must be applied before getStyle is added, because getStyle returns the
        // same instance the apply calls fill.
        StyleApplier styleApplier = new StyleApplier();
        styleApplier.applyStyle(whiteStyleProvider);
        styleApplier.applyStyle(imageStyleProvider);
        styleApplier.applyStyle(redStyleProvider);
        styleApplier.applyStyle(blackStyleProvider);
        styles.add(whiteStyleProvider.getStyle());
        styles.add(imageStyleProvider.getStyle());
        styles.add(redStyleProvider.getStyle());
        styles.add(blackStyleProvider.getStyle());
    }

    @Override
    public StyleCursor createCursor() {

        // Each cursor starts at position 0 and reads this registry directly.
        return new StyleRegistryCursor(this);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..count()-1.
     */
    public Style styleAt(int index) {
        return styles.get(index);
    }

    public int count() {
        int result = 0;
        result = styles.size();
        return result;
    }

    /**
     * Linear scan that returns the first matching index, or INVALID_INDEX when none matches. A
     * null or unknown key never equals a set key, so it gives -1. For example, "RedStyleProvider"
     * gives 2.
     */
    public int indexOfKey(String key) {
        int result = QRCodeConstants.INVALID_INDEX;
        for (int i = 0; i < styles.size(); i++) {
            if (styleAt(i).getKey().equals(key)) {
                result = i;
                break;
            }
        }
        return result;
    }
}
