/*
 * Supplies the preference key under which the selected style's key is stored.
 */
package com.syralia.qrcode.config;

import com.syralia.base.util.AppConfigKeys;

/**
 * FileName: QRCodeSettings
 *
 */
public class QRCodeSettings extends AppConfigKeys{
    public static final String STYLE_KEY = "QRCODE_STYLE";
}
