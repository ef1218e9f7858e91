/*
 * Holds the request or result code used by permission flows.
 */
package com.syralia.base.constants;

public class RequestCodes {

    public static final int RESULT_CODE_PERMISSION = 10117;
}
