/*
 * Abstract cursor over a collection of styles, with moves to the first, next, current or a given
 * index, plus a key-to-index lookup.
 */
package com.syralia.qrcode.style.cursor;

import com.syralia.qrcode.bean.Style;

/**
 * 一个规定了应用如何访问集合类所需要的功能的接口。
 */
public abstract class StyleCursor {
    public abstract Style first( );
    public abstract Style next( );
    public abstract boolean isAtEnd( );

    public abstract Style current( );
    public abstract Style seek(int index);
    public abstract int indexOfKey(String key);
}
