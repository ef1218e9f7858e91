/*
 * Wraps one MediaRecorder at a time for either microphone-only or camera-plus-microphone capture
 * to a file path. Both public start methods go through startRecording, which sets the recording
 * flag before preparing and clears it again if prepare or start throws. stopRecording checks that
 * flag, then stops and releases the recorder and returns the path.
 */
package com.syralia.media.core.camera

import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder

/**
 * 音频 / 视频录制器
 * 封装 MediaRecorder
 */
class VideoRecorder {

    private var recorder: MediaRecorder? = null
    private var recording  = false
    private var outputPath: String? = null

    /**
     * @param mCamera 为 null 时仅录制音频；否则录制音视频
     * @param degrees 视频方向提示（仅视频录制时有效）
     */
    private fun startRecording(path: String, mCamera: Camera?, degrees: Int): Boolean {
        outputPath = path
        // Set before prepare so that stopRecording sees an active session; the catch below clears
        // it again on failure.
        recording  = true
        val r = MediaRecorder()
        recorder   = r
        r.setOutputFile(path)
        r.setAudioSource(MediaRecorder.AudioSource.MIC)
        // Sources are set before setProfile because the profile also sets the output format and
        // encoders, which MediaRecorder accepts only after its sources.
        if (mCamera != null) {
            r.setCamera(mCamera)
            r.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            r.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P))
            // degrees is written into the output as an orientation hint, and the frames themselves
            // are not rotated.
            r.setOrientationHint(degrees)
        } else {
            r.setAudioSamplingRate(44100)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        }

        return try {
            r.prepare()
            r.start()
            true
        } catch (e: Exception) {
            // On failure the recorder is released and cleared, so a later stopRecording returns
            // the empty string.
            e.printStackTrace()
            recording = false
            r.release()
            recorder  = null
            false
        }
    }

    fun startAudioRecording(outputPath: String): Boolean {
        return startRecording(outputPath, null, 0)
    }

    fun startVideoRecording(outputPath: String,camera: Camera,rotation:Int): Boolean {
        return startRecording(outputPath,camera,rotation)
    }

    fun stopRecording(): String? {
        // Three outcomes: an empty string when nothing is recording, null when stop throws, and
        // otherwise the path passed to the last start.
        if (!recording) {
            return ""
        }
        recording = false
        recorder?.setOnErrorListener(null)
        recorder?.setOnInfoListener(null)
        recorder?.setPreviewDisplay(null)
        try {
            recorder?.stop()
        }catch (e: Exception) {
            e.printStackTrace()
            recorder?.release()
            return null
        }
        recorder?.release()
        recorder = null
        return outputPath
    }
}
