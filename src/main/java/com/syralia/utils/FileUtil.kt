package com.syralia.utils

import java.io.File

/**
 * Directory helpers of the camera.
 */
object FileUtil {

    /** Creates the directory at [path] with its parents when it doesn't exist yet. */
    fun makeSureDirExists(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }
}
