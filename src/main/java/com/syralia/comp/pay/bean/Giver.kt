/*
 * Holds the giver details attached to a gift: avatar, display name and user id.
 */
package com.syralia.comp.pay.bean

data class Giver(var giverAvatar: String,// 赠送人头像
                 var giverName: String,//赠送人
                 var giverUserId: Long)
