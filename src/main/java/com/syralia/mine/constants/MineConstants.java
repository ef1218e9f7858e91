/*
 * Adds five numeric result codes to those inherited from ErrorCodes, each equal to the number in
 * its name.
 */
package com.syralia.mine.constants;

import com.syralia.base.storage.ErrorCodes;

public class MineConstants extends ErrorCodes {

    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;

    public static final int CODE_4001 = 4001;

    public static final int CODE_4002 = 4002;

    public static final int CODE_4003 = 4003;

}
