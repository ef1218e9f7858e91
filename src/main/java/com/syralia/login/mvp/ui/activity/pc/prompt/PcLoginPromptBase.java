/*
 * Gives the prompt text sets that extend it one shared error-message mapping and got-it text.
 * Subclasses then only supply their flow-specific strings for PcLoginTextProvider.
 */
package com.syralia.login.mvp.ui.activity.pc.prompt;

import com.syralia.base.BaseApplication;
import com.syralia.login.R;

public abstract class PcLoginPromptBase implements PcLoginTextProvider {
    @Override
    public String getErrorMessage(int result) {
        String message;
        // Result codes 42104 and 42088 each get their own message; any other value falls back to
        // operation_failed.
        if (result == 42104) {
            message = BaseApplication.getAppContext().getString(R.string.bond_failed_limit_5);
        } else if (result == 42088) {
            message = BaseApplication.getAppContext().getString(R.string.base_bind_phone_faile);
        } else {
            message = BaseApplication.getAppContext().getString(R.string.operation_failed);
        }

        return message;
    }

    @Override
    public String getGotItText() {
        return BaseApplication.getAppContext().getString(R.string.i_got_it);
    }
}
