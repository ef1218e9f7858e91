/*
 * Pairs a device environment with a log URL in one request object.
 */
package com.syralia.mine.bean.request

import com.syralia.mine.bean.DeviceEnv

class ReportLogRequest(val env: DeviceEnv, val logUrl: String)
