/*
 * Asks the server to turn an audio message into text and reports the outcome to
 * AudioRecognitionManager. The intent supplies the AudioMessage, the target id and a group flag.
 * The request carries the normalized source language, a JSON TranslateExt holding the room flag,
 * and either the audio bytes as Base64 or the attachment's id, secret key and md5. The manager is
 * marked as recognizing before the call. The reply then either applies an immediate result, starts
 * a task-based recognition, or marks the message as failed. The call is asynchronous:
 * onHandleIntent returns after subscribing, and the callbacks run later on the main thread.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.LanguageDetector;
import com.syralia.database.DatabaseManager;
import com.syralia.database.beanextra.TranslateExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.message.bean.request.AudioRecognitionRequest;
import com.syralia.message.bean.response.AudioRecognitionResponse;
import com.syralia.message.manager.AudioRecognitionManager;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.message.utils.MessageUtils;
import com.syralia.network.util.Base64Codec;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AudioRecognitionService extends IntentService {

    private static final String TAG = "SpeechRecognitionServic";

    public AudioRecognitionService() {
        super("");
    }

    public AudioRecognitionService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The DATA extra must be present: every later step reads from audioMessage, and nothing
        // here checks it for null.
        AudioMessage audioMessage = intent.getParcelableExtra("DATA");
        intent.getLongExtra("FROM", 0);
        long targetId = intent.getLongExtra("ID", 0);
        boolean isGroup = intent.getBooleanExtra("TYPE", false);
        AudioRecognitionRequest request = new AudioRecognitionRequest();
        // The message's language goes through LanguageDetector first, so the server receives the
        // normalized code rather than the raw stored value.
        request.setSourceLang(LanguageDetector.getInstance().normalizeLanguageCode(audioMessage.getLang()));

        // The group flag travels inside the request as a JSON-serialized TranslateExt with its
        // room field set, not as its own request field.
        TranslateExt translateExt = new TranslateExt();
        translateExt.setRoom(isGroup);
        request.setFromExt(JsonUtils.toJson(translateExt));

        // A non-empty cached path means the audio is available locally, so its bytes are sent
        // inline. An empty path makes the server locate the audio from the attachment id, secret
        // key and md5 instead.
        String cachedPath = MessageUtils.getCachedFilePath(audioMessage.getAudioPath());
        if (!TextUtils.isEmpty(cachedPath)) {
            // 从本地读取数据。
            byte[] speechData = DatabaseManager.getSettingStore().getThumbnailBytes(cachedPath);
            // If the store returns null for the cached path, the request goes out with neither
            // speech data nor attachment fields, because the else branch is not taken.
            if (speechData != null) {
                request.setSpeechData(Base64Codec.encodeToString(speechData));
            }
        } else {
            // 本地没有文件时，上传附件信息。
            request.setId(audioMessage.getId());
            request.setSecretKey(audioMessage.getSecretKey());
            request.setMd5(audioMessage.getMd5());
        }

        // The message is marked as recognizing before the network call, so one of the callbacks
        // below is what later moves it to a result, a task or a failure.
        AudioRecognitionManager.getInstance().markRecognizing(audioMessage, targetId, isGroup);

        // The request runs on the io scheduler, and its callbacks run on the main thread. If no
        // reply arrives within 15 seconds, the timeout sends a Throwable to the error consumer,
        // which marks the message as failed.
        MessageApiHolder.getApi().recognizeSpeech(request)
            .timeout(15, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<QueryResult<AudioRecognitionResponse>>() {
                @Override
                public void accept(QueryResult<AudioRecognitionResponse> result) throws Exception {

                    if (result.isSuccessNoHint()) {
                        AudioRecognitionResponse response = result.getData();
                        // A successful reply without data returns here, and no further manager
                        // call is made for this message.
                        if (response == null) {
                            return;
                        }
                        // When the server answers in real time, the recognized text is applied at
                        // once together with the task id. Otherwise only the task id comes back,
                        // and the manager is told to start recognition tracking with it.
                        if (response.isRealTimeAccess()) {
                            AudioRecognitionManager.getInstance().applyRecognitionResult(audioMessage, targetId, response.getResult(), isGroup, response.getTaskId());
                        } else {
                            AudioRecognitionManager.getInstance().startRecognition(audioMessage, targetId, response.getTaskId(), isGroup);
                        }
                    } else {
                        // Each of the codes 400000 through 400005 writes its own log line. Every
                        // other code logs nothing. In every unsuccessful case, the message is then
                        // marked as failed below.
                        switch (result.getCode()) {
                            case 400000 :
                                LogUtils.logInfo("语音识别服务错误: 转换失败");
                                break;
                            case 400001 :
                                LogUtils.logInfo("语音识别服务错误: 音频文件不存在");
                                break;
                            case 400002 :
                                LogUtils.logInfo("语音识别服务错误: 无效附件iD");
                                break;
                            case 400003 :
                                LogUtils.logInfo("语音识别服务错误: 无效内容类型");
                                break;
                            case 400004 :
                                LogUtils.logInfo("语音识别服务错误: AES秘钥长度过长");
                                break;
                            case 400005 :
                                LogUtils.logInfo("语音识别服务错误: md5 长度过长");
                                break;
                            default:
                                break;
                        }
                        AudioRecognitionManager.getInstance().markRecognitionFailed(audioMessage, targetId, isGroup);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.logError("语音识别服务错误: ", throwable);
                    AudioRecognitionManager.getInstance().markRecognitionFailed(audioMessage, targetId, isGroup);
                }
            });
    }
}
