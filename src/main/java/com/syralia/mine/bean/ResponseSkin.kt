/*
 * Groups a list of TempSkin entries with a nullable offset and an empty flag.
 */
package com.syralia.mine.bean

data class ResponseSkin(
    var list: List<TempSkin>,
    var offset: String?,
    var empty: Boolean
)
