/*
 * Plays one voice clip from a URL, with a play icon, a looping Lottie animation and a seconds
 * label. All instances share one static MediaPlayer, so starting a clip in one view releases
 * whatever another view was playing. Each view keeps the player it built in ownPlayer to tell
 * whether the shared one is still its own. setData must come before startPlayer, which prepares
 * the clip synchronously on first play and resumes it after a pause.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;

public class AudioRecordLayout extends FrameLayout {

    /**
     * 播放视图的容器
     */
    private LinearLayout recordLayout;

    /**
     * 播放的icon
     */
    private ImageView recordIcon;

    /**
     * 播放的动画
     */
    private LottieAnimationView animationView;

    /**
     * 声音时间
     */
    private TextView timeText;


    /**
     * 用于语频播放
     */
    private static MediaPlayer currentPlayer;

    private int duration;

    private String audioUrl;

    /**
     * 正在播放
     */
    private boolean playing;

    /**
     * 准备好了
     */
    private boolean prepared;

    /**
     * 本视图创建的播放器
     */
    private MediaPlayer ownPlayer;

    public AudioRecordLayout(Context context) {
        this(context, null);
    }

    private Context context;

    public AudioRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.community_view_audio_record, this);

        recordLayout = findViewById(R.id.ll_record);
        recordIcon = findViewById(R.id.iv_record);
        animationView = findViewById(R.id.lt_anim_record);
        timeText = findViewById(R.id.tv_record_time);

        animationView.setAnimation("voice_playing.json");
        animationView.loop(true);
    }


    /**
     * Releases the shared player and nulls it, so the next start builds a new one. Any view that
     * still has prepared set to true will then prepare its clip again.
     */
    public static void stopPlayer() {
        if (null != currentPlayer) {
            try {
                currentPlayer.stop();
                currentPlayer.reset();
                currentPlayer.release();
                currentPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pausePlayer() {
        if (currentPlayer != null) {
            playing = false;
            currentPlayer.pause();
            recordIcon.setImageResource(R.drawable.icon_match_card_pause);
            animationView.pauseAnimation();
        }
    }

    public void startPlayer() {
        // While the call flag is set, a toast is shown and nothing plays or changes.
        if (CallFlags.active) {
            ToastUtils.showToast(R.string.webrtc_mini_mode_working);
            return;
        }
        recordIcon.setImageResource(R.drawable.icon_match_card_start);
        animationView.playAnimation();
        playing = true;
        // A new player is built when this clip was never prepared, has finished, or when the
        // shared player is not this view's own. For example, view A plays, then view B starts and
        // releases A's player. A's prepared is still true, but currentPlayer no longer equals A's
        // ownPlayer, so A rebuilds on its next start.
        if (!prepared || currentPlayer != ownPlayer) {

            try {
                stopPlayer();
                currentPlayer = new MediaPlayer();
                ownPlayer = currentPlayer;
                currentPlayer.setDataSource(audioUrl);
                currentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() blocks the calling thread until the source at audioUrl is ready. Any
                // exception along the way is caught below and the shared player is released.
                currentPlayer.prepare();

                // On completion the view returns to its paused look and clears its flags, so the
                // next start prepares again. It then posts the event code to the event bus and
                // releases the shared player.
                currentPlayer.setOnCompletionListener(mp -> {
                    playing = false;
                    prepared = false;
                    recordIcon.setImageResource(R.drawable.icon_match_card_pause);
                    animationView.pauseAnimation();
                    EventBusHelper.post(140004);
                    stopPlayer();
                });
                currentPlayer.start();
                prepared = true;
            } catch (Exception e) {
                LogUtils.logInfo("播放语音介绍失败：" + e.getMessage());
                stopPlayer();
            }
        } else {
            // Resumes the same prepared player after a pause.
            if (currentPlayer != null) {
                currentPlayer.start();
            }
        }
    }


    public void showPauseIcon() {
        recordIcon.setImageResource(R.drawable.icon_match_card_pause);
        animationView.pauseAnimation();
    }

    public void setData(String audioUrl, int duration) {
        playing = false;
        // Clearing prepared forces the next startPlayer to build and prepare a player for the new
        // URL.
        prepared = false;
        this.duration = duration;
        this.audioUrl = audioUrl;
        // The duration is read as milliseconds and cut to whole seconds by integer division, e.g.
        // 15800 shows as 15".
        timeText.setText(duration / 1000 + "\"");
    }

}
