package com.syralia.mine.bean

/*
* 参数说明：
* cellularNetwork 网络信息
* countryCode 国家代码
* */
data class DeviceEnv(
    val webocketUrl: String?,
    val appUrl: String?,
    val ip4: String?,
    val ip6: String?,
    val isWifi : Boolean,
    val cellularNetwork: String?,
    val deviceId: Long,
    val appVersion: String?,
    val os: String?,
    val lang: String?,
    val countryCode: String?
)
