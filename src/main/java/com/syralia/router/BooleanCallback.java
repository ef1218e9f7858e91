/*
 * Single-method callback that receives a boolean result.
 */
package com.syralia.router;

/**
 * 布尔结果回调
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
