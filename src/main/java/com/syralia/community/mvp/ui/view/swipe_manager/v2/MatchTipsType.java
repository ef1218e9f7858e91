/*
 * Five constants naming kinds of tips; they carry no data, and their declaration order fixes each
 * ordinal.
 */
package com.syralia.community.mvp.ui.view.swipe_manager.v2;

public enum MatchTipsType {

    /**
     * 教程
     */
    TUTOR,

    /**
     * 背景图
     */
    UPDATE_ALBUM,

    RECORD,

    /**
     * 头像
     */
    UPLOAD_AVATAR,

    /**
     * 拒绝匹配的卡片
     */
    REJECT_MATCH,
}
