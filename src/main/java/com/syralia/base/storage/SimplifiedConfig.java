/*
 * Stores a simplified-versus-traditional flag in default preferences, defaulting to simplified
 * when it was never set. The mode constants are bit values for none, simplified and traditional.
 */
package com.syralia.base.storage;

import com.syralia.base.BaseApplication;
import com.syralia.lib.base.util.PrefsUtils;

public class SimplifiedConfig {
    public static final int MODE_NONE = 0b00;
    public static final int MODE_SIMPLIFIED = 0b01;
    public static final int MODE_TRADITIONAL = 0b10;

    public static boolean isSimplified() {
        return PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), "CONFIG_IS_SIMPLIFIED", true);
    }

    public static void setSimplified(boolean isSimplified) {
        PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), "CONFIG_IS_SIMPLIFIED", isSimplified);
    }
}
