/*
 * Stand-in for the Huawei HMS Agent (com.huawei.android.hms.agent), not served here. Connecting
 * and the push calls answer 0 when Huawei Mobile Services (com.huawei.hwid) is installed and a
 * failure code otherwise. No push message arrives by itself.
 */
package com.huawei.android.hms.agent.push.handler;

public interface GetPushStateHandler {
    void onResult(int rst);
}
