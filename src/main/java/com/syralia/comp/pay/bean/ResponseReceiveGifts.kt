package com.syralia.comp.pay.bean

/**
 * One page of gift records (gift wall or gift log); offset is the cursor of the next page.
 */
data class ResponseReceiveGifts(var offset: String?, var list: MutableList<Gift>?)
