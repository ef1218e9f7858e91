/*
 * Holds two integer constants in a companion object, read as Constants.VALUE_ONE and
 * Constants.VALUE_TWO.
 */
package com.syralia.base.constants

class Constants {
    companion object {
        const val VALUE_ONE = 1
        const val VALUE_TWO = 2
    }
}
