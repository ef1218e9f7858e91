/*
 * Fills one Style for the plain white preset: white back color, no background drawable, black
 * foreground, and a larger square size with its own top margin. StyleRegistry adds it first, so it
 * is the fallback style. It is filled through StyleApplier like the other presets.
 */
package com.syralia.qrcode.style.preset;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.qrcode.bean.Style;

public class WhiteStyleProvider extends StyleProviderBase {

    private Style style;

    public WhiteStyleProvider() {
        // Holds the single Style that the apply methods fill and getStyle returns.
        style = new Style();
    }

    @Override
    public void applyBackColor() {
        // Unlike the image presets, a solid back color is used, because no drawable sits behind
        // the code.
        style.setBackColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_main_white));
    }

    @Override
    public void applyBackImage() {
    }

    @Override
    public void applyForeColor() {
        style.setForeColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_main_black));
    }

    @Override
    public void applyHeight() {
        // Height and width share a dimension resource different from the other presets, keeping
        // the image square.
        style.setHeight(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_250));
    }

    @Override
    public void applyKey() {
        // The stored key; because this style sits at index 0, it is also the style used when the
        // saved key is missing.
        style.setKey(WhiteStyleProvider.class.getSimpleName());
    }

    @Override
    public void applyMarginTop() {
        style.setMarginTop(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_40));
    }

    @Override
    public void applyWidth() {
        style.setWidth(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_250));
    }

    @Override
    public Style getStyle() {
        // Returns the same instance that was filled.
        return style;
    }


}
