/*
 * Copies a camera Image's cropped YUV planes into one NV21 byte array: the full-resolution Y plane
 * first, then V and U samples interleaved in half-resolution rows. Each plane is read row by row
 * from its ByteBuffer, honouring row and pixel strides, with a bulk copy when both input and
 * output samples are packed.
 */
package com.syralia.ext

import android.graphics.ImageFormat
import android.media.Image
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun Image.generateNV21Data(): ByteArray {
    val crop = cropRect
    val format = format
    val width = crop.width()
    val height = crop.height()
    val planes = planes
    var data = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
    val rowData = ByteArray(planes[0].rowStride)

    var channelOffset = 0
    var outputStride = 1
    for (i in planes.indices) {
        // Y fills the start; V (plane 2) and U (plane 1) are interleaved after it
        when (i) {
            0 -> {
                channelOffset = 0;outputStride = 1
            }
            1 -> {
                // U lands one byte after V, so each pair comes out V then U, as NV21 orders them.
                channelOffset = width * height + 1;outputStride = 2
            }
            2 -> {
                channelOffset = width * height;outputStride = 2
            }
        }

        val buffer = planes[i].buffer
        val rowStride = planes[i].rowStride
        val pixelStride = planes[i].pixelStride

        val shift = if (i == 0) 0 else 1
        val w = width shr shift
        val h = height shr shift
        buffer.position(rowStride * (crop.top shr shift) + pixelStride * (crop.left shr shift))
        for (row in 0 until h) {
            var length: Int
            if (pixelStride == 1 && outputStride == 1) {
                length = w
                buffer[data, channelOffset, length]
                channelOffset += length
            } else {
                // Spans only from the first to the last wanted sample, so the final row never
                // reads past the buffer's end.
                length = (w - 1) * pixelStride + 1
                buffer[rowData, 0, length]
                for (col in 0 until w) {
                    data[channelOffset] = rowData[col * pixelStride]
                    channelOffset += outputStride
                }
            }
            // Row padding is skipped only between rows.
            if (row < h - 1) {
                buffer.position(buffer.position() + rowStride - length)
            }
        }
    }
    return data
}
