package com.syralia.lib_agency.method.callback;

/**
 * 结果回调
 */
public interface ResultCallback {

    /**
     * 结果
     */
    void onResult(String result);
}
