/*
 * Integer codes in the 110000 range, added to ErrorCodes by subclassing; CODE_110005 is marked
 * deprecated.
 */
package com.syralia.community.location;

import com.syralia.base.storage.ErrorCodes;

public class CommunityCodes extends ErrorCodes {

    public static final int CODE_110002 = 110002;

    public static final int CODE_110003 = 110003;

    @Deprecated
    public static final int CODE_110005 = 110005;

    public static final int CODE_110006 = 110006;

    public static final int CODE_110007 = 110007;

    public static final int CODE_110008 = 110008;

    public static final int CODE_110009 = 110009;


}
