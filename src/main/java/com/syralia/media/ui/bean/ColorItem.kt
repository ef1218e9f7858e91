/*
 * Settings for one selectable swatch, whose type is one of the three companion constants.
 */
package com.syralia.media.ui.bean

import android.graphics.Color

class ColorItem {

    companion object {
        const val TEXT_COLOR = 1

        const val DOODLE_COLOR = 0

        const val MOSAIC_SIZE = 2
    }

    var type: Int = 0

    var radius: Int = 0

    var select: Boolean = false

    var color: Int = 0

    /**
     * The outline color defaults to white, while its radius and width start at 0.
     */
    var strokeColor: Int = Color.WHITE

    var strokeRadius: Int = 0

    var strokeWidth: Int = 0

}
