/*
 * Supplies the prompt texts for the bond confirmation flow, each read from the application
 * context's string resources on every call. The error and got-it texts come from
 * PcLoginPromptBase.
 */
package com.syralia.login.mvp.ui.activity.pc.prompt;

import com.syralia.base.BaseApplication;
import com.syralia.login.R;

public class BondPromptTexts extends PcLoginPromptBase {
    @Override
    public String getConfirmTitle() {
        return BaseApplication.getAppContext().getString(R.string.manager_confirm_bond);
    }

    @Override
    public String getConfirmButtonText() {
        return BaseApplication.getAppContext().getString(R.string.confirm_bond);
    }

    @Override
    public String getInvalidQrText() {
        return BaseApplication.getAppContext().getString(R.string.qrcode_invalid_please_rescan);
    }

    @Override
    public String getLogoutText() {
        // There is no logout text for this flow, so an empty string is returned instead of a
        // resource.
        return "";
    }

    @Override
    public String getCancelButtonText() {
        return BaseApplication.getAppContext().getString(R.string.cancel_login);
    }

    @Override
    public String getRescanText() {
        return BaseApplication.getAppContext().getString(R.string.normal_rescan);
    }
}
