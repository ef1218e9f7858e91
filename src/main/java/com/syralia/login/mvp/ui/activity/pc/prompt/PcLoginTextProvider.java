package com.syralia.login.mvp.ui.activity.pc.prompt;

/**
 * Texts a PC-login screen shows for one kind of scanned request.
 */
public interface PcLoginTextProvider {

    String getConfirmTitle();

    String getConfirmButtonText();

    String getInvalidQrText();

    String getLogoutText();

    String getCancelButtonText();

    String getRescanText();

    String getErrorMessage(int result);

    String getGotItText();
}
