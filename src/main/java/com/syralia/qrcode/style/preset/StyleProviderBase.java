package com.syralia.qrcode.style.preset;

import com.syralia.qrcode.bean.Style;

/**
 * FileName: StyleProviderBase
 * <p>
 * The steps that build one QR code style; StyleApplier calls each of them once, then getStyle
 * returns the filled Style.
 */
public abstract class StyleProviderBase {

    public abstract void applyKey();

    public abstract void applyForeColor();

    public abstract void applyBackColor();

    public abstract void applyBackImage();

    public abstract void applyWidth();

    public abstract void applyHeight();

    public abstract void applyMarginTop();

    public abstract Style getStyle();
}
