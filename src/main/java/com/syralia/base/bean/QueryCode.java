/*
 * Wraps a bare server result code in which 0 means success. isSuccess returns false silently for
 * 31003, and for other failures shows a toast only when RequestException.handGlobalError does not
 * take the code.
 */
package com.syralia.base.bean;

import com.syralia.base.network.RequestException;
import com.syralia.base.view.ToastUtils;

public class QueryCode {

    private int code;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        if (code == 31003) {
            return false;
        }
        boolean result = (code == 0);
        if (!result && !RequestException.handGlobalError(code)) {
            ToastUtils.showRes(RequestException.getMessageRes(code));
        }
        return result;
    }

    public boolean isTokenValid() {
        // False only for 99998; any other code, including failures, counts as a valid token.
        return (code != 99998);
    }
}
