/*
 * Supplies the prompt texts for the Camchat login flow from string resources, looked up on each
 * call. Unlike the bond, login and password variants, it also has a logout text.
 */
package com.syralia.login.mvp.ui.activity.pc.prompt;

import com.syralia.base.BaseApplication;
import com.syralia.login.R;

public class CamchatPromptTexts extends PcLoginPromptBase {
    @Override
    public String getConfirmTitle() {
        return BaseApplication.getAppContext().getString(R.string.login_pc_camchat_confirm);
    }
    @Override
    public String getConfirmButtonText() {
        return BaseApplication.getAppContext().getString(R.string.login_pc_camchat);
    }
    @Override
    public String getInvalidQrText() {
        return BaseApplication.getAppContext().getString(R.string.qrcode_invalid_please_rescan);
    }
    @Override
    public String getLogoutText() {
        // Returns a real resource here, where the bond, login and password variants return an
        // empty string.
        return BaseApplication.getAppContext().getString(R.string.logout_pc_camchat);
    }
    @Override
    public String getCancelButtonText() {
        return BaseApplication.getAppContext().getString(R.string.cancel_login);
    }
    @Override
    public String getRescanText() {
        return BaseApplication.getAppContext().getString(R.string.rescan_login);
    }
}
