/*
 * Mutable holder for one QR code look: key, fore and back colors, optional background drawable,
 * and size and top margin. Each preset provider fills one instance through the setters.
 * QRCodeLayout then reads it to size the code image, set the background and color the encoded
 * bitmap.
 */
package com.syralia.qrcode.bean;

import android.graphics.drawable.Drawable;

/**
 * Style是用来表示对二维码需要做的设置，主要包含样式的名字、前景色、背景色、背景图、
 * 宽度、高度和距离顶部的距离。
 */

public class Style {

    /**
     * Compared with equals in StyleRegistry.indexOfKey and saved to preferences, so it must be set
     * before the style is looked up.
     */
    private String key;//分配到每个样式集合类对象中的类名
    private int foreColor;
    private int backColor;
    /**
     * Stays null when a provider leaves it unset, as WhiteStyleProvider does; QRCodeLayout then
     * sets a null background.
     */
    private Drawable backImage;
    /**
     * Pixel values read from dimension resources; QRCodeLayout casts them to int, truncating any
     * fraction.
     */
    private float width;
    private float height;
    private float marginTop;

    public int getBackColor() {
        return backColor;
    }

    public Drawable getBackImage() {
        return backImage;
    }

    public int getForeColor() {
        return foreColor;
    }

    public float getHeight() {
        return height;
    }

    public String getKey() {
        return key;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getWidth() {
        return width;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setBackImage(Drawable backImage) {
        this.backImage = backImage;
    }

    public void setForeColor(int foreColor) {
        this.foreColor = foreColor;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setWidth(float width) {
        this.width = width;
    }


}
