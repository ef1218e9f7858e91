/*
 * Supplies the prompt texts for the plain login confirmation, each resolved from string resources
 * per call. The shared error and got-it texts come from PcLoginPromptBase.
 */
package com.syralia.login.mvp.ui.activity.pc.prompt;

import com.syralia.base.BaseApplication;
import com.syralia.login.R;

public class LoginPromptTexts extends PcLoginPromptBase {
    @Override
    public String getConfirmTitle() {
        return BaseApplication.getAppContext().getString(R.string.login_confirm);
    }

    @Override
    public String getConfirmButtonText() {
        return BaseApplication.getAppContext().getString(R.string.login_official_plaform);
    }

    @Override
    public String getInvalidQrText() {
        return BaseApplication.getAppContext().getString(R.string.qrcode_invalid_please_rescan);
    }

    @Override
    public String getLogoutText() {
        // Returns an empty string rather than a resource, because this flow defines no logout
        // text.
        return "";
    }

    @Override
    public String getCancelButtonText() {
        return BaseApplication.getAppContext().getString(R.string.cancel_login);
    }

    @Override
    public String getRescanText() {
        // Shares rescan_login with the Camchat variant, while the bond and password flows use
        // normal_rescan.
        return BaseApplication.getAppContext().getString(R.string.rescan_login);
    }
}
