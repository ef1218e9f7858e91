package com.syralia.base.bean.request

// 上传用户信息
const val TYPE_USER_REPORT = 0x01

// 上传日志
const val TYPE_LOG_REPORT = 0x02
