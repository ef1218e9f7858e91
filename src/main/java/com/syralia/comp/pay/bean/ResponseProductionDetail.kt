/*
 * Holds one product's price, cover image, file URL with its MD5 value, validity time, sales count
 * and timestamps.
 */
package com.syralia.comp.pay.bean

data class ResponseProductionDetail(var id: Long, var type: Int, var price: Int, var coverImageUrl: String, var fileUrl: String, var fileMd5: String, var validTime: Long, var saleCount: Int, var created: Long, var updated: Long)
