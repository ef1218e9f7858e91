/*
 * Holds nine consecutive integer error codes, 22415 through 22423, as named constants so callers
 * can compare result codes against names instead of literals.
 */
package com.syralia.contact.helper;

/**
 * 群组相关的错误码
 */
public class HobbyGroupErrorCodes {
    public static final int ERROR_22415 = 22415;
    public static final int ERROR_22416 = 22416;
    public static final int ERROR_22417 = 22417;
    public static final int ERROR_22418 = 22418;
    public static final int ERROR_22419 = 22419;
    public static final int ERROR_22420 = 22420;
    public static final int ERROR_22421 = 22421;
    public static final int ERROR_22422 = 22422;
    public static final int ERROR_22423 = 22423;
}
