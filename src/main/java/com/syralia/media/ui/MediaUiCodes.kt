package com.syralia.media.ui

/**
 * Request codes of the media screens' results, numbered from one base so they stay apart from the host's.
 */
object MediaUiCodes {

    private const val BASE = 0x4D00

    fun requestCode(index: Int): Int = BASE + index
}
