package com.syralia.base.storage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.csf.lame4android.utils.FLameUtils;
import com.syralia.base.R;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Singleton manager for audio recording.
 * Handles PCM recording, volume monitoring, and MP3 encoding.
 */
public class RecorderManager {

    /**
     * These three values must match both the AudioRecord setup and the MP3 encoder input, or the
     * output will play at the wrong speed.
     */
    private static final int SAMPLE_RATE = 16000;           // Sample rate in Hz
    private static final int CHANNEL_MONO = 1;              // Mono audio
    private static final int BITS_PER_SAMPLE = 16;          // 16-bit PCM

    private static final String TAG = "RecorderManager";
    public static RecorderManager INSTANCE;
    
    // Recording configuration
    private int maxDuration = 60_000;   // Maximum recording duration in milliseconds
    private int minDuration = 1_000;    // Minimum recording duration in milliseconds
    
    // Volume detection configuration
    private static int volumeBase = 1000;   // Base value for volume level scaling
    /**
     * Volume is RMS divided by volumeBase / volumeStep = 100, so full-scale PCM (about 32767) maps
     * to roughly 328.
     */
    private static int volumeStep = 10;     // Steps for volume monitoring
    
    // Recording state
    private boolean recording = false;
    /**
     * Reset to zero on each start so onDurationChanged fires once per whole second.
     */
    private long lastSeconds = 0;           // Last recorded second (to avoid duplicate UI updates)
    
    // Recording file
    private File outputFile;
    
    // Audio recording objects
    private Handler handler;
    private AudioRecord audioRecord;
    private short[] buffer;
    private Thread writerThread;
    
    // Dialog for UI feedback
    private Dialog dialog;
    
    // Recording timing
    private long startTime;
    
    // Listener for recording events
    private RecordListener listener;

    /**
     * Get the singleton instance.
     *
     * @return The recorder manager instance
     */
    public static RecorderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RecorderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecorderManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Initialize the audio recorder.
     */
    @SuppressLint("HandlerLeak")
    private void initRecorder() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds getMinBufferSize samples as shorts; that value is in bytes, so the
        // array is twice the minimum needed.
        buffer = new short[bufferSize];
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, 
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        
        // Created on the thread that calls startRecording, which must have a Looper; all listener
        // calls then run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                switch (msg.what) {
                    case MSG_VOLUME:
                        // Update volume and duration
                        listener.onVolumeChanged(calculateVolume(buffer, (Integer) msg.obj));
                        long duration = new Date().getTime() - startTime;
                        long seconds = duration / 1000L;
                        
                        if (seconds > lastSeconds) {
                            lastSeconds = seconds;
                            listener.onDurationChanged(duration);
                        }
                        
                        // Check if recording has reached maximum duration
                        if (recording && duration > RecorderManager.this.maxDuration) {
                            finishRecording();
                            listener.onRecordLimitReached();
                        }
                        break;
                        
                    case MSG_FAILED:
                        // Recording failed
                        ToastUtils.show(R.string.record_failed);
                        RecorderManager.this.listener.onRecordFailed();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                        
                    case MSG_FINISHED:
                        // Recording finished successfully
                        // Move the file to internal cache and use its MD5 as filename
                        File cacheFile = StorageDirs.internalCacheFile(Md5Util.md5(encodedFile) + ".mp3");
                        FileUtils.copyFile(encodedFile, cacheFile);
                        // The timestamped copy is removed; only the cache file handed to the
                        // listener remains.
                        encodedFile.delete();
                        RecorderManager.this.listener.onRecordFinished((Long) msg.obj, cacheFile);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                        
                    case MSG_LIMIT:
                        // Recording too short
                        ToastUtils.show(R.string.message_record_duration_limit);
                        RecorderManager.this.listener.onRecordCancelled();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                        
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Release the audio recorder resources.
     */
    private void releaseRecorder() {
        audioRecord.stop();
        audioRecord.release();
        // Cleared so that a second cancel or finish returns early instead of releasing twice.
        audioRecord = null;
    }

    /**
     * Start writing PCM data to file.
     *
     * @param outputFile The file to write to
     */
    private void startWriting(final File outputFile) {
        // The read loop runs on its own thread because AudioRecord.read blocks.
        final AudioRecord record = audioRecord;
        writerThread = new Thread(() -> {
            try (DataOutputStream dataOutputStream = new DataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(outputFile)))) {
                
                // Stops once finishRecording or cancelRecording clears the flag; the stream is
                // then flushed and closed.
                while (recording) {
                    // Read audio data
                    int audioData = record.read(buffer, 0, buffer.length);
                    
                    // Write to file
                    for (int i = 0; i < audioData; ++i) {
                        // DataOutputStream writes big-endian shorts, so the PCM file has that byte
                        // order.
                        dataOutputStream.writeShort(buffer[i]);
                    }
                    Message message = handler.obtainMessage(MSG_VOLUME);
                    message.obj = audioData;
                    // The delayed send throttles UI volume updates; the sample count is passed so
                    // only the freshly read part of the buffer is measured.
                    handler.sendMessageDelayed(message, 100L);
                }
                
                dataOutputStream.flush();
            } catch (IOException e) {
                LogUtils.logInfo(e.getMessage());
                recording = false;
                // If recording was already finished or cancelled, the recorder is gone and no
                // failure is reported.
                if (audioRecord == null) {
                    return;
                }
                releaseRecorder();
                handler.sendEmptyMessage(MSG_FAILED);
            }
        });
        writerThread.start();
    }

    /**
     * Calculate volume from PCM audio data.
     *
     * @param audioData     The audio buffer
     * @param readBytesSize Number of samples read
     * @return Volume level
     */
    private int calculateVolume(short[] audioData, int readBytesSize) {
        long sum = 0;
        
        // Calculate RMS (Root Mean Square)
        for (int i = 0; i < readBytesSize; ++i) {
            // Summed in a long, since a square reaches about 1.07e9 and a few such values would
            // overflow an int.
            sum += audioData[i] * audioData[i];
        }
        
        // A read of zero or an error code (negative) yields volume 0 instead of dividing by zero.
        if (readBytesSize > 0) {
            float rootMeanSquare = (float) Math.sqrt((float) sum * 1.0F / (float) readBytesSize);
            // For example, an RMS of 2500 gives 2500 / 100 = 25.
            return Math.round(rootMeanSquare / (float) (volumeBase / volumeStep));
        }
        
        return 0;
    }

    /**
     * Cancel recording and clean up resources.
     */
    public void cancelRecording() {
        // Clearing the flag first ends the writer loop even when the recorder has already been
        // released.
        recording = false;
        
        if (audioRecord == null) {
            return;
        }
        
        releaseRecorder();
    }

    /**
     * Set the dialog for UI feedback.
     *
     * @param dialog The dialog to show during recording
     * @return This manager for chaining
     */
    public RecorderManager setDialog(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    /**
     * Check if currently recording.
     *
     * @return true if recording, false otherwise
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * Start recording audio.
     *
     * @param listener Listener for recording events
     */
    public void startRecording(RecordListener listener) {
        // A fresh AudioRecord and Handler are built on every start, since the previous recorder is
        // released on finish or cancel.
        initRecorder();
        lastSeconds = 0;
        this.listener = listener;
        
        if (listener != null) {
            listener.onDurationChanged(0L);
        }
        
        startTime = new Date().getTime();
        // Set before startRecording and the writer thread, so the writer's loop sees true on its
        // first check.
        recording = true;
        audioRecord.startRecording();
        
        // The file is named .amr but holds raw PCM; only the encoder reads it.
        outputFile = StorageDirs.resolveFile(SyraliaStorage.getAudioDirectory(), UUID.randomUUID().toString() + ".amr");
        startWriting(outputFile);
    }

    /**
     * Finish recording and encode to MP3.
     */
    public void finishRecording() {
        recording = false;
        
        // A second finish after cancel, or after the max-duration auto-finish, returns here
        // without sending another message.
        if (audioRecord == null) {
            return;
        }
        
        releaseRecorder();
        
        // Check minimum duration
        long duration = new Date().getTime() - startTime;
        if (duration < minDuration) {
            // Shorter than the minimum (1000 ms by default) is reported as cancelled and the PCM
            // file is not encoded.
            handler.sendEmptyMessage(MSG_LIMIT);
            return;
        }
        
        // Encode PCM to MP3 in background, once the writer has flushed and closed the PCM file
        final Thread writer = writerThread;
        new Thread(() -> {
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            encodeRecording(duration);
        }).start();
    }

    /**
     * Encode PCM recording to MP3 format.
     *
     * @param duration Recording duration in milliseconds
     */
    private void encodeRecording(long duration) {
        // Check if recording file is valid
        if (outputFile == null || outputFile.length() == 0) {
            handler.sendEmptyMessage(MSG_FAILED);
            return;
        }

        encodedFile = StorageDirs.resolveFile(SyraliaStorage.getAudioDirectory(), System.currentTimeMillis() + ".mp3");
        FLameUtils lameUtils = new FLameUtils(CHANNEL_MONO, SAMPLE_RATE, BITS_PER_SAMPLE);
        lameUtils.d(outputFile.getAbsolutePath(), encodedFile.getAbsolutePath());
        
        // Send result to handler
        if (encodedFile.length() > 0) {
            Message message = handler.obtainMessage(MSG_FINISHED);
            message.obj = duration;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(MSG_FAILED);
        }
    }

    /**
     * Set maximum and minimum recording duration limits.
     *
     * @param maxDuration Maximum duration in milliseconds
     * @param minDuration Minimum duration in milliseconds
     * @return This manager for chaining
     */
    public RecorderManager setDurationLimits(int maxDuration, int minDuration) {
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
        return this;
    }

    /**
     * Listener interface for recording events.
     */
    public interface RecordListener {
        /**
         * Called when volume level changes.
         *
         * @param volume Current volume level
         */
        void onVolumeChanged(int volume);

        /**
         * Called when recording duration changes (every second).
         *
         * @param duration Recording duration in milliseconds
         */
        void onDurationChanged(long duration);

        /**
         * Called when maximum recording duration is reached.
         */
        void onRecordLimitReached();

        /**
         * Called when recording is finished successfully.
         *
         * @param duration Recording duration in milliseconds
         * @param audioFile The encoded MP3 file
         */
        void onRecordFinished(long duration, File audioFile);

        /**
         * Called when recording fails.
         */
        void onRecordFailed();

        /**
         * Called when recording is cancelled (too short).
         */
        void onRecordCancelled();
    }

    // Message constants for handler
    private static final int MSG_VOLUME = 1;    // Volume update message
    private static final int MSG_FINISHED = 3;  // Recording finished message
    private static final int MSG_FAILED = 4;    // Recording failed message
    private static final int MSG_LIMIT = 5;     // Recording too short message

    // Temporary MP3 file after encoding
    private File encodedFile;
}
