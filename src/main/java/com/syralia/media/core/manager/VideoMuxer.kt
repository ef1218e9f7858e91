/*
 * Copies encoded samples between containers without re-encoding. MediaExtractor reads the first
 * video track of a source and, optionally, the first audio track of a second file, and MediaMuxer
 * writes them into a new MPEG-4 file. Tracks are added before the muxer starts and samples are
 * written after it. probeMediaInfo reads the video track's keys but keeps no result.
 */
package com.syralia.media.core.manager

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.text.TextUtils
import java.io.IOException
import java.nio.ByteBuffer

class VideoMuxer {

    /**
     * Selects the first track whose MIME type begins with keyWord on the extractor as a side
     * effect, so later reads come from it. Tracks without a MIME type are skipped, and null is
     * returned for no match or a null extractor.
     */
    private fun findTrackFormat(extractor: MediaExtractor?, keyWord: String): MediaFormat? {
        if (extractor != null) {
            val trackCount = extractor.trackCount
            for (index in 0 until trackCount) {
                val trackFormat = extractor.getTrackFormat(index)
                val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                if (TextUtils.isEmpty(mime)) {
                    continue
                }
                if (mime!!.startsWith(keyWord)) {
                    extractor.selectTrack(index)
                    return trackFormat
                }
            }
        }
        return null
    }

    private fun writeTrack(extractor: MediaExtractor?, muxer: MediaMuxer, muxerTrackIndex: Int) {
        // Skips a null extractor or a negative index, which is the -1 left when a track was not
        // found.
        if (extractor == null || muxerTrackIndex < 0) {
            return
        }
        val inputBuffer = ByteBuffer.allocate(500 * 1024) //要保证造视频的分辨率跟这个分配的空间正相关
        val bufferInfo = MediaCodec.BufferInfo()
        while (true) {
            var sampleSize = extractor.readSampleData(inputBuffer, 0)
            // readSampleData returns -1 once the selected track is exhausted, and a zero-size
            // sample also ends the loop.
            if (sampleSize <= 0) {
                break
            }
            bufferInfo.flags = extractor.sampleFlags
            bufferInfo.offset = 0
            bufferInfo.size = sampleSize
            bufferInfo.presentationTimeUs = extractor.sampleTime
            muxer.writeSampleData(muxerTrackIndex, inputBuffer, bufferInfo)
            extractor.advance()
        }
    }


    @Throws(IOException::class)
    fun probeMediaInfo(videoSrc: String?) {
        videoSrc?.let {
            val extractor = MediaExtractor()
            extractor.setDataSource(it)
            val videoTrackFormat = findTrackFormat(extractor, "video/")

            // Reads the keys into locals only; nothing is returned or stored. A key the video track
            // lacks, such as the audio ones, reads as 0.
            videoTrackFormat?.apply {
                var mWidth = getInteger(MediaFormat.KEY_WIDTH)
                var mHeight = getInteger(MediaFormat.KEY_HEIGHT)
                var mDuration: Long = getLong(MediaFormat.KEY_DURATION)
                var mRotation: Long = if (containsKey("rotation-degrees")) getInteger("rotation-degrees").toLong() else 0
                var mSamplingRate = if (containsKey(MediaFormat.KEY_SAMPLE_RATE)) getInteger(MediaFormat.KEY_SAMPLE_RATE) else 0
                var mBitRate = if (containsKey(MediaFormat.KEY_BIT_RATE)) getInteger(MediaFormat.KEY_BIT_RATE) else 0
                var mChannelCount = if (containsKey(MediaFormat.KEY_CHANNEL_COUNT)) getInteger(MediaFormat.KEY_CHANNEL_COUNT) else 0
                var mColorFormat = if (containsKey(MediaFormat.KEY_COLOR_FORMAT)) getInteger(MediaFormat.KEY_COLOR_FORMAT) else 0
                var mFrameRate = if (containsKey(MediaFormat.KEY_FRAME_RATE)) getInteger(MediaFormat.KEY_FRAME_RATE) else 0

            }

        }
    }

    /**
     * 封装视频
     */
    @Throws(IOException::class)
    fun muxVideo(sourcePath: String?, saveFilePath: String): Boolean {
        // Same as muxVideoAndAudio with no audio path, so only the source's first video track is
        // copied.
        return muxVideoAndAudio(sourcePath, saveFilePath)
    }


    /**
     * 封装视频
     */
    @Throws(IOException::class)
    fun muxVideoAndAudio(sourcePath: String?, saveFilePath: String, audioPath: String? = null): Boolean {
        // A null sourcePath returns false without touching saveFilePath; otherwise true is
        // returned once muxing finishes, and errors thrown by the media classes propagate rather
        // than becoming false.
        sourcePath?.let {
            val muxer = MediaMuxer(saveFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            var videoTrackIndex = -1
            var audioTrackIndex = -1

            var extractor = MediaExtractor()
            extractor.setDataSource(it)
            var audioExtractor: MediaExtractor? = null
            val videoTrackFormat = findTrackFormat(extractor, "video/")
            videoTrackFormat?.let {
                videoTrackIndex = muxer.addTrack(videoTrackFormat)
            }
            // Audio comes only from this separate file's first audio track; the video source's own
            // audio is not copied.
            audioPath?.let {
                audioExtractor = MediaExtractor()
                audioExtractor!!.setDataSource(audioPath)
                val audioTrackFormat = findTrackFormat(audioExtractor, "audio/")
                audioTrackFormat?.let {
                    audioTrackIndex = muxer.addTrack(audioTrackFormat)
                }
            }

            // Every addTrack call must come before start and every writeSampleData after it, so
            // track setup has to finish first.
            muxer.start()
            // All video samples are written first, then all audio samples; they are not
            // interleaved by timestamp.
            writeTrack(extractor, muxer, videoTrackIndex)
            if (audioExtractor != null) {
                writeTrack(audioExtractor!!, muxer, audioTrackIndex)
            }

            extractor.release()
            audioExtractor?.release()
            muxer.stop()
            muxer.release()
            return true
        }
        return false
    }
}
