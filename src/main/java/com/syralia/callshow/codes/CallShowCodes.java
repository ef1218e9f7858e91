/*
 * Adds request codes for the call show list and detail requests to those inherited from
 * ErrorCodes.
 */
package com.syralia.callshow.codes;

import com.syralia.base.storage.ErrorCodes;

public class CallShowCodes extends ErrorCodes {

    public static final int REQUEST_CALL_SHOW_LIST = 120001;

    public static final int REQUEST_CALL_SHOW_DETAIL = 120002;

}
