/*
 * Keeps the recognition state stored inside audio messages in step with an asynchronous
 * speech-to-text task. startRecognition records the task ID against the message row ID in
 * pendingMessageIds and arms a 15-second timer in timeoutTimers. onRecognitionCallback later finds
 * the row by task ID, reloads and parses the stored message JSON, and either writes the result or
 * marks failure, then cancels the timer and forgets the task. If no callback arrives first, the
 * timer marks the message failed on its own. Every state change goes through saveMessage, which
 * picks the group or one-to-one table by the isGroupMsg flag.
 */
package com.syralia.message.manager;

import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.AudioRecognitionResult;
import com.syralia.lib.message.bean.message.AudioMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AudioRecognitionManager {
    /**
     * Maps a task ID to a message row ID. trackTask adds entries, and they are removed only after
     * a callback finds the stored message and parses it.
     */
    private Map<String/*TaskID*/, Long/*MessageId*/> pendingMessageIds = new HashMap<>();
    /**
     * Maps a task ID to its pending timeout. There is at most one per task, because startTimeout
     * disposes any existing timer before storing the new one.
     */
    private Map<String/*TaskID*/, Disposable/*Timer*/> timeoutTimers = new HashMap<>();

    /**
     * After 15 seconds the timer, delivered on the main thread, writes the failed state using the
     * message object captured here, not a copy reloaded from the database. It then removes its own
     * map entry. The empty error consumer swallows errors from the timer.
     */
    private void startTimeout(AudioMessage msg, long msgId, String taskId, boolean isGroupMsg) {
        // Dropping an earlier timer for the same task keeps a stale one from firing and marking
        // the message failed after recognition was restarted.
        cancelTimeout(taskId); // 清理
        Disposable timer = Observable.timer(15L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        markRecognitionFailed(msg, msgId, isGroupMsg);
                        cancelTimeout(taskId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        timeoutTimers.put(taskId, timer);
    }

    /**
     * Disposing stops a timer that has not fired yet. An unknown task ID does nothing.
     */
    private void cancelTimeout(String taskId) {
        Disposable timer = timeoutTimers.get(taskId);
        if (timer != null) {
            timer.dispose();
            timeoutTimers.remove(taskId);
        }
    }

    private static volatile AudioRecognitionManager instance;
    private AudioRecognitionManager() {}

    /**
     * Uses double-checked locking; the volatile field lets other threads see a fully constructed
     * instance.
     */
    public static AudioRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecognitionManager.class) {
                if (instance == null) {
                    instance = new AudioRecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Group messages go through getLogDao and one-to-one messages through getProfileDao. Each
     * write is followed by that DAO's notify or reset call with the application context.
     */
    private void saveMessage(AudioMessage audioMessage, long msgId, boolean isGroupMsg) {
        if (isGroupMsg) {
            DatabaseManager.getLogDao().updateAudioContent(msgId, audioMessage);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            DatabaseManager.getProfileDao().setAudioContent(msgId, audioMessage);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * Only the expand flag changes. A message with no recognition result is left untouched and
     * nothing is saved.
     */
    public void collapseResult(AudioMessage audioMessage, long msgId, boolean isGroupMsg) {
        AudioRecognitionResult audioRecognitionResult = audioMessage.getAudioRecognitionResult();
        if (audioRecognitionResult != null) {
            audioRecognitionResult.setExpand(false);
            saveMessage(audioMessage, msgId, isGroupMsg);
        }
    }

    /**
     * Each call bumps failCount, e.g. 2 becomes 3, sets status 3 and expands the result.
     * applyRecognitionResult resets the count to 0. Nothing happens when the message has no result
     * object.
     */
    public void markRecognitionFailed(AudioMessage audioMessage, long msgId, boolean isGroupMsg) {
        AudioRecognitionResult audioRecognitionResult = audioMessage.getAudioRecognitionResult();
        if (audioRecognitionResult != null) {
            audioRecognitionResult.setStatus(3);
            audioRecognitionResult.setFailCount(audioRecognitionResult.getFailCount() + 1);
            audioRecognitionResult.setExpand(true);
            saveMessage(audioMessage, msgId, isGroupMsg);
        }
    }

    /**
     * Unlike the other state setters, this creates a result object when none exists, so it can be
     * the first state written to a message.
     */
    public void markRecognizing(AudioMessage audioMessage, long msgId, boolean isGroupMsg) {
        AudioRecognitionResult audioRecognitionResult = audioMessage.getAudioRecognitionResult() != null
                ? audioMessage.getAudioRecognitionResult() : new AudioRecognitionResult();
        audioRecognitionResult.setStatus(1);
        audioRecognitionResult.setExpand(true);
        audioMessage.setAudioRecognitionResult(audioRecognitionResult);
        saveMessage(audioMessage, msgId, isGroupMsg);
    }

    /**
     * A second call with the same task ID replaces the earlier row ID.
     */
    public void trackTask(String taskId, long msgId) {
        pendingMessageIds.put(taskId, msgId);
    }

    /**
     * Writes the text, status 2, the expanded flag and a zeroed fail count. It then cancels the
     * timeout so the timer cannot later overwrite this result with status 3.
     */
    public void applyRecognitionResult(AudioMessage audioMessage, long msgId, String result, boolean isGroupMsg, String taskId) {
        AudioRecognitionResult audioRecognitionResult = audioMessage.getAudioRecognitionResult();
        if (audioRecognitionResult != null) {
            audioRecognitionResult.setResult(result);
            audioRecognitionResult.setStatus(2);
            audioRecognitionResult.setExpand(true);
            audioRecognitionResult.setFailCount(0);
            audioMessage.setAudioRecognitionResult(audioRecognitionResult);
            saveMessage(audioMessage, msgId, isGroupMsg);
            cancelTimeout(taskId);
        }
    }

    /**
     * A null or empty result counts as failure. The pending entry is removed only when the row
     * exists and its content parses as an AudioMessage; otherwise the task stays tracked and its
     * timer keeps running.
     */
    public void onRecognitionCallback(String taskId, String result, boolean isGroupMsg) {
        if (pendingMessageIds.get(taskId) != null) {
            final long msgId = pendingMessageIds.get(taskId);
            String msgContent = null;
            if (isGroupMsg) {
                GroupMessage groupMessage = DatabaseManager.getLogDao().loadById(msgId);
                if (groupMessage != null) msgContent = groupMessage.getContent();
            } else {
                UserMessage userMessage = DatabaseManager.getProfileDao().loadById(msgId);
                if (userMessage != null) msgContent = userMessage.getContent();
            }
            if (!TextUtils.isEmpty(msgContent)) {
                AudioMessage audioMessage = JsonUtils.fromJson(msgContent, AudioMessage.class);
                if (audioMessage != null) {
                    if (!TextUtils.isEmpty(result)) {
                        applyRecognitionResult(audioMessage, msgId, result, isGroupMsg, taskId);
                    } else {
                        markRecognitionFailed(audioMessage, msgId, isGroupMsg);
                        cancelTimeout(taskId);
                    }
                    pendingMessageIds.remove(taskId);
                }
            }
        }
    }

    /**
     * The message must already carry a result object, e.g. from markRecognizing, because it is
     * dereferenced without a check. Status and task ID are set on that object in memory only, with
     * no save here. The timeout later marks this same object.
     */
    public void startRecognition(AudioMessage audioMessage, long msgId, String taskId, boolean isGroupMsg) {
        AudioRecognitionResult audioRecognitionResult = audioMessage.getAudioRecognitionResult();
        audioRecognitionResult.setStatus(1);
        audioRecognitionResult.setTaskId(taskId);

        trackTask(taskId, msgId);
        startTimeout(audioMessage, msgId, taskId, isGroupMsg);
    }
}
