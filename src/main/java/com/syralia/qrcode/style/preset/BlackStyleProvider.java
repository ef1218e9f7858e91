/*
 * Fills one Style for the black preset: transparent back color, the third background drawable,
 * black foreground, and square size and top margin from dimension resources. StyleApplier calls
 * the apply methods, and getStyle then returns the filled object. The object is created once in
 * the constructor and shared with whoever reads it.
 */
package com.syralia.qrcode.style.preset;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.qrcode.bean.Style;

/**
 * FileName: BlackStyleProvider
 *
 */
public class BlackStyleProvider extends StyleProviderBase {

    private Style style;

    public BlackStyleProvider() {
        // Empty until the apply methods run; reading it earlier gives null key and zero sizes.
        style = new Style();
    }
    @Override
    public void applyBackColor() {
        // A transparent back color lets the background drawable show around the code modules.
        style.setBackColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_transparent));
    }

    @Override
    public void applyBackImage() {
        style.setBackImage(ResourceUtils.getDrawable(BaseApplication.getAppContext(),
                com.syralia.qrcode.R.drawable.qrcode_pic_background_3));
    }

    @Override
    public void applyForeColor() {
        style.setForeColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_main_black));
    }

    @Override
    public void applyHeight() {
        style.setHeight(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_155));
    }

    @Override
    public void applyKey() {
        // The simple class name is what gets persisted, so renaming this class stops a saved
        // preference from matching. The layout then falls back to the first style.
        style.setKey(BlackStyleProvider.class.getSimpleName());
    }

    @Override
    public void applyMarginTop() {
        // This top margin differs from the other presets and places the code over its own
        // background drawable.
        style.setMarginTop(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_104));
    }

    @Override
    public void applyWidth() {
        style.setWidth(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_155));
    }

    @Override
    public Style getStyle() {
        // Returns the same instance each time, not a copy.
        return style;
    }

}
