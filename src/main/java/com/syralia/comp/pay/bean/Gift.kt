/*
 * Holds one gift record with its optional giver, the product and quantity given, and creation and
 * update timestamps.
 */
package com.syralia.comp.pay.bean

data class Gift(var id: Long,//赠送记录Id
                var giver: Giver?,//赠送人
                var productId: Long,
                var productType: Int,
                var productName: String,
                var productPic: String,
                var quantity: Int,//数量
                var created: Long,//赠送时间
                var updated: Long)
