/*
 * Holds integer error codes as public static final constants, each named after its own value, and
 * adds no behaviour beyond what it inherits from EventBusHelper. These are compile-time constants,
 * so their values are copied into the classes that use them, and changing one means recompiling
 * those callers too.
 */
package com.syralia.base.storage;

import com.syralia.lib.base.icon.EventBusHelper;

/**
 * Error code constants.
 */
public class ErrorCodes extends EventBusHelper {
    /**
     * Small codes and larger codes are interleaved in declaration order. The order has no effect;
     * only the values matter.
     */
    public final static int CODE_25 = 25;
    public final static int CODE_26 = 26;
    public final static int CODE_27 = 27;
    public final static int CODE_28 = 28;
    public final static int CODE_29 = 29;
    public final static int CODE_30 = 30;
    public final static int CODE_31 = 31;
    public final static int CODE_32 = 32;
    public final static int CODE_33 = 33;
    public final static int CODE_34 = 34;
    public final static int CODE_35 = 35;
    public final static int CODE_37 = 37;
    public final static int CODE_38 = 38;
    public final static int CODE_39 = 39;
    public final static int CODE_40 = 40;
    public final static int CODE_45 = 45;
    public final static int CODE_46 = 46;
    public final static int CODE_47 = 47;
    public final static int CODE_48 = 48;
    public final static int CODE_49 = 49;
    public final static int CODE_50 = 50;
    public final static int CODE_51 = 51;
    public final static int CODE_52 = 52;
    public final static int CODE_53 = 53;
    public final static int CODE_54 = 54;
    /**
     * CODE_0 is zero, which is also the default value of an int field, so a code variable that was
     * never assigned reads the same as this constant.
     */
    public final static int CODE_0 = 0;
    public final static int CODE_55 = 55;
    public final static int CODE_1000 = 1000;
    /**
     * CODE_52_ALT holds 52, the same value as CODE_52. Both names compare equal, and a switch
     * statement cannot use both as case labels.
     */
    public final static int CODE_52_ALT = 52;
    public final static int CODE_2000 = 2000;
    public final static int CODE_56 = 56;
    public final static int CODE_3000 = 3000;
    public final static int CODE_57 = 57;
    public final static int CODE_4000 = 4000;
    public final static int CODE_58 = 58;
    public final static int CODE_7000 = 7000;
    public final static int CODE_59 = 59;
    public final static int CODE_8000 = 8000;
    public final static int CODE_60 = 60;
    public final static int CODE_9000 = 9000;
    public final static int CODE_61 = 61;
    public final static int CODE_10000 = 10000;
    public final static int CODE_70 = 70;
    /**
     * The six-digit codes group by their leading digits, such as 130000 with 130001 and 130002, or
     * 140000 through 140007.
     */
    public final static int CODE_110000 = 110000;
    public final static int CODE_71 = 71;
    public final static int CODE_120000 = 120000;
    public final static int CODE_72 = 72;
    public final static int CODE_130000 = 130000;
    public final static int CODE_73 = 73;
    public final static int CODE_140000 = 140000;
    public final static int CODE_74 = 74;
    public final static int CODE_150000 = 150000;
    public final static int CODE_75 = 75;
    public final static int CODE_160000 = 160000;
    public final static int CODE_80 = 80;
    public final static int CODE_170000 = 170000;
    public final static int CODE_81 = 81;
    public final static int CODE_1 = 1;
    public final static int CODE_82 = 82;
    public final static int CODE_7 = 7;
    public final static int CODE_83 = 83;
    public final static int CODE_8 = 8;
    public final static int CODE_84 = 84;
    public final static int CODE_9 = 9;
    public final static int CODE_85 = 85;
    public final static int CODE_10 = 10;
    public final static int CODE_90 = 90;
    public final static int CODE_11 = 11;
    public final static int CODE_120003 = 120003;
    public final static int CODE_12 = 12;
    /**
     * The four-digit codes cluster the same way: 3000 with 3001 and 3022 to 3024, and 2000 with
     * 2031 and 2032.
     */
    public final static int CODE_3001 = 3001;
    public final static int CODE_13 = 13;
    public final static int CODE_130001 = 130001;
    public final static int CODE_3022 = 3022;
    public final static int CODE_130002 = 130002;
    public final static int CODE_3023 = 3023;
    public final static int CODE_140001 = 140001;
    public final static int CODE_140002 = 140002;
    public final static int CODE_3024 = 3024;
    public final static int CODE_140003 = 140003;
    public final static int CODE_140004 = 140004;
    public final static int CODE_140005 = 140005;
    public final static int CODE_140006 = 140006;
    public final static int CODE_140007 = 140007;
    public final static int CODE_2031 = 2031;
    public final static int CODE_2032 = 2032;
    /**
     * The 170000 group ends at 170003, the largest value declared here. An int holds far larger
     * values, so adding higher codes needs no wider type.
     */
    public final static int CODE_160001 = 160001;
    public final static int CODE_170001 = 170001;
    public final static int CODE_170002 = 170002;
    public final static int CODE_170003 = 170003;
}
