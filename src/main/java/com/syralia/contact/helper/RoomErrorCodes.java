/*
 * Holds six consecutive integer error codes, 21001 through 21006, as named constants for
 * comparison with result codes.
 */
package com.syralia.contact.helper;

/**
 * 群组相关的错误码
 */
public class RoomErrorCodes {
    public static final int ERROR_21001 = 21001;
    public static final int ERROR_21002 = 21002;
    public static final int ERROR_21003 = 21003;
    public static final int ERROR_21004 = 21004;
    public static final int ERROR_21005 = 21005;
    public static final int ERROR_21006 = 21006;
}
