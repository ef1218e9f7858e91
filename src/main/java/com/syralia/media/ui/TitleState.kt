/*
 * Chooses how a title moves: sliding linearly or floating upward.
 */
package com.syralia.media.ui

enum class TitleState {

    /**
     * 平滑移动
     */
    LINEAR,

    /**
     * 向上浮动
     */
    FLOATING
}
