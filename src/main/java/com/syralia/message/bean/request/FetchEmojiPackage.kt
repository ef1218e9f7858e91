/*
 * Request parameters: an optional offset, plus size and subCount defaulting to 20 and 6.
 */
package com.syralia.message.bean.request

data class FetchEmojiPackage(
    val offset: String?,
    val size: Int = 20,
    val subCount: Int = 6
)
