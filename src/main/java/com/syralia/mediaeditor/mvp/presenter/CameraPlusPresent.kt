/*
 * Camera-screen presenter that reuses PhotoVideoPresent's loading with a new EmojiListProvider.
 */
package com.syralia.mediaeditor.mvp.presenter

import com.syralia.mediaeditor.emoji.EmojiListProvider
import com.syralia.mediaeditor.mvp.ui.frag.CameraPlusFrag

class CameraPlusPresent(private val viewPlus: CameraPlusFrag) : PhotoVideoPresent(viewPlus, EmojiListProvider()) {
    /**
     * Keeps 1 and 2 as they are and maps any other value, e.g. 7, to 0.
     */
    fun mapType(type: Int): Int {
        var _type = 0
        when (type) {
            1 -> {
                _type = 1
            }
            2 -> {
                _type = 2
            }
            else -> {
                _type = 0
            }
        }

        return _type
    }
}
