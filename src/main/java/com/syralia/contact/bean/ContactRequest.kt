/*
 * Holds immutable data classes used as request payloads for contact lookups, searches and relation
 * changes. Defaults supply the type, size and limit values when callers leave them out.
 */
package com.syralia.contact.bean

object ContactRequest{
    data class VerifyUser(
        val user_id: String,
        val message: String? = null
    )

    data class RelationUpdate(
        val friend_id: String,
        val type: Int
    )

    data class SecretPassword(
        val password: String?
    )

    data class FansUser(
        val type: Int = 3,
        val keyword: String? = null,
        val offset: String? = null
    )

    data class SearchOfficial(
        val keyword: String,
        val offset: Long? = null,
        val size: Int = 20
    )

    /**
     * key and offset have no defaults, so callers must pass an offset, even if it is null.
     */
    data class SearchUser(
        val limit: Int = 20,
        val key: String,
        val offset: String?,
    )

    data class TagUser(
        val limit: Int = 20,
        val tagId: Long,
        val offset: String?,
    )
}
