/*
 * Supplies the prompt texts for confirming a password change, looked up from string resources on
 * each call. Its texts match PasswordResetPromptTexts one for one.
 */
package com.syralia.login.mvp.ui.activity.pc.prompt;

import com.syralia.base.BaseApplication;
import com.syralia.login.R;

public class PasswordModifyPromptTexts extends PcLoginPromptBase {
    @Override
    public String getConfirmTitle() {
        return BaseApplication.getAppContext().getString(R.string.login_password_modify_confirm);
    }

    @Override
    public String getConfirmButtonText() {
        return BaseApplication.getAppContext().getString(R.string.confirm_modify);
    }

    @Override
    public String getInvalidQrText() {
        return BaseApplication.getAppContext().getString(R.string.qrcode_invalid_please_rescan);
    }

    @Override
    public String getLogoutText() {
        // Returns an empty string instead of a resource, as no logout text applies here.
        return "";
    }

    @Override
    public String getCancelButtonText() {
        // Uses the generic cancel string, not the cancel_login string that the login-style flows
        // use.
        return BaseApplication.getAppContext().getString(R.string.cancel);
    }

    @Override
    public String getRescanText() {
        return BaseApplication.getAppContext().getString(R.string.normal_rescan);
    }
}
