/*
 * Generic response envelope that holds a result code and a typed data payload, where code 0 means
 * success. The isSuccess variants differ in how they report a failure: they let RequestException
 * handle the code first and fall back to a toast from showErrorMessageToast, or they stay silent.
 * The other is methods each test for one fixed code, and transform wraps data in an Optional.
 */
package com.syralia.base.bean;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.network.RequestException;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.network.bean.Optional;

public class QueryResult<T> {

    private static final String TAG = "QueryResult";

    private int code;
    private T data;

    public QueryResult() {
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isBanned() {
        return 45002 == this.code;
    }

    public boolean isBreakRelation() {
        return 45001 == this.code;
    }

    public boolean isGroupBanned() {
        return 52001 == this.code;
    }

    public boolean isSuccess() {
        boolean result = (code == 0);
        if (!result && !RequestException.handGlobalError(code)) {
            showErrorMessageToast();
        }
        return result;
    }

    /**
     * Lets the caller choose at runtime between the toasting isSuccess and the silent
     * isSuccessNoHint.
     */
    public boolean isSuccess(boolean hint) {
        return hint ? isSuccess() : isSuccessNoHint();
    }

    /**
     * Works like isSuccess, but asks RequestException.handError instead of handGlobalError before
     * deciding to show a toast.
     */
    public boolean isSuccessNoHandLock() {
        boolean result = (code == 0);
        if (!result && !RequestException.handError(code)) {
            showErrorMessageToast();
        }
        return result;
    }

    public boolean isSuccessNoHint() {
        // The global handler still runs for its side effects, but its result is ignored and no
        // toast is shown.
        RequestException.handGlobalError(code);
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean shouldToConvasation() {
        return 42059 == code ;
    }

    public void showErrorMessageToast() {
        int stringResource = RequestException.getMessageRes(code);
        // Only the generic network error text gets the code appended: code 502 shows that text
        // followed by (502). Any other code shows its mapped string alone.
        if(R.string.base_network_error==stringResource){
            ToastUtils.showText(String.format("%s(%d)", ResourceUtils.getString3(BaseApplication.getAppContext(),stringResource),code));
        }else {
            ToastUtils.showRes(RequestException.getMessageRes(code));
        }
    }

    public Optional<T> transform() {
        return new Optional<>(data);
    }
}
