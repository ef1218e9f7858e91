/*
 * Records, plays, saves and deletes a short voice clip, with the whole screen driven by one state
 * value. On start, the view model downloads the existing clip, and its LiveData sets the activity
 * to SAVED or IDLE. Holding the record button runs a delayed PREPARING then RECORDING sequence
 * that starts RecorderManager, and releasing it calls finishRecording. setState is the single
 * place that sets icons, visibility and click listeners for each state. Saving uploads through the
 * view model, then dispatches an update task through AgencyRouter; onUploadSuccess and
 * onDeleteSuccess read the task's output Data.
 */
package com.syralia.mine.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.RecorderManager;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.LottieUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.model.AudioSignatureViewModel;
import com.syralia.comp.base.ui.CallFlags;
import app.channel.AnalyticsTracker;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 语音签名
 */
@Route(path = "/Mine/VoiceSignatureActivity")
public class VoiceSignatureActivity extends BaseActivity {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_RECORDED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_SAVED = 5;
    /**
     * Current screen state, set only through setState.
     */
    private int state;
    /**
     * The last state that was neither PREPARING nor RECORDING, so an aborted press can return to
     * it.
     */
    int lastState;

    @BindView(R2.id.mine_voice_signature_toolbar)
    ToolbarView toolbarView;

    @BindView(R2.id.mine_voice_signature_background_anim)
    LottieAnimationView backgroundAnimView;
    @BindView(R2.id.mine_voice_signature_time_L_anim)
    LottieAnimationView timeLAnimView;
    @BindView(R2.id.mine_voice_signature_time_R_anim)
    LottieAnimationView timeRAnimView;


    @BindView(R2.id.mine_voice_signature_tip)
    TextView tip;
    @BindView(R2.id.mine_voice_signature_status)
    TextView statusTv;


    @BindView(R2.id.mine_voice_signature_play_group)
    Group playGroup;
    @BindView(R2.id.mine_voice_signature_play_tv)
    TextView playTv;
    @BindView(R2.id.mine_voice_signature_play_ib)
    ImageButton playIb;

    @BindView(R2.id.mine_voice_signature_record_time_tv)
    TextView recordTimeTv;
    @BindView(R2.id.mine_voice_signature_record_ib)
    ImageButton recordIb;
    @BindView(R2.id.mine_voice_signature_record_time_group)
    Group recordTimeGroup;

    @BindView(R2.id.mine_voice_signature_re_record_tv)
    TextView reRecordTv;
    @BindView(R2.id.mine_voice_signature_re_record_ib)
    ImageButton reRecordIb;
    @BindView(R2.id.mine_voice_signature_re_record_group)
    Group reRecordGroup;

    private String currentBackground;


    private MediaPlayer mediaPlayer;
    /**
     * audioPath and durationMs describe the clip currently on screen, either downloaded or newly
     * recorded. savedPath and savedDurationMs keep the last saved clip so that re-record can
     * revert to it.
     */
    String audioPath;
    private String savedPath;
    long durationMs;
    private long savedDurationMs;

    /**
     * True while a finger is on the record button. The delayed steps in startRecord check it
     * before moving on.
     */
    private boolean recording = false;
    /**
     * When true, leaving the screen asks whether to save. Re-record and a successful upload clear
     * it.
     */
    boolean modified = false;

    /**
     * "new" while the fresh recording plays and "old" while the saved clip plays. onPause uses it
     * to choose how to stop.
     */
    private String mode = "";

    private AudioSignatureViewModel viewModel;

    /**
     * Runs the delayed record steps and the playback timer on the thread that constructed the
     * activity.
     */
    private Handler handler = new Handler();
    private int elapsedSeconds = 0;


    /**
     * Stops any playback first, asks for confirmation, then dispatches the same update task as
     * saving, but with an empty path and a duration of "0".
     */
    private void onDeleteClick(View v) {
        stopPlay(-1);
        new CommonDialog(this)
                .hideTitle()
                .setContentRes(R.string.dialog_delete_voice_brief)
                .setNegativeButtonText(R.string.cancel)
                .setPositiveButtonTextAndListener(R.string.base_sure, view -> {
                    AgencyRouter.startContactTaskWithCallback(new VoiceSignatureWorkListener(this),
                            "update",
                            "worker_param_update_user",
                            "worker_param_err_toast",
                            "worker_param_update_user_audio_signature",
                            "",
                            "worker_param_update_user_audio_signature_duration", "0"
                    );
                })
                .show();
    }

    /**
     * Time of the last accepted press or release, used to reject presses within 500 ms.
     */
    private long lastTouchTime = 0L;

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void initRecordTouch() {
        // While a clip is recorded or playing, returning false here lets the click listener set by
        // setState (save, for example) handle the tap.
        recordIb.setOnTouchListener((v, event) -> {
            if (state == STATE_RECORDED || state == STATE_PLAYING || "start".equals(playIb.getTag(R.id.mine_play_flag)))
                return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // For example, a release at 700 ms followed by a press at 1000 ms is only 300
                    // ms apart, so the press is ignored.
                    if (SystemClock.uptimeMillis() - lastTouchTime < 500)
                        return false;
                    lastTouchTime = SystemClock.uptimeMillis();
                    recording = true;

                    if (CallFlags.active) {
                        ToastUtils.show(R.string.webrtc_mini_mode_working);
                        return false;
                    }

                    if (!NetworkUtils.isSdCardAvailable()) {
                        ToastUtils.show(R.string.message_need_sd_card_support);
                        return false;
                    }
                    // When permission is missing, this press only requests it. Even after the
                    // grant, recording does not start until the user presses again.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        new RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                            if (!granted) {
                                PermissionDialogs.showNoAudioDialog(this);
                            } else {
                                if (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                    PermissionDialogs.showNoAudioDialog(this);
                                }
                            }
                        });
                    } else {
                        startRecord(v);
                    }
                }
                // Consuming ACTION_DOWN is what makes the later UP and CANCEL events arrive at
                // this listener.
                return true;
                case MotionEvent.ACTION_UP: {
                    recording = false;
                    lastTouchTime = SystemClock.uptimeMillis();
                    RecorderManager.getInstance().finishRecording();
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    recording = false;
                    lastTouchTime = SystemClock.uptimeMillis();
                    ToastUtils.show(R.string.webrtc_canceled);
                    RecorderManager.getInstance().finishRecording();
                    return true;
                }
            }

            return false;
        });
    }

    /**
     * Releases the player and stops the timer. An endState of -1 leaves the state unchanged and
     * only resets the play button, animations and time text; this is how old-clip playback stops.
     * Any other value switches to that state.
     */
    private void stopPlay(int endState) {
        if (mediaPlayer != null) {
            try {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException ignored) {
                    // An unprepared player cannot be stopped; it is still reset and released below.
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                handler.removeCallbacks(timerRunnable);
                if (endState > -1)
                    setState(endState);
                else {
                    playIb.setTag(R.id.mine_play_flag, "stop");
                    playIb.setImageResource(R.drawable.ic_voice_play);
                    if ("old".equals(mode))
                        recordIb.setImageResource(R.drawable.ic_voice_record);
                    // The length is shown in whole seconds; for example, 12500 ms shows as 12''.
                    String timeText = durationMs / 1000 + "''";
                    recordTimeTv.setText(timeText);

                    timeLAnimView.pauseAnimation();
                    timeRAnimView.pauseAnimation();
                }

            } catch (IllegalStateException e) {
                LogUtils.logInfo("\u505c\u6b62\u64ad\u653e\u8bed\u97f3\u4ecb\u7ecd\u5931\u8d25\uff1a" + e.getMessage());
            }
        }
    }

    private void onPlayPauseClick(View v) {
        stopPlay(STATE_RECORDED);
    }

    /**
     * Does nothing while CallFlags.active is set. A startState of -1 only switches the play button
     * to stop without changing state. Because prepare is synchronous, a bad path fails here, and
     * the catch then runs stopPlay(endState) to restore the screen.
     */
    private void startPlay(int startState, int endState) {
        if (CallFlags.active) {
            ToastUtils.show(R.string.webrtc_mini_mode_working);
            return;
        }

        if (startState > -1)
            setState(startState);
        else {
            playIb.setTag(R.id.mine_play_flag, "start");
            playIb.setImageResource(R.drawable.ic_voice_stop);

            timeLAnimView.resumeAnimation();
            timeRAnimView.resumeAnimation();
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(mediaPlayer1 -> stopPlay(endState));
            mediaPlayer.start();
            // The counter is reset and the first tick is posted at once, so 0'' shows as playback
            // starts.
            elapsedSeconds = 0;
            handler.post(timerRunnable);
        } catch (Exception e) {
            LogUtils.logInfo("\u64ad\u653e\u8bed\u97f3\u4ecb\u7ecd\u5931\u8d25\uff1a" + e.getMessage());
            stopPlay(endState);
        }
    }

    /**
     * Each tick shows elapsedSeconds and then increments it, so the display reads 0'', 1'', 2''
     * and so on. It reposts every second while a player exists. Once the player is gone, it shows
     * the full duration and stops reposting.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    String timeText = elapsedSeconds++ + "''";
                    recordTimeTv.setText(timeText);
                    handler.postDelayed(this, 1000);
                } else {
                    String timeText = durationMs / 1000 + "''";
                    recordTimeTv.setText(timeText);
                }
            } catch (Exception e) {
                LogUtils.logInfo("\u505c\u6b62\u64ad\u653e\u8ba1\u65f6\u5931\u8d25\uff1a" + e.getMessage());
            }
        }
    };

    /**
     * Plays the fresh recording; on completion or failure the screen returns to RECORDED.
     */
    private void onPlayNewClick(View v) {
        mode = "new";
        startPlay(STATE_PLAYING, STATE_RECORDED);
    }

    /**
     * The play-flag tag records whether the saved clip is playing, so one button starts and stops
     * it without changing state.
     */
    private void onPlayOldClick(View v) {
        mode = "old";

        if ("start".equals(playIb.getTag(R.id.mine_play_flag))) {
            stopPlay(-1);
        } else {
            recordIb.setImageResource(R.drawable.ic_voice_record_disable);
            startPlay(-1, -1);
        }
    }

    /**
     * Drops the new recording. If a saved clip exists, the screen reverts to it in SAVED;
     * otherwise it returns to IDLE.
     */
    private void onReRecordClick(View v) {
        if (state == STATE_PLAYING)
            stopPlay(-1);
        modified = false;
        if (!TextUtils.isEmpty(savedPath)) {
            audioPath = savedPath;
            durationMs = savedDurationMs;
            setState(STATE_SAVED);
        } else {

            setState(STATE_IDLE);
        }
    }

    /**
     * Asks before leaving only when modified is set. Choosing save here runs onSaveClick without
     * finishing; finishing then happens in onUploadSuccess.
     */
    private void onExitRequest() {
        if (modified)
            new CommonDialog(this).hideTitle().setContentRes(R.string.dialog_info_change_tip)
                    .setNegativeButtonTextAndListener(R.string.give_up, view -> finish())
                    .setPositiveButtonTextAndListener(R.string.mine_label_save, this::onSaveClick
                    ).show();
        else
            finish();
    }

    /**
     * The loading dialog stays up until the download observer dismisses it. uploadResultLiveData
     * then forwards the uploaded path and duration to the update task.
     */
    private void onSaveClick(View v) {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Profile_VoiceIntro");
        LoadingDialog.show(this, false);
        viewModel.uploadAudioSignature(audioPath, durationMs);
    }

    /**
     * The animation reloads only when the file changes, so repeated states don't restart it.
     */
    private void setBackground(String newFile) {
        if (!newFile.equals(currentBackground)) {
            LottieUtils.loadAnimation(backgroundAnimView, newFile, true);
        }
        currentBackground = newFile;
    }

    /**
     * When recordTimeTv is null the views are not bound, so a late delayed call changes nothing.
     */
    final void setState(int state) {
        LogUtils.logDebug("\u72b6\u6001\u5207\u6362\uff1a" + state);
        if (recordTimeTv == null)
            return;

        // Keeping the transient states out of lastState means a press from IDLE that passes
        // through PREPARING still restores IDLE when aborted.
        if (this.state != STATE_PREPARING && this.state != STATE_RECORDING)
            lastState = this.state;

        this.state = state;

        switch (state) {
            case STATE_IDLE: {
                recordIb.setImageResource(R.drawable.ic_voice_record);

                statusTv.setText(R.string.message_press_talk);
                reRecordGroup.setVisibility(View.GONE);
                playGroup.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                // In IDLE and SAVED, a plain click also reaches startRecord. Since the click comes
                // after ACTION_UP cleared recording, it does nothing beyond stopping playback.
                recordIb.setOnClickListener(this::startRecord);
                setBackground("not_record_background/data.json");
                recordTimeGroup.setVisibility(View.GONE);

                updateTimeText(durationMs);
                timeLAnimView.pauseAnimation();
                timeRAnimView.pauseAnimation();
            }
            break;
            case STATE_PREPARING: {
                recordIb.setImageResource(R.drawable.ic_voice_record);

                statusTv.setText(R.string.preparation_ing);
                reRecordGroup.setVisibility(View.GONE);
                playGroup.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
                setBackground("not_record_background/data.json");
                recordTimeGroup.setVisibility(View.GONE);

                updateTimeText(durationMs);
                timeLAnimView.pauseAnimation();
                timeRAnimView.pauseAnimation();
            }
            break;
            case STATE_RECORDING: {
                recordIb.setImageResource(R.drawable.ic_voice_record);

                statusTv.setText("");
                reRecordGroup.setVisibility(View.GONE);
                playGroup.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                setBackground("recording_background/data.json");
                recordTimeGroup.setVisibility(View.VISIBLE);

                updateTimeText(durationMs);
                timeLAnimView.resumeAnimation();
                timeRAnimView.resumeAnimation();
            }
            break;
            case STATE_RECORDED: {
                recordIb.setImageResource(R.drawable.ic_voice_save);

                statusTv.setText(R.string.mine_label_save);
                reRecordGroup.setVisibility(View.VISIBLE);
                reRecordIb.setImageResource(R.drawable.ic_voice_re_record);
                reRecordTv.setText(R.string.re_record);

                playGroup.setVisibility(View.VISIBLE);
                playIb.setImageResource(R.drawable.ic_voice_play);
                playTv.setText(R.string.play);
                tip.setVisibility(View.GONE);
                // In RECORDED, the record button becomes save. The touch listener returns false in
                // this state, so the click reaches onSaveClick.
                recordIb.setOnClickListener(this::onSaveClick);
                reRecordIb.setOnClickListener(this::onReRecordClick);
                playIb.setOnClickListener(this::onPlayNewClick);
                setBackground("not_record_background/data.json");
                recordTimeGroup.setVisibility(View.VISIBLE);

                updateTimeText(durationMs);
                timeLAnimView.pauseAnimation();
                timeRAnimView.pauseAnimation();
            }
            break;
            case STATE_PLAYING: {
                recordIb.setImageResource(R.drawable.ic_voice_save_disable);

                statusTv.setText(R.string.mine_label_save);
                reRecordGroup.setVisibility(View.VISIBLE);
                reRecordIb.setImageResource(R.drawable.ic_voice_re_record);
                reRecordTv.setText(R.string.re_record);

                playGroup.setVisibility(View.VISIBLE);
                playIb.setImageResource(R.drawable.ic_voice_stop);
                playTv.setText(R.string.pause);
                tip.setVisibility(View.GONE);

                // Saving is disabled during playback until the screen returns to RECORDED.
                recordIb.setOnClickListener(null);
                reRecordIb.setOnClickListener(this::onReRecordClick);
                playIb.setOnClickListener(this::onPlayPauseClick);

                setBackground("not_record_background/data.json");
                recordTimeGroup.setVisibility(View.VISIBLE);

                updateTimeText(durationMs);
                timeLAnimView.resumeAnimation();
                timeRAnimView.resumeAnimation();
            }
            break;
            case STATE_SAVED: {
                recordIb.setImageResource(R.drawable.ic_voice_record);

                statusTv.setText("");
                reRecordGroup.setVisibility(View.VISIBLE);
                reRecordIb.setImageResource(R.drawable.ic_voice_delete);
                reRecordTv.setText(R.string.base_delete);

                playGroup.setVisibility(View.VISIBLE);
                playIb.setImageResource(R.drawable.ic_voice_play);
                playTv.setText(R.string.play);
                tip.setVisibility(View.GONE);

                recordIb.setOnClickListener(this::startRecord);
                // In SAVED, the left button deletes the saved clip instead of re-recording.
                reRecordIb.setOnClickListener(this::onDeleteClick);
                playIb.setOnClickListener(this::onPlayOldClick);

                setBackground("not_record_background/data.json");
                recordTimeGroup.setVisibility(View.VISIBLE);

                updateTimeText(durationMs);
                timeLAnimView.pauseAnimation();
                timeRAnimView.pauseAnimation();
            }
            break;
            default:
        }
    }

    final void updateTimeText(long duration) {
        if (recordTimeTv == null)
            return;
        String timeText = duration / 1000 + "''";
        recordTimeTv.setText(timeText);
    }

    /**
     * A press must last 300 ms to reach PREPARING and 1000 ms in total to reach RECORDING. For
     * example, releasing at 500 ms passes the first check but fails the second, so the screen
     * returns to lastState. Releasing at 200 ms changes nothing. The recorder is then started with
     * limits of 30000 and 3000 ms.
     */
    private void startRecord(View v) {
        if (state == STATE_PLAYING)
            stopPlay(-1);
        handler.postDelayed(() -> {

            if (!recording)
                return;

            setState(STATE_PREPARING);

            handler.postDelayed(() -> {
                if (!recording) {
                    setState(lastState);
                    return;
                }

                setState(STATE_RECORDING);
                //开始录音
                RecorderManager.getInstance().setDurationLimits(30000, 3000)
                        .startRecording(new VoiceSignatureRecorderListener(this));
            }, 700);
        }, 300);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_voice_signature;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Both observers are registered before downloadAudioSignature is called. The upload result
        // pair carries the path and the duration, and the duration is sent as a string.
        viewModel = new ViewModelProvider(this).get(AudioSignatureViewModel.class);

        viewModel.uploadResultLiveData.observe(this, pair -> {
            AgencyRouter.startContactTaskWithCallback(new VoiceSignatureUploadListener(this),
                    "update",
                    "worker_param_update_user",
                    "worker_param_err_toast",
                    "worker_param_update_user_audio_signature", pair.first, "worker_param_update_user_audio_signature_duration", pair.second + "");
        });
        // The downloaded clip becomes both the displayed clip and the saved clip. An empty path
        // means no clip exists, which selects IDLE.
        viewModel.audioSignatureLiveData.observe(this, path -> {
            audioPath = path;
            durationMs = viewModel.audioDuration;
            boolean hasAudio = !TextUtils.isEmpty(path);
            setState(hasAudio ? STATE_SAVED : STATE_IDLE);
            savedPath = path;
            savedDurationMs = viewModel.audioDuration;
            LoadingDialog.dismissLoading();
        });

        viewModel.downloadAudioSignature();

        initRecordTouch();

        toolbarView.setLeftClickListener(v -> onExitRequest());
    }

    /**
     * On success, the current clip becomes the saved one and the screen closes. A false result
     * changes nothing.
     */
    public void onUploadSuccess(Data data) {
        boolean success = data.getBoolean("worker_out_is_success", false);
        if (success) {
            savedPath = audioPath;
            savedDurationMs = durationMs;
            modified = false;
            setState(STATE_SAVED);
            ToastUtils.show(R.string.base_save_already);
            finish();
        }
    }

    /**
     * On success, the saved clip and playback markers are cleared and the screen returns to IDLE.
     */
    public void onDeleteSuccess(Data data) {
        boolean success = data.getBoolean("worker_out_is_success", false);
        if (success) {
            savedPath = "";
            savedDurationMs = 0;
            playIb.setTag(R.id.mine_play_flag, "stop");
            mode = "";
            setState(STATE_IDLE);
        }
    }

    @Override
    public void onBackPressed() {
        onExitRequest();
    }

    /**
     * Playback stops when the activity leaves the foreground. A new recording returns to RECORDED,
     * while the saved clip only resets its play button.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ("new".equals(mode)) {
            stopPlay(STATE_RECORDED);
        } else if ("old".equals(mode)) {
            stopPlay(-1);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
