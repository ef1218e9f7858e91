package com.syralia.utils.log

import com.syralia.utils.LogUtils

/** Logs a debug line through [LogUtils.Logger]. */
fun logger(msg: String) = LogUtils.Logger.log(msg)
