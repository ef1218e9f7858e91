package com.syralia.login.mvp.ui.activity.pc.prompt;

/**
 * Picks the text set for the scan type passed to the PC-login screens (see PcLoginType).
 */
public final class PcLoginTextProviderFactory {

    private PcLoginTextProviderFactory() {
    }

    public static PcLoginTextProvider create(int type) {
        switch (type) {
            case 2: return new BondPromptTexts();
            case 3: return new CamchatPromptTexts();
            case 4: return new PasswordModifyPromptTexts();
            case 5: return new PasswordResetPromptTexts();
            default: return new LoginPromptTexts();
        }
    }
}
