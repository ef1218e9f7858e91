/*
 * Callback through which LocationHelper reports failure, provider registration and each new fix.
 */
package com.syralia.community.location;

public interface LocationCallback {

    /**
     * 定位失败
     */
    void onFailure();

    /**
     * 已开始请求位置更新
     */
    void onProviderReady();

    /**
     * 定位坐标更改（定位成功）
     */
    void onLocationChanged();
}
