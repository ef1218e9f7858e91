/*
 * Holds the OPPO vendor tag with app key and secret string constants, without getters.
 */
package com.syralia.lib.oppo.push;

/**
 * @Description: oppo推送配置
 */
public class OppoPushConfig {
    public static final String vendor = "oppo";
    public static final String appKey = "YOUR_OPPO_APP_KEY";
    public static final String appSecret = "YOUR_OPPO_APP_SECRET";
}
