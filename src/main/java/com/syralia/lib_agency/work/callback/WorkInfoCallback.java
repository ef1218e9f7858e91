/*
 * Base callback that the other callback interfaces in this package extend to receive WorkInfo
 * updates.
 */
package com.syralia.lib_agency.work.callback;

import androidx.work.WorkInfo;

/**
 * 添加一个统一职责的工作信息回调，用于接收工作请求信息以及结果回调
 */
public interface WorkInfoCallback {

    void onWorkInfo(WorkInfo workInfo);
}
