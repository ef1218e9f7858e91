/*
 * Drives a provider through every setter step so its Style is fully filled before use.
 */
package com.syralia.qrcode.style.preset;

/**
 * FileName: StyleApplier
 *
 */
public class StyleApplier {

    /**
     *
     * @param provider 根据沟通的provider，调用provider的方法就可以获得对应的style
     */
    public void applyStyle(StyleProviderBase provider){
        // Each step writes a separate field, so the order does not change the result, but skipping
        // one leaves that field at its default.
        provider.applyKey();
        provider.applyForeColor();
        provider.applyBackColor();
        provider.applyBackImage();
        provider.applyWidth();
        provider.applyHeight();
        provider.applyMarginTop();
    }
}
