/*
 * Fills one Style for the red preset: transparent back color, the second background drawable, a
 * red foreground, and square size and top margin from dimension resources. StyleApplier calls each
 * apply method once, and StyleRegistry then takes getStyle. All writes go to the one Style made in
 * the constructor.
 */
package com.syralia.qrcode.style.preset;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.qrcode.bean.Style;

public class RedStyleProvider extends StyleProviderBase {

    private Style style;

    public RedStyleProvider() {
        // Created empty and filled only when StyleApplier runs the apply methods.
        style = new Style();
    }
    @Override
    public void applyBackColor() {
        style.setBackColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_transparent));
    }

    @Override
    public void applyBackImage() {
        style.setBackImage(ResourceUtils.getDrawable(BaseApplication.getAppContext(),
                com.syralia.qrcode.R.drawable.qrcode_pic_background_2));
    }

    @Override
    public void applyForeColor() {
        // The only preset with a non-black foreground; QRCodeLayout passes this color to the
        // encoder for the code modules.
        style.setForeColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_red_ee105a));
    }

    @Override
    public void applyHeight() {
        style.setHeight(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_155));
    }

    @Override
    public void applyKey() {
        // The simple class name is the stored key; renaming the class breaks matching with a saved
        // preference.
        style.setKey(RedStyleProvider.class.getSimpleName());
    }

    @Override
    public void applyMarginTop() {
        // The largest top margin among the presets, placing the code lower over this background.
        style.setMarginTop(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_167));
    }

    @Override
    public void applyWidth() {
        style.setWidth(ResourceUtils.getDimension(BaseApplication.getAppContext(), com.syralia.qrcode.R.dimen.base_dip_155));
    }

    @Override
    public Style getStyle() {
        // Same instance each call, so changes made by any holder are seen by all.
        return style;
    }

}
