/*
 * A response holding an offset string and a nullable list of users, each with profile and relation
 * codes.
 */
package com.syralia.contact.bean

object ResponseTagUser {

    data class Response(
        val offset: String?,
        val list: MutableList<User>?
    )

    /**
     * relation is the only var, so a held User can have its relation code changed in place. avatar
     * may be null.
     */
    data class User(
        val userId: String,
        val nickName: String,
        val avatar: String?,
        /**
         * 性别(1.男、2.女)
         */
        val gender: Int,
        /**
         * 年龄
         */
        val age: Int,
        /**
         * 是否兴趣标签 1. 是
         */
        val type: Int,
        /**
         * relation 1.关注 2.互关 3.取消关注
         */
        var relation: Int,
        /**
         * 1.沉浸模式 2.普通模式 3.关闭消息
         */
        val friendMode: Int
    )

}
