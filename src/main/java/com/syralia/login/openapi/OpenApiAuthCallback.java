/*
 * Receives the result code of an open-platform authorization request.
 */
package com.syralia.login.openapi;

/**
 * 开放平台授权回调接口
 */
public interface OpenApiAuthCallback {

    void onResult(int code);


}
