/*
 * Copies a chosen image into the picture directory and points the decorator at the copy; a null
 * file leaves everything unchanged.
 */
package com.syralia.media.ui.view.frag

import com.syralia.media.core.bean.Decorator
import com.syralia.media.core.manager.FileManager
import com.syralia.utils.FileExtensionUtils
import com.syralia.utils.FileUtils
import java.io.File

internal class AddImageDecoratorLambda(
    private val prefix: String,
    private val frag: VideoEditorFrag,
    private val decorator: Decorator
) : (File?) -> Unit {

    override fun invoke(file: File?) {
        if (null != file) {
            decorator.apply {
                // The extension gets a leading dot, and the match below is case-sensitive, so only
                // an exact lowercase ".png" or ".gif" picks 1 or 2.
                format = ".${FileExtensionUtils.getExtension(file.absolutePath)}"
                // png and gif get their own path index, everything else uses 0
                val index = when (format) {
                    ".png" -> 1
                    ".gif" -> 2
                    else -> 0
                }
                val destPath = FileManager.buildPictureFilePath(prefix, index)
                // The copy is made before applyDecoratorSource so the decorator receives a path
                // that already holds the file.
                FileUtils.copyFile(file.absolutePath, destPath)
                frag.applyDecoratorSource(destPath, decorator)
            }
        }
    }
}
