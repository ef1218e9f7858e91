package com.syralia.login.mvp.ui.activity.pc;

/**
 * What a scanned QR code asks to approve; the wire value is the scan info's "type".
 */
public enum PcLoginType {
    LOGIN,
    BOND,
    LOGIN_PC,
    PASSWORD_MODIFY,
    PASSWORD_RESET;

    /**
     * 3 is the PC client (the default of the "type" extra); unknown values count as a plain login.
     */
    public static PcLoginType transformToPcLoginType(int type) {
        switch (type) {
            case 2: return BOND;
            case 3: return LOGIN_PC;
            case 4: return PASSWORD_MODIFY;
            case 5: return PASSWORD_RESET;
            default: return LOGIN;
        }
    }
}
