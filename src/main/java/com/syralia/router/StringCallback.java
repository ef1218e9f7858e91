/*
 * Single-method callback that receives a string result.
 */
package com.syralia.router;

/**
 * 字符串结果回调
 */
public interface StringCallback {
    void onResult(String result);
}
