/*
 * Factory contract for producing a StyleCursor over some style collection.
 */
package com.syralia.qrcode.style.cursor;

/**
 * 接口StyleCursor的具体工厂类必须实现的工厂方法。
 */
public abstract  class StyleCursorFactory {
    public abstract StyleCursor createCursor( );
}
