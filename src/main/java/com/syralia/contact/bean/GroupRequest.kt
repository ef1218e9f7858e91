/*
 * Request payloads for group chats: saving a room to the address book, room details, member lists
 * and interest-group queries. They are plain data holders with no behavior or shared state.
 */
package com.syralia.contact.bean

/**
 * Only a namespace. Member keeps a mutable id list that callers can change after construction, and
 * both HobbyGroup fields default to null.
 */
object GroupRequest {

    /**
     * 保存至通讯录
     */
    data class SaveToAddressBook(
        val roomId: String,
        /**
         * 是否保存至本地通讯录
         */
        val toAddressBook: Boolean
    )

    /**
     * 房间信息
     */
    data class RoomInfo(
        /**
         * 房间ID
         */
        val id: String,
        /**
         * 房间名称
         */
        val name: String?,
        /**
         * 房间icon
         */
        val icon: String? = null
    )

    /**
     * 群聊成员
     */
    data class Member(
        val id: String,
        /**
         * 成员Id 列表
         */
        val members: MutableList<String>
    )

    /**
     * 兴趣群组请求
     */
    data class HobbyGroup(
        // 豆丁号
        val key_word: String? = null,
        val tag_menu_id: Long? = null
    )
}
