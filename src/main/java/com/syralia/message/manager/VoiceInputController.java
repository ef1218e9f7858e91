/*
 * Turns press-and-hold on a text view into a voice recording. attachToActivity stores a weak
 * reference to the activity and the callback, then installs a touch listener. Pressing checks for
 * an active call, storage and the record permission before showing the mic dialog and starting
 * RecorderManager; sliding more than 50 pixels vertically arms cancel; lifting either cancels or
 * finishes the recording. A finished recording reaches the caller through RecordCallback with its
 * file path and length in milliseconds, and the dialog is created once and reused across presses.
 */
package com.syralia.message.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syralia.base.storage.RecorderManager;
import com.syralia.base.storage.RecordListenerHelper;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.PermissionDialogs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.message.R;
import com.syralia.message.mvp.ui.dialog.MicDialog;
import com.syralia.message.utils.CommonUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.lang.ref.WeakReference;

public class VoiceInputController {

    public interface RecordCallback {
        void onRecordFinished(String path, long duration);
    }

    private WeakReference<Activity> activityRef;
    /**
     * Y position of the last ACTION_DOWN, compared against each move to decide whether to cancel.
     */
    private float touchStartY;
    /**
     * Created lazily by showMicDialog and reused afterwards. It is null until the first recording
     * starts, which the up and move handlers check.
     */
    private MicDialog micDialog;
    private RecordCallback callback;

    public static VoiceInputController newInstance() {
        return new VoiceInputController();
    }

    public void attachToActivity(Activity activity, TextView voiceInputView, RecordCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        bindTouchListener(voiceInputView);
    }

    private void showMicDialog() {
        if (micDialog == null) {
            micDialog = new MicDialog(this.activityRef.get());
        }
        micDialog.resetDuration();
        micDialog.show();
    }

    private void startRecording() {
        // Stops all audio playback before recording so the two do not overlap. A media key event
        // is sent first. The duration limits passed are 60000 and 1000 ms.
        if (this.activityRef.get() == null) return;

        showMicDialog();
        CommonUtil.sendMediaKey(this.activityRef.get(), 127);
        AudioPlayManager.getInstance().stopAll();
        RecorderManager.getInstance()
                .setDurationLimits(60 * 1000,  1000)
                .setDialog(micDialog)
                .startRecording(new RecorderManager.RecordListener() {
                    @Override
                    public void onVolumeChanged(int level) {
                        micDialog.setVolume(level);
                    }

                    @Override
                    public void onDurationChanged(long milliseconds) {
                        micDialog.setDuration(DateTimeUtils.formatMillis(milliseconds, "m:ss"));
                    }

                    @Override
                    public void onRecordFinished(long msTime, File outputFile) {
                        callback.onRecordFinished(outputFile.getAbsolutePath(), msTime);
                    }

                    @Override
                    public void onRecordLimitReached() {
                        // Limit, failure and cancel events are handed to RecordListenerHelper
                        // together with this listener.
                        RecordListenerHelper.notifyLimitReached(this);
                    }

                    @Override
                    public void onRecordFailed() {
                        RecordListenerHelper.notifyFailed(this);
                    }

                    @Override
                    public void onRecordCancelled() {
                        RecordListenerHelper.notifyCancelled(this);
                    }
                });
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    public void bindTouchListener(TextView voiceInputView) {
        voiceInputView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start Y is saved before any check, so later moves compare against this
                    // press.
                    touchStartY = event.getY();
                    if (CallFlags.active) {
                        ToastUtils.showShort(R.string.webrtc_mini_mode_working);
                        return false;
                    }
                    if (!NetworkUtils.isSdCardAvailable()) {
                        ToastUtils.showShort(R.string.message_need_sd_card_support);
                        return false;
                    }
                    if (this.activityRef.get() == null) return false;
                    // Without the permission, the press only triggers the request and does not
                    // start recording, so the user presses again after granting. The no-audio
                    // dialog is shown if the request is denied or the permission is still missing.
                    if (lacksRecordPermission()) {
                        RxPermissions rxPermissions = new RxPermissions(this.activityRef.get());
                        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(isGranted -> {
                            if (!isGranted || lacksRecordPermission()) {
                                PermissionDialogs.showNoAudioDialog(this.activityRef.get());
                            }
                        });
                        break;
                    }
                    v.setSelected(true);
                    voiceInputView.setText(R.string.message_press_cancel);
                    startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel share this branch. If the mic dialog reports cancelled, the
                    // recording is dropped. Otherwise it is finished only while still recording,
                    // and the result then arrives through onRecordFinished.
                    if (this.activityRef.get() == null || micDialog == null) return false;
                    v.setSelected(false);
                    voiceInputView.setText(R.string.message_press_talk);
                    if (micDialog.isCancelled()) {
                        // 取消，不获取语音输入
                        micDialog.dismiss();
                        RecorderManager.getInstance().cancelRecording();
                    } else {
                        if (RecorderManager.getInstance().isRecording()) {
                            micDialog.dismiss();
                            RecorderManager.getInstance().finishRecording();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.activityRef.get() == null || micDialog == null) return false;
                    // Between 5 and 50 pixels the cancel state keeps its current value, so a small
                    // drift does not flip it; it clears only when the finger comes back within 5
                    // pixels of the start. Example: start at 400, a move to 340 arms cancel, 370
                    // keeps it, and 398 clears it.
                    if (Math.abs(touchStartY - event.getY()) > 50) {
                        micDialog.setCancelState(true);
                    } else if (Math.abs(touchStartY - event.getY()) < 5) {
                        micDialog.setCancelState(false);
                    }
                    break;
                default:
                    return false;
            }
            // Returning true consumes DOWN, UP, CANCEL and MOVE so the view keeps receiving the
            // rest of the gesture. Other actions return false earlier.
            return true;
        });
    }

    /**
     * Checks RECORD_AUDIO against the activity held by the weak reference.
     */
    private boolean lacksRecordPermission() {
        return ContextCompat.checkSelfPermission(this.activityRef.get(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
    }
}
