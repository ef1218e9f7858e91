/*
 * Renders one audio chat message as a bubble, using the receive or send layout depending on
 * isFromSelf. bindData parses the JSON content into an AudioMessage, sizes the bubble by duration,
 * and restores the play animation if the player's current id is this message. It also builds the
 * long-press menu and sets the status indicators and click handlers. Later playback and download
 * changes arrive as EventBus events in onAudioChange, which reacts only when
 * MessageUtils.getProgress returns more than -1 for this messageId. Received messages also get an
 * expandable area showing speech recognition state and its result.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.AudioRecognitionResult;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.manager.AudioPlayManager;
import com.syralia.message.manager.AudioRecognitionManager;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemAudioView extends BaseItemView {

    private LinearLayout parentWrap;

    private ImageView playIv;
    private TextView totalTimeTv;
    private ImageView unreadIv;
    private ProgressBar downloadingPb;
    private ProgressBar sendingPb;
    private ImageView failIv;
    private View forwardWrap;

    private View recognizeWrap;
    private View recognizeLine;
    private TextView recognizeStatusTv;
    private ImageView recognizeStatusIv;
    private ProgressBar recognizeStatusPb;
    private TextView recognizeResult;

    private AudioMessage audioMessage;
    private boolean playing;

    public ItemAudioView(@NonNull Context context) {
        super(context);
    }

    public ItemAudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemAudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // The two layouts contain different views, so isFromSelf must already hold its final value
        // when this runs.
        inflate(context, !isFromSelf ? R.layout.message_item_receive_audioview : R.layout.message_item_send_audioview, this);

        parentWrap = findViewById(R.id.audio_parent_wrap);
        playIv = findViewById(R.id.audio_play_iv);
        totalTimeTv = findViewById(R.id.audio_totaltime_tv);
        failIv = findViewById(R.id.audio_fail_iv);

        // Each layout has its own indicator views, and sendingPb stays null on a received bubble.
        if (!isFromSelf) {
            unreadIv = findViewById(R.id.audio_unread_iv);
            downloadingPb = findViewById(R.id.audio_downloading_iv);
        } else {
            sendingPb = findViewById(R.id.audio_sending_iv);
        }

        forwardWrap = findViewById(R.id.forward_wrap);
        initRecognizeViews();
    }

    /**
     * This list is rebuilt on every bindData and read by the long-press handler at the moment it
     * fires.
     */
    private List<String> menuItems;

    @Override
    protected void bindData() {

        // Empty or unparseable content returns early and leaves every view and listener from the
        // previous bind in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        audioMessage = JsonUtils.fromJson(content, AudioMessage.class);

        if (audioMessage == null) {
            return;
        }

        // The forward marker shows only when the message has a source whose user id is non-empty.
        forwardWrap.setVisibility(audioMessage.getSource() != null && !TextUtils.isEmpty(audioMessage.getSource().getUserId()) ? VISIBLE : GONE);

        // 根据时长, 设置气泡宽度
        setBubbleWidth(audioMessage.getDuration());

        // 根据播放状态, 初始化播放时长和ImageView 动画
        if (AudioPlayManager.getInstance().getCurrentId() == messageId && AudioPlayManager.getInstance().isPlaying()) {
            // Recycled views need this step: the animation restarts only when the player's current
            // id is this message and it reports playing. Otherwise stopPlayAnim also resets the
            // time text to the full duration.
            startPlayAnim();
        } else {
            stopPlayAnim();
        }

        // Menu order is Recognize, then Forward, then TakeBack or Delete, each added only when its
        // check passes.
        menuItems = new ArrayList<>();
        if (!isRecognizeDisabled()) {
            AudioRecognitionResult recognitionResult = audioMessage.getAudioRecognitionResult();
            //识别失败或者未识别时可识别.
            if (recognitionResult == null || !recognitionResult.isExpand() || recognitionResult.isFail()) {
                //设置中开启了语音转文本时可识别
                if (AppPreferences.getInstance().isSpeechTranslationEnabled()) {
                    menuItems.add(Menu.Recognize.menu());
                }
            }
        }

        if (canCollect()) {
            menuItems.add(Menu.Forward.menu());
        }
        // A message is never offered both recall and delete; recall is shown whenever canRecall
        // returns true.
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }

        if (!isFromSelf) {
            // For received messages, status 5, 107 and 108 hide the unread dot, 107 alone shows
            // the download spinner, and 108 alone shows the fail icon. For example, status 107
            // gives a visible spinner with the dot and fail icon hidden.
            boolean hideUnread = status == 5 || status == 107 || status == 108;
            unreadIv.setVisibility(hideUnread ? GONE : VISIBLE);

            boolean showDownloading = status == 107;
            downloadingPb.setVisibility(showDownloading ? VISIBLE : GONE);

            boolean showFail = status == 108;
            failIv.setVisibility(showFail ? VISIBLE : GONE);
        } else {
            // Sent messages show the spinner for status 0 or 102 and leave the failure decision to
            // SendStatus.isFail.
            boolean showSending = status == 0 || status == 102;
            sendingPb.setVisibility(showSending ? VISIBLE : GONE);
            boolean showFail = SendStatus.isFail(status);
            failIv.setVisibility(showFail ? VISIBLE : GONE);
        }

        parentWrap.setOnClickListener(v -> {
            // play receives this message's id and data before the playing check. After that, a tap
            // stops all playback if the player reports playing, and otherwise plays the current
            // message.
            AudioPlayManager.getInstance().play(isRoom, messageId, audioMessage);
            AudioPlayManager.getInstance().setStreamType(AudioManager.STREAM_MUSIC);
            if (AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stopAll();
            } else {
                AudioPlayManager.getInstance().playCurrent();
            }
        });
        parentWrap.setOnLongClickListener(v -> {
            // Because menuItems is read at long-press time, the menu reflects the most recent
            // bindData.
            showMenu(menuItems.toArray(new String[]{}));
            return true;
        });
        //下载或发送失败
        failIv.setOnClickListener(v -> {
            // A received message retries by swapping the fail icon for the download spinner and
            // simulating a bubble tap. A sent message calls resendMessage with a callback that
            // hides the icon.
            if (!isFromSelf) {
                failIv.setVisibility(GONE);
                downloadingPb.setVisibility(VISIBLE);
                parentWrap.performClick();
            } else {
                resendMessage(() -> failIv.setVisibility(GONE));
            }
        });

        if (!isFromSelf) {
            // Only received bubbles show the recognition area. senderId is passed as seqId and
            // parsed as a long if a failed recognition is retried.
            updateRecognizeView(isRoom, senderId);
        }
    }

    @Override
    protected void onRecognize() {
        // Throws NumberFormatException if senderId is not a numeric string.
        RouteNavigator.sendAudioRecognition(audioMessage, messageId, Long.parseLong(senderId), isRoom);
    }

    /**
     * Runs on the main thread because it changes views. Each case passes the event data and this
     * messageId to getProgress. A result of -1 or lower leaves the bubble unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioChange(EventBusHelper.EventMessage message) {
        int progress;
        switch (message.code) {
            // 开始播放
            case 2041:
                progress = MessageUtils.getProgress(message.data, messageId);
                if (progress > -1) {
                    LogUtils.logDebug("play start id:" + messageId);
                    startPlayAnim();
                }
                break;
            // 播放进度
            case 2043:
                progress = MessageUtils.getProgress(message.data, messageId);
                if (progress > -1) {
                    // For progress events the returned value itself becomes the time text, so 7 is
                    // shown as 7″.
                    totalTimeTv.setText(formatDuration(progress));
                }
                break;
            // 播放结束
            case 2042:
            // Both codes share the same stop handling.
            case 2044:
                progress = MessageUtils.getProgress(message.data, messageId);
                if (progress > -1) {
                    LogUtils.logDebug("play stop id:" + messageId);
                    stopPlayAnim();
                }
                break;
            // 播放失败
            case 2045:
                progress = MessageUtils.getProgress(message.data, messageId);
                if (progress > -1) {
                    LogUtils.logDebug("play fail id:" + messageId);
                    ToastUtils.show(R.string.message_no_audio);
                    // downloadingPb and unreadIv are null on a sent bubble.
                    if (downloadingPb != null) {
                        downloadingPb.setVisibility(GONE);
                    }
                    failIv.setVisibility(VISIBLE);
                }
                break;
            // 开始下载
            case 2046:
                progress = MessageUtils.getProgress(message.data, messageId);
                if (progress > -1) {
                    LogUtils.logDebug("download id:" + messageId);
                    // The null check takes the place of an isFromSelf test, because only received
                    // bubbles have the unread dot and the download spinner.
                    if (downloadingPb != null) {
                        unreadIv.setVisibility(GONE);
                        downloadingPb.setVisibility(VISIBLE);
                    }
                    failIv.setVisibility(GONE);
                }
                break;
            // 下载完成
            case 2047:
                progress = MessageUtils.getProgress(message.data, messageId);
                if (progress > -1) {
                    LogUtils.logDebug("download id:" + messageId);
                    if (downloadingPb != null) {
                        downloadingPb.setVisibility(GONE);
                    }
                }
                break;
            // 下载失败
            case 2048:
                progress = MessageUtils.getProgress(message.data, messageId);
                if (progress > -1) {
                    LogUtils.logDebug("download id:" + messageId);
                    if (downloadingPb != null) {
                        downloadingPb.setVisibility(GONE);
                    }
                    failIv.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private String formatDuration(int duration) {
        // Appends a double-prime mark, so a value of 12 renders as 12″.
        return duration + "\u2033";
    }

    private void initRecognizeViews() {
        recognizeWrap = findViewById(R.id.recognize_wrap);
        recognizeLine = findViewById(R.id.recognize_line);
        recognizeStatusTv = findViewById(R.id.recognize_status_tv);
        recognizeStatusIv = findViewById(R.id.recognize_status_iv);
        recognizeStatusPb = findViewById(R.id.recognize_status_pb);
        recognizeResult = findViewById(R.id.recognize_result);
    }

    private void setBubbleWidth(int duration) {
        // Width is an 80 dp base plus 2 dp per unit of duration, converted to pixels. For example,
        // a duration of 10 gives 100 dp.
        int width = DensityUtil.dp2px(getContext(), 80 + (2 * duration));
        // New LayoutParams replace any set by the layout XML, including margins, and keep the
        // height at wrap_content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentWrap.setLayoutParams(layoutParams);
    }

    private void updateRecognizeView(boolean isGroup, String seqId) {
        AudioRecognitionResult recognitionResult = audioMessage.getAudioRecognitionResult();
        //收到的有语音转文字的消息时可展示语音转文字区域
        if (recognitionResult == null || !recognitionResult.isExpand()) {
            recognizeWrap.setVisibility(GONE);
            return;
        }

        // All status views are hidden first, so a recycled view shows only what the current status
        // turns on. A status other than 1, 2 or 3 leaves only the wrap and the text view visible.
        recognizeWrap.setVisibility(VISIBLE);
        recognizeStatusIv.setVisibility(GONE);
        recognizeStatusPb.setVisibility(GONE);
        recognizeLine.setVisibility(GONE);
        recognizeResult.setVisibility(GONE);

        switch (recognitionResult.getStatus()) {
            // 识别中
            case 1:
                recognizeStatusPb.setVisibility(VISIBLE);
                recognizeStatusTv.setText(R.string.recognizing);
                break;
            // 识别成功
            case 2:
                recognizeStatusIv.setVisibility(VISIBLE);
                recognizeStatusIv.setImageResource(R.drawable.ic_chat_page_text_conversion_right);
                recognizeStatusTv.setText(R.string.recognize_success);

                recognizeLine.setVisibility(VISIBLE);
                recognizeResult.setVisibility(VISIBLE);
                recognizeResult.setText(recognitionResult.getResult());
                // Returns false, so the long click is reported as not consumed after the copy menu
                // is shown.
                recognizeResult.setOnLongClickListener(v -> {
                    TextCopyHelper.showCopyMenu(getContext(), v, ResourceUtils.getString3(getContext(), R.string.base_copied));
                    return false;
                });
                break;
            // 识别失败
            case 3:
                recognizeStatusIv.setVisibility(VISIBLE);
                recognizeStatusIv.setImageResource(R.drawable.ic_chat_page_translate_failed);
                recognizeStatusTv.setText(R.string.message_transfer_failed);
                recognizeStatusTv.setText(R.string.recognize_fail);
                break;
        }

        // The status is read again at click time from the same result object. A tap on success
        // collapses the result, a tap on failure requests recognition again, and any other status
        // does nothing.
        recognizeStatusTv.setOnClickListener(v -> {
            switch (recognitionResult.getStatus()) {
                case 2:
                    AudioRecognitionManager.getInstance().collapseResult(audioMessage, messageId, isGroup);
                    break;
                case 3:
                    // Long.valueOf throws NumberFormatException if seqId is not numeric.
                    RouteNavigator.sendAudioRecognition(audioMessage, messageId, Long.valueOf(seqId), isGroup);
                    break;
            }
        });
    }

    /**
     * The cast requires the animation-list drawables to inflate as AnimationDrawable. playing
     * records the start so that stopPlayAnim only stops an animation that is running.
     */
    private void startPlayAnim() {
        playIv.setImageResource(!isFromSelf ? R.drawable.message_playaudio_blue_animlist : R.drawable.message_playaudio_white_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) playIv.getDrawable();
        animationDrawable.start();
        playing = true;
    }

    private void stopPlayAnim() {
        // Stops only an animation this view started, since otherwise the current drawable may be
        // the static icon, which the cast could not handle.
        if (playing) {
            AnimationDrawable animationDrawable = (AnimationDrawable) playIv.getDrawable();
            animationDrawable.stop();
            playing = false;
        }
        playIv.setImageResource(!isFromSelf ? R.drawable.message_ic_voice_blue_3 : R.drawable.message_ic_voice_blue_r_3);
        // Resets the text to the full duration, replacing any progress shown by event 2043.
        // audioMessage must already have been set by bindData.
        totalTimeTv.setText(formatDuration(audioMessage.getDuration()));
    }
}
