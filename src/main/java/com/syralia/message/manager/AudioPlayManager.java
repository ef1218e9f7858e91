/*
 * Plays chat voice messages one after another and reports playback state through EventBusHelper.
 * play() records the conversation type, the chosen message id and its AudioMessage, then builds a
 * queue of later messages from the same group room or sender, using their timestamps.
 * playCurrent() picks a source for the current message: a verified local file, cached embedded
 * audio, or a download from its URL. startPlayback() then drives a MediaPlayer. Completion
 * advances through playNext(), and errors clear the stored paths and retry. All methods share
 * currentId, currentMessage, the playlist, isGroup and streamType, so play() must run before
 * playCurrent() has anything to play.
 */
package com.syralia.message.manager;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.ringtone.audio.AudioRouteManager;
import com.syralia.lib.ringtone.audio.NotificationSoundManager;
import com.syralia.message.R;
import com.syralia.message.utils.MessageUtils;
import com.syralia.network.util.AesEcbCrypto;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AudioPlayManager implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "MsgAudioPlayManager";
    private static AudioPlayManager instance;
    private int streamType = AudioManager.STREAM_MUSIC;
    private MediaPlayer player;
    /**
     * -1 means no message is selected; stopAll(), playNext() and failed downloads reset it to -1.
     */
    private long currentId = -1;
    private AudioRouteManager soundPlayer;
    /**
     * Set to true by play() and cleared only after a successful start, so the first status events
     * for a new selection carry isFirst=true.
     */
    private boolean isFirst = false;
    private int progress;
    /**
     * URLs whose download is still running; downloadAudio() uses it to ignore repeated requests
     * for the same file.
     */
    private ArrayList<String> pendingUrls = new ArrayList<>();

    private AudioMessage currentMessage;

    @SuppressLint("UseSparseArrays")
    private LinkedHashMap<Long, AudioMessage> playlist;
    /**
     * Holds the keySet view of playlist, so removing an id through either one removes it from
     * both.
     */
    private Set<Long> playlistIds;
    private boolean isGroup;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so all
     * playback state is held by this one object.
     */
    public static AudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                instance = new AudioPlayManager();
            }
        }
        return instance;
    }

    private void initSoundPlayer() {
        soundPlayer = new AudioRouteManager(BaseApplication.getAppContext());
    }

    @SuppressLint("UseSparseArrays")
    private void loadPlaylist() {
        // Both collections are emptied before the early returns below, so the user's own message
        // or a status-5 message leaves an empty queue and playNext() returns false.
        String userId = AppPreferences.getInstance().getNowUserId();
        if (playlist != null) {
            playlist.clear();
        }
        if (playlistIds != null) {
            playlistIds.clear();
        }
        if (playlist == null) {
            playlist = new LinkedHashMap<>();
        }
        if (isGroup) {
            AudioMessage audioMessage;
            GroupMessage current = DatabaseManager.getLogDao()
                    .loadById(currentId);
            String groupId = current.getRoomId();
            if (userId.equals(current.getFromUserId())) {
                return;
            }
            if (current.getStatus() == 5) {
                return;
            }
            List<GroupMessage> list = DatabaseManager.getLogDao()
                    .queryPendingMessages(groupId, current.getTimestamp(), userId);
            for (GroupMessage message : list) {
                audioMessage = JsonUtils.fromJson(message.getContent(), AudioMessage.class);
                // currentMessage is replaced by the freshly parsed copy only when the current id
                // appears in the query result; otherwise the object passed to play() stays.
                if (currentId == message.getId()) {
                    currentMessage = audioMessage;
                }
                playlist.put(message.getId(), audioMessage);
            }
        } else {
            AudioMessage audioMessage;
            UserMessage current = DatabaseManager.getProfileDao()
                    .loadById(currentId);
            String fromUserId = current.getFromUserId();
            if (userId.equals(fromUserId)) {
                return;
            }
            if (current.getStatus() == 5) {
                return;
            }
            List<UserMessage> list = DatabaseManager.getProfileDao()
                    .listPendingSince(fromUserId, current.getTimestamp());
            for (UserMessage message : list) {
                audioMessage = JsonUtils.fromJson(message.getContent(), AudioMessage.class);
                if (currentId == message.getId()) {
                    currentMessage = audioMessage;
                }
                playlist.put(message.getId(), audioMessage);
            }
        }
        playlistIds = playlist.keySet();
    }

    private boolean playNext() {
        removeFromPlaylist(currentId);
        // Removing the current id first means the first remaining key is the next message. With a
        // queue of 10, 11 and 12 and currentId 10, the next message is 11.
        if (playlist == null || playlist.size() <= 0 || playlistIds == null || playlistIds.size() <= 0) {
            currentId = -1;
            currentMessage = null;
            return false;
        }
        currentId = playlistIds.toArray(new Long[0])[0];
        currentMessage = playlist.get(currentId);
        playCurrent();
        return true;
    }

    public void playSound(int rawId, float volume, SoundPool.OnLoadCompleteListener onLoadCompleteListener) {
        NotificationSoundManager notificationSoundManager = new NotificationSoundManager(BaseApplication.getAppContext(), streamType);
        notificationSoundManager.enqueueSoundWithVolume(rawId, volume, onLoadCompleteListener);
    }

    public void removeFromPlaylist(long id) {
        if (playlist != null) {
            playlist.remove(id);
        }
        if (playlistIds != null) {
            playlistIds.remove(id);
        }
    }

    /**
     * STREAM_MUSIC routes output to the speaker; any other stream type calls routeToBluetooth().
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
        if (soundPlayer == null) {
            initSoundPlayer();
        }
        if (this.streamType == AudioManager.STREAM_MUSIC) {
            soundPlayer.routeToSpeaker();
        } else {
            soundPlayer.routeToBluetooth();
        }
    }

    public void stopAll() {
        if (soundPlayer == null) {
            initSoundPlayer();
        }
        soundPlayer.abandonAudioFocus();
        releasePlayer();
        // Status 2042 is sent before currentId is reset, so listeners receive the id that was
        // stopped rather than -1.
        sendStatus(2042);
        currentId = -1;
        // Dropping the queue here makes any later playNext() report that nothing is left.
        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }
        if (playlistIds != null) {
            playlistIds.clear();
            playlistIds = null;
        }
    }

    /**
     * Stops the current player, plays the stairs sound, then moves to the next queued message.
     * playNext() discards the current id before choosing the next one.
     */
    public void playIntroSound() {
        releasePlayer();
        sendStatus(2042);
        playSound(R.raw.stairs, 1, null);
        playNext();
    }

    /**
     * Releasing first makes playCurrent() restart the current message from the beginning on the
     * newly selected route.
     */
    public void setStreamTypeAndPlay(int streamType) {
        setStreamType(streamType);
        releasePlayer();
        playCurrent();
    }

    /**
     * While audio is playing, this stops everything and clears the queue rather than pausing;
     * otherwise it starts the current message again through playCurrent().
     */
    public boolean togglePlayPause() {
        if (player != null && player.isPlaying()) {
            stopAll();
            return false;
        }
        playCurrent();
        return true;
    }

    public long getCurrentId() {
        return currentId;
    }

    public int getStreamType() {
        return streamType;
    }

    private void sendStatus(int status) {
        broadcastStatus(status, currentId);
    }

    /**
     * Takes an explicit id because download callbacks can report on a message that is no longer
     * the current one.
     */
    private void broadcastStatus(int status, long id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("progress", progress);
        json.addProperty("isFirst", isFirst);
        EventBusHelper.post(status, json);
    }

    /**
     * After stop, reset and release, the field is set to null so that isPlaying() and
     * togglePlayPause() treat the manager as idle.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
                player.reset();
                player.release();
                player = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (player == null || !player.isPlaying()) {
                return;
            }
            // Remaining playback time in seconds
            progress = (player.getDuration() - player.getCurrentPosition()) / 1000;
            sendEmptyMessageDelayed(0, 50);
            sendStatus(2043);
            super.handleMessage(msg);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCompletion(MediaPlayer mp) {
        releasePlayer();
        // Status 2044 is sent for the finished id before playNext() changes currentId.
        sendStatus(2044);
        boolean next = playNext();
        if (next) {
            return;
        }
        // Runs only when the queue is empty. Two seconds after the completion sound loads, the
        // stream is put back to STREAM_MUSIC on the speaker.
        playSound(R.raw.completion, 1, (soundPool, sampleId, status) ->
                Observable.timer(2, TimeUnit.SECONDS)
                        .subscribe(aLong -> {
                            streamType = AudioManager.STREAM_MUSIC;
                            soundPlayer.routeToSpeaker();
                        }));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        LogUtils.logInfo("播放失败，清空路径重新下载播放");
        // Both the stored attachment path and the in-memory paths are cleared. The embedded-audio
        // branch of playCurrent() then fails its emptiness check, and the retry is meant to
        // download from the URL again.
        MessageUtils.clearAttachmentPath(currentId, isGroup, false);
        currentMessage.setPath("");
        currentMessage.setAudioPath("");
        sendStatus(2042);
        playCurrent();
        return false;
    }

    public void play(boolean isGroup, long id, AudioMessage message) {
        isFirst = true;
        // Choosing a different message while another is selected stops it and discards its queue.
        // Choosing the same id again only reloads the queue.
        if (currentId > 0 && currentId != id) {
            stopAll();
            if (playlist != null) {
                playlist.clear();
                playlist = null;
            }
            if (playlistIds != null) {
                playlistIds.clear();
                playlistIds = null;
            }
        }
        this.isGroup = isGroup;
        currentId = id;
        this.currentMessage = message;
        // Only the queue is built here; nothing plays until playCurrent() or playIntroSound() is
        // called.
        loadPlaylist();
    }

    public boolean isPlaying() {
        if (currentId == -1) {
            return false;
        }
        return player != null && player.isPlaying();
    }

    public void playCurrent() {
        // Playback is refused with a toast while CallFlags.active is set.
        if (CallFlags.active) {
            ToastUtils.showToast(R.string.webrtc_mini_mode_working);
            return;
        }
        if (soundPlayer == null) {
            initSoundPlayer();
        }
        // When focus is denied, no headset is connected and the stream is STREAM_MUSIC, everything
        // is stopped. The code below does not wait for this callback.
        soundPlayer.requestAudioFocus(success -> {
            if (!success) {
                if (!soundPlayer.isHeadsetConnected(BaseApplication.getAppContext())) {
                    if (streamType == AudioManager.STREAM_MUSIC) {
                        stopAll();
                    }
                }
            }
        });
        if (currentMessage == null) {
            return;
        }

        // Only the file name of the stored path is kept and resolved inside the audio directory. A
        // path ending in abc.amr becomes abc.amr under SyraliaStorage.getAudioDirectory().
        if (!TextUtils.isEmpty(currentMessage.getPath())) {
            currentMessage.setPath(StorageDirs.resolvePrivateFile(SyraliaStorage.getAudioDirectory(), new File(currentMessage.getPath()).getName()).getAbsolutePath());
        }
        // Sources are tried in order: a local file whose hash matches the stored md5, then
        // embedded audio cached through getCachedFilePath(), then a download, which plays later
        // from its finish callback.
        if (MessageUtils.isFileHashMatching(currentMessage.getPath(), currentMessage.getMd5())) {
            Log.d(TAG, "本地路径不为空，尝试直接播放该音频文件");
            startPlayback(currentMessage.getPath());
        } else if (currentMessage.isContainAudio() && !TextUtils.isEmpty(currentMessage.getAudioPath())) {
            Log.d(TAG, "包含音频数据，尝试转化为本地文件后播放");
            String filePath = MessageUtils.getCachedFilePath(currentMessage.getAudioPath());
            startPlayback(filePath);
        } else if (!TextUtils.isEmpty(currentMessage.getUrl())) {
            Log.d(TAG, "下载地址不为空，尝试下载到本地后播放:" + currentMessage.getUrl());
            downloadAudio(currentMessage.getUrl(), currentId, currentMessage.getSecretKey());
        }
    }

    private void startPlayback(String path) {
        // The message is marked read before the player is prepared, so it is marked even if
        // playback then fails.
        MessageUtils.markMessageAsRead(currentId, isGroup);
        releasePlayer();
        try {
            player = new MediaPlayer();
            player.setOnErrorListener(this);
            player.setDataSource(path);
            player.setAudioStreamType(streamType);
            // prepare() runs on the calling thread. The completion listener is attached only after
            // preparation succeeds.
            player.prepare();
            player.setOnCompletionListener(this);
            player.start();
            sendStatus(2041);
            isFirst = false;
        } catch (Exception e) {
            LogUtils.logInfo("play error:" + e.getMessage());
            onError(player, 1, 0);
        }
    }

    private void downloadAudio(final String url, final long id, final String secretKey) {
        if (pendingUrls.contains(url)) {
            return;
        }
        pendingUrls.add(url);
        FileDownloader2 downloader = new FileDownloader2(url, new FileDownloader2.DownloadListener2() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onStart() {
                LogUtils.logDebug("download audio start");
                // The message's status is set to 107 and status 2046 is broadcast for this id,
                // whether or not it is still the current one.
                MessageUtils.setMessageStatus(isGroup, id, 107);
                broadcastStatus(2046, id);
            }

            @Override
            public void onFinished(File file) {
                LogUtils.logDebug("download audio success");
                pendingUrls.remove(url);
                try {
                    File encryptedFile = decryptFile(file, secretKey);
                    MessageUtils.updateAttachmentFile(id, isGroup, encryptedFile);
                    // After the decrypted file is stored on the message, its status becomes 3 and
                    // status 2047 is broadcast.
                    MessageUtils.setMessageStatus(isGroup, id, 3);
                    broadcastStatus(2047, id);
                    // The message plays only if it is still current when the download ends. It is
                    // reloaded from storage to pick up the newly stored path, and playback is
                    // subscribed on the main thread.
                    if (currentId == id) {
                        currentMessage = (AudioMessage) MessageUtils.getAttachmentMessage(id, isGroup);
                        Observable.create((ObservableEmitter<Object> emitter) -> startPlayback(currentMessage.getPath()))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.setMessageStatus(isGroup, id, 108);
                    broadcastStatus(2048, id);
                    currentId = -1;
                }
            }

            @Override
            public void onFailure(IOException exception) {
                LogUtils.logDebug("download audio fail：" + exception.getMessage());
                pendingUrls.remove(url);
                MessageUtils.setMessageStatus(isGroup, id, 108);
                broadcastStatus(2048, id);
                currentId = -1;
            }
        }, 60);
        downloader.setDescription("audio");
        downloader.downloadAsync("audio/mp3");
    }

    private File decryptFile(File file, String secretKey) throws Exception {
        File result;
        LogUtils.logDebug("getDecryptedFile: ");
        // With a key, the download is decrypted into a new cache file named by the current time in
        // milliseconds with an .mp3 suffix, and the downloaded copy is deleted. Without a key, the
        // downloaded file is returned unchanged.
        if (!TextUtils.isEmpty(secretKey)) {
            String fileName = System.currentTimeMillis() + ".mp3";
            result = StorageDirs.internalCacheFile(fileName);
            AesEcbCrypto.decryptFile(secretKey, file.getAbsolutePath(), result.getAbsolutePath());
            file.delete();
        } else {
            result = file;
        }

        return result;
    }

}
