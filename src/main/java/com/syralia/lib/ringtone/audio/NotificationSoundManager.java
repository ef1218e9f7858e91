/*
 * Plays short sounds through a one-stream SoundPool, from raw resources or from file paths. The
 * enqueue methods push SoundRequest objects into an RxJava stream whose emitter is captured during
 * construction; throttleFirst lets through at most one request per 500 ms and drops the rest, and
 * the consumer sends each request to playFile, playMessageSound or playResource. Those post a
 * PlayFileTask or PlayResourceTask to the main looper, which stops the current stream, loads the
 * sound and installs a load listener that plays it and records streamId. The two static factories
 * share one instance, rebuilt when there is none or after release has set soundPool to null.
 */
package com.syralia.lib.ringtone.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syralia.comp.base.ui.UriUtils;
import com.syralia.lib.ringtone.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class NotificationSoundManager {
    private static final String TAG = "NotificationSoundManage";
    /**
     * Shared by both factories; the stream type of whichever call creates it stays in effect, and
     * later calls asking for another type get the existing instance.
     */
    private static NotificationSoundManager instance;
    Context context;

    public NotificationSoundManager(Context context) {
        // A stream type of -1 makes createSoundPool use STREAM_MUSIC.
        this(context, -1);
    }

    public NotificationSoundManager(Context context, int stream) {
        this.context = context;

        createSoundPool(stream);
        // Observable.create subscribes synchronously here, so emitter is set before the
        // constructor returns; every enqueue method and cancelPending dereference it.
        subscribeToRequests();
    }

    public static NotificationSoundManager getInstance(Context context) {
        // Rebuilds when no instance exists or when release() has set soundPool to null, so a
        // released manager is replaced instead of being returned.
        if (instance == null || instance.soundPool == null) {
            synchronized (NotificationSoundManager.class) {
                instance = new NotificationSoundManager(context, AudioManager.STREAM_NOTIFICATION);
            }
        }

        return instance;
    }

    public static NotificationSoundManager getInstanceWithStreamType(Context context, int streamType) {
        if (instance == null || instance.soundPool == null) {
            synchronized (NotificationSoundManager.class) {
                instance = new NotificationSoundManager(context, streamType);
            }
        }

        return instance;
    }

    private ObservableEmitter<SoundRequest> emitter;

    @SuppressLint("CheckResult")
    private void subscribeToRequests() {
        Observable.create(new ObservableOnSubscribe<SoundRequest>() {
            @Override
            public void subscribe(ObservableEmitter<SoundRequest> e) throws Exception {
                emitter = e;
            }
        }).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<SoundRequest>() {
                    @Override
                    public void accept(SoundRequest request) throws Exception {
                        // A non-empty path takes precedence; otherwise resId 0 plays the built-in
                        // msg sound, and any other id plays that resource with the request's
                        // volume and listener.
                        if (!TextUtils.isEmpty(request.getPath())) {
                            playFile(request.getPath(), request.getVolume(), request.getListener());
                        } else if (request.getResId() == 0) {
                            playMessageSound();
                        } else {
                            playResource(request.getResId(), request.getVolume(), request.getListener());
                        }
                    }
                });
    }

    /**
     * Package-private so the tasks and load listeners can load and play on it; null after release.
     */
    SoundPool soundPool;
    /**
     * 0 means no stream is tracked; the load listeners set it after play, and stopCurrent clears
     * it.
     */
    int streamId = 0;

    private void createSoundPool(int streamType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // One stream at most, so only one sound from this pool plays at a time.
            builder.setMaxStreams(1);
            builder.setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(streamType == -1 ? AudioManager.STREAM_MUSIC : streamType).build());
            soundPool = builder.build();
        } else {
            soundPool =
                    new SoundPool(1, streamType == -1 ? AudioManager.STREAM_MUSIC : streamType, 0);
        }
    }

    public int loadSound(int resId) {
        // Returns a sample id for playLoadedSound; loading is asynchronous and uses priority 1.
        return soundPool.load(context, resId, 1);
    }

    public void playLoadedSound(int soundId) {
        // Full volume on both channels, priority 1, no loop, normal rate; the stream id is kept
        // for stopCurrent.
        streamId = soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    public void playResource(int resId, float volume, SoundPool.OnLoadCompleteListener listener) {
        // Posting to the main looper makes loads and listener changes happen on the main thread
        // whatever thread the throttled consumer runs on.
        new Handler(Looper.getMainLooper()).post(new PlayResourceTask(this, resId, volume, listener));
    }

    public void playFile(String path, float volume, SoundPool.OnLoadCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new PlayFileTask(this, path, volume, listener));
    }

    public void playMessageSound() {
        playResource(R.raw.msg, 1F, null);
    }

    public void cancelPending() {
        // Emits a request with resId 0 and no path, which the consumer routes to playMessageSound,
        // subject to the same 500 ms throttle.
        emitter.onNext(new SoundRequest(0, null));
    }

    public void playDefaultRingtone() {
        // Takes the default notification sound; nothing is queued when UriUtils cannot turn the
        // URI into a file.
        Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);

        File file = UriUtils.uriToFile(defaultSoundUri, context);
        if (file != null) {
            enqueueFile(file.getAbsolutePath());
        }
    }

    public void enqueueSound(int resId) {
        enqueueSoundWithListener(resId, null);
    }

    public void enqueueSoundWithVolume(int resId, float volume, SoundPool.OnLoadCompleteListener listener) {
        emitter.onNext(new SoundRequest(resId, volume, listener));
    }

    public void enqueueSoundWithListener(int resId, SoundPool.OnLoadCompleteListener listener) {
        emitter.onNext(new SoundRequest(resId, listener));
    }

    public void enqueueFile(String path) {
        emitter.onNext(new SoundRequest(path));
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        // Set to null even if it already was, so getInstance builds a new manager on its next
        // call.
        soundPool = null;
    }

    public void stopCurrent() {
        // Only stops when a stream id has been recorded, and resets it to 0 so a second call does
        // nothing.
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamId = 0;
        }
    }

    /**
     * Request queued through the emitter; volume defaults to 1 when not given, and the path
     * constructor leaves resId at 0 and listener at null.
     */
    class SoundRequest {
        private String path;
        private int resId;

        private float volume = 1F;

        private SoundPool.OnLoadCompleteListener listener;

        public SoundRequest(int resId, SoundPool.OnLoadCompleteListener listener) {
            this.resId = resId;
            this.listener = listener;
        }

        public SoundRequest(int resId, float volume, SoundPool.OnLoadCompleteListener listener) {
            this.resId = resId;
            this.volume = volume;
            this.listener = listener;
        }

        public SoundRequest(String path) {
            this.path = path;
        }

        public SoundPool.OnLoadCompleteListener getListener() {
            return listener;
        }

        public String getPath() {
            return path;
        }

        public int getResId() {
            return resId;
        }

        public float getVolume() {
            return volume;
        }

        public void setListener(SoundPool.OnLoadCompleteListener listener) {
            this.listener = listener;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }
    }
}
