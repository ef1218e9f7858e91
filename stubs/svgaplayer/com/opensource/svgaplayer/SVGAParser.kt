// Stand-in for SVGAPlayer (com.opensource.svgaplayer) SVGAParser: reads an SVGA file (2.x: zlib-compressed
// protobuf MovieEntity; 1.x: zip holding movie.spec JSON) from a stream, url or asset on a worker thread and
// hands back an SVGAVideoEntity with the movie's view box, frame rate and frame count on the main thread.
// The sprites and images are not decoded (no SVGA rendering here).
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.Inflater
import java.util.zip.ZipInputStream

class SVGAParser(context: Context?) {

    private var appContext: Context? = context?.applicationContext

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val context = appContext
        if (context == null) {
            callback?.let { main.post { it.onError() } }
            return
        }
        worker.execute {
            try {
                decodeFromInputStream(context.assets.open(name), name, callback, true)
            } catch (e: Exception) {
                callback?.let { main.post { it.onError() } }
            }
        }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        worker.execute {
            try {
                decodeFromInputStream(url.openStream(), url.toString(), callback, true)
            } catch (e: Exception) {
                callback?.let { main.post { it.onError() } }
            }
        }
    }

    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?,
                              closeInputStream: Boolean = false) {
        worker.execute {
            val entity = try {
                parse(inputStream.readBytes())
            } catch (e: Exception) {
                null
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close()
                    } catch (ignored: Exception) {
                    }
                }
            }
            callback?.let { cb -> main.post { if (entity != null) cb.onComplete(entity) else cb.onError() } }
        }
    }

    private fun parse(bytes: ByteArray): SVGAVideoEntity? {
        if (bytes.size > 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()) {
            return parseZip(bytes)
        }
        val inflater = Inflater()
        inflater.setInput(bytes)
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (!inflater.finished()) {
            val count = inflater.inflate(buffer)
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
            out.write(buffer, 0, count)
        }
        inflater.end()
        return parseMovieEntity(out.toByteArray())
    }

    private fun parseZip(bytes: ByteArray): SVGAVideoEntity? {
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                if (entry.name.endsWith("movie.spec")) {
                    val movie = JSONObject(String(zip.readBytes())).getJSONObject("movie")
                    val viewBox = movie.optJSONObject("viewBox")
                    return SVGAVideoEntity(viewBox?.optDouble("width", 0.0) ?: 0.0,
                            viewBox?.optDouble("height", 0.0) ?: 0.0,
                            movie.optInt("fps", 20), movie.optInt("frames", 0))
                }
                entry = zip.nextEntry
            }
        }
        return null
    }

    /** MovieEntity field 2 is MovieParams { float viewBoxWidth = 1; float viewBoxHeight = 2; int32 fps = 3; int32 frames = 4 }. */
    private fun parseMovieEntity(data: ByteArray): SVGAVideoEntity? {
        val reader = ProtoReader(data, 0, data.size)
        while (reader.hasMore()) {
            val tag = reader.varint().toInt()
            if (tag ushr 3 == 2 && tag and 7 == 2) {
                val length = reader.varint().toInt()
                val params = ProtoReader(data, reader.pos, reader.pos + length)
                var width = 0.0
                var height = 0.0
                var fps = 20
                var frames = 0
                while (params.hasMore()) {
                    val paramTag = params.varint().toInt()
                    when (paramTag ushr 3) {
                        1 -> width = params.float32().toDouble()
                        2 -> height = params.float32().toDouble()
                        3 -> fps = params.varint().toInt()
                        4 -> frames = params.varint().toInt()
                        else -> params.skip(paramTag and 7)
                    }
                }
                return SVGAVideoEntity(width, height, fps, frames)
            }
            reader.skip(tag and 7)
        }
        return null
    }

    private class ProtoReader(val data: ByteArray, var pos: Int, val end: Int) {
        fun hasMore() = pos < end

        fun varint(): Long {
            var result = 0L
            var shift = 0
            while (pos < end) {
                val b = data[pos++].toInt()
                result = result or ((b and 0x7f).toLong() shl shift)
                if (b and 0x80 == 0) break
                shift += 7
            }
            return result
        }

        fun float32(): Float {
            val bits = (data[pos].toInt() and 0xff) or ((data[pos + 1].toInt() and 0xff) shl 8) or
                    ((data[pos + 2].toInt() and 0xff) shl 16) or ((data[pos + 3].toInt() and 0xff) shl 24)
            pos += 4
            return java.lang.Float.intBitsToFloat(bits)
        }

        fun skip(wireType: Int) {
            when (wireType) {
                0 -> varint()
                1 -> pos += 8
                2 -> pos += varint().toInt()
                5 -> pos += 4
                else -> pos = end
            }
        }
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())
        private val worker = Executors.newCachedThreadPool()
        private val shared = SVGAParser(null)

        fun shareParser(): SVGAParser = shared
    }
}
