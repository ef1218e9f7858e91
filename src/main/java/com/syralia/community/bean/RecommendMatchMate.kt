/*
 * Holds one user's id, nickname, gender, avatar, age and distance.
 */
package com.syralia.community.bean

data class RecommendMatchMate(
    var userId: Long,
    var nickName: String?,
    var gender: Int,
    var avatar: String?,
    var age: Int,
    var distance: Double,
)
