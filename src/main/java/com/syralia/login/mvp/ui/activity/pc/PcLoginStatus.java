/*
 * Login states, each paired with an integer code from 10 to 13, with static conversions in both
 * directions.
 */
package com.syralia.login.mvp.ui.activity.pc;

public enum PcLoginStatus {
    /** 电脑端状态正常 */
    NORMAL(10),
    /** 二维码失效 */
    INVALID(11),
    /** 登录失败 */
    FAILED(12),
    LOGGING(13),
    ;

    private final int value;

    PcLoginStatus(int value) {
        this.value = value;
    }

    public static PcLoginStatus getStatus(int value) {
        switch (value) {
            case 10: return NORMAL;
            case 11: return INVALID;
            case 12: return FAILED;
            case 13: return LOGGING;
            // Unknown codes yield null, so callers must handle a missing status.
            default: return null;
        }
    }

    public static int getValue(PcLoginStatus status) {
        if (status == NORMAL) {
            return 10;
        } else if (status == INVALID) {
            return 11;
        } else if (status == FAILED) {
            return 12;
        } else if (status == LOGGING) {
            return 13;
        } else {
            // Null falls back to 10, so an unknown code converted to a status and back comes out
            // as NORMAL's code.
            return 10;
        }
    }
}
