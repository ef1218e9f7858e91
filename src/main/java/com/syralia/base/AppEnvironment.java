/*
 * Exposes the environment code, read from default preferences under APP_STATUS when the class
 * first loads and defaulting to 3. Helpers test the code and give each one a name.
 */
package com.syralia.base;

import com.syralia.lib.base.LibConfig;
import com.syralia.lib.base.util.PrefsUtils;

public class AppEnvironment extends LibConfig {
    // 3 = 生产环境
    public static int appEnv = PrefsUtils.getDefaultInt(BaseApplication.getAppContext(), "APP_STATUS", 3);

    public static boolean isNonProductionEnv() {
        return appEnv != 3;
    }

    /**
     * Codes 1, 2, 4 and 3 get their own labels; any other code gets the unknown label.
     */
    public static String getEnvName(int env) {
        switch (env) {
            case 1:
                return "开发环境";
            case 2:
                return "测试环境";
            case 4:
                return "预生产环境";
            case 3:
                return "生产环境";
            default:
                return "未知环境";
        }
    }

    public static final String SERVER_URL = "https://messenger.example/";
    public static final String PROJECT_NAME = "chatapp";
    public static final String PARAM_WIDTH = "w";
    public static final String PARAM_HEIGHT = "h";
}
