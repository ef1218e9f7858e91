package com.syralia.comp.pay.bean

/**
 * One product in a sync reply ([ResponseProduction]): its id and the package file to download.
 */
data class ResponseProductionInfo(var tid: Long,
                                  var fileUrl: String?,
                                  var fileMd5: String?,
                                  var extra: String?)
