/*
 * Cursor that walks a StyleRegistry by integer position and wraps back to the start after the last
 * style.
 */
package com.syralia.qrcode.style.cursor;

import com.syralia.qrcode.bean.Style;

public class StyleRegistryCursor extends StyleCursor {

    private StyleRegistry registry;
    private int position;

    public StyleRegistryCursor(StyleRegistry registry) {
        this.position = 0;
        this.registry = registry;
    }

    @Override
    public Style current() {
        return registry.styleAt(position);
    }

    @Override
    public Style first() {
        position = 0;
        return current();
    }

    @Override
    public int indexOfKey(String key) {
        return registry.indexOfKey(key);
    }

    @Override
    public boolean isAtEnd() {
        // True once position passes the last valid index; with four styles that means position 4
        // or more.
        return position > (registry.count() - 1);
    }

    // Wraps around to the first style after the last one
    @Override
    public Style next() {
        // Trace from position 3 of 4: position becomes 4, isAtEnd is true, and first() resets it
        // to 0, returning the white style.
        position++;

        if (!isAtEnd()) {
            return current();
        } else {
            return first();
        }
    }

    @Override
    public Style seek(int index) {
        // Expects an index in range, such as one from indexOfKey; the position is stored before
        // the lookup.
        position = index;
        return registry.styleAt(index);
    }


}
