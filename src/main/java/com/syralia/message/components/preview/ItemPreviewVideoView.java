/*
 * Shows one chat video message in a preview page. bind loads the message row by id from the group
 * or one-to-one table and parses its JSON into a VideoMessage. updateViewState then picks between
 * playing a local file, the overdue tip, the failure icon, a spinner or a new download. Download
 * progress, completion and failure arrive as main-thread EventBus events matched by md5. Playback
 * starts only when messageId equals PreviewChatMediaPageActivity.currentId, and that activity's
 * static fields carry a saved position between calls.
 */
package com.syralia.message.components.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.InnerRelativeLayout;
import com.syralia.base.view.PreVideoView;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.dialog.NetWorkEnvironmentDialog;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.callback.MediaMessageListener;
import com.syralia.message.callback.ToggleListener;
import com.syralia.message.mvp.ui.activity.PreviewChatMediaPageActivity;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemPreviewVideoView extends FrameLayout {

    public static final String TAG = "PreviewMedia";
    @BindView(R2.id.video_view)
    PreVideoView videoView;
    @BindView(R2.id.image_iv)
    ImageView imageIv;
    @BindView(R2.id.seek_bar)
    SeekBar progressBar;
    @BindView(R2.id.current_time_tv)
    TextView currentTimeTv;
    @BindView(R2.id.total_time_tv)
    TextView totalTimeTv;
    @BindView(R2.id.controller_wrap)
    InnerRelativeLayout controllerWrap;
    @BindView(R2.id.play_iv)
    ImageView bigPlayIv;
    @BindView(R2.id.small_play_iv)
    ImageView smallPlayIv;
    @BindView(R2.id.pb)
    ProgressBar pb;
    @BindView(R2.id.pb_tv)
    TextView pbTv;
    @BindView(R2.id.fail_iv)
    ImageView failIv;
    @BindView(R2.id.overdue_tip)
    TextView overdueTip;

    /**
     * Thumbnail request options built in initView: the image is sized to at most the screen and
     * fitted with centerInside.
     */
    private RequestOptions glideOptions;
    private VideoMessage videoMessage;
    private long messageId;
    /**
     * status and expired are refreshed from the database by getAttachmentMessage and decide
     * between the overdue, failure and spinner states.
     */
    private int status;
    private boolean expired;
    private boolean groupChat;
    private String saveText;
    private String relayText;
    private String editText;

    /**
     * Screen size captured at construction and handed to the player's setupListeners on each
     * playVideo.
     */
    private int targetWidth;
    private int targetHeight;
    private MediaMessageListener forwardListener;

    private ToggleListener controllerListener;
    private NetWorkEnvironmentDialog networkDialog;

    /**
     * Log prefix built from the hash code in hex so each instance's lines can be told apart; a
     * hash of 255 gives View(FF)---.
     */
    private final String logPrefix = String.format(Locale.getDefault(), "View(%X)---", hashCode());
    /**
     * 7 × 86,400,000 ms = 604,800,000 ms; a message older than this on the synced clock counts as
     * expired.
     */
    private static final long ONE_WEEK_MILLIS = 7 * 86400000L;


    public ItemPreviewVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ItemPreviewVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemPreviewVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // Inflation has to come before ButterKnife.bind, because binding looks the ids up among
        // the inflated children.
        inflate(context, R.layout.message_item_preview_video_view, this);
        ButterKnife.bind(this);

        glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context)).centerInside();

        saveText = ResourceUtils.getString(getContext(), R.string.base_save_video);
        relayText = ResourceUtils.getString(getContext(), R.string.message_more_relay);
        editText = ResourceUtils.getString(getContext(), R.string.edit);

        targetWidth = DensityUtil.getScreenWidth(context);
        targetHeight = DensityUtil.getScreenHeight(context);
    }

    private boolean updateViewState() {
        // Every widget is first reset to the thumbnail-only state, so repeated calls all start
        // from the same baseline.
        LogUtils.logDebug(logPrefix + "初始化控件-id:" + messageId);

        videoView.setIDF(logPrefix);
        imageIv.setVisibility(View.VISIBLE);
        controllerWrap.setVisibility(View.GONE);
        failIv.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        overdueTip.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        showProgress(-1);
        bigPlayIv.setVisibility(View.VISIBLE);

        // The thumbnail loads from its cached path whether or not the video file itself is
        // available.
        Glide.with(this)
                .load(MessageUtils.getCachedFilePath(videoMessage.getThumbnailPath()))
                .apply(glideOptions)
                .into(imageIv);

        // 视频地址
        if (!TextUtils.isEmpty(videoMessage.getPath())) {
            // Only the file name of the stored path is kept, and it is re-resolved inside the
            // current user's video directory.
            videoMessage.setPath(StorageDirs.resolvePrivateFile(SyraliaStorage.getSpecificUserVideoDirectory(), new File(videoMessage.getPath()).getName()).getAbsolutePath());
        }

        // A file whose hash matches the message md5 is ready to play; returning true lets bind
        // start playback.
        if (MessageUtils.isFileHashMatching(videoMessage.getPath(), videoMessage.getMd5())) {
            return true;
        } else {
            // Otherwise a local file is looked up by md5 and content type. It is adopted, and
            // stored as the attachment file, only when the message had no path at all.
            String path = MessageUtils.findLocalGifPath(videoMessage.getMd5(), videoMessage.getContentType());
            if (TextUtils.isEmpty(videoMessage.getPath()) && !TextUtils.isEmpty(path)) {
                videoMessage.setPath(path);
                MessageUtils.setAttachmentFile(messageId, groupChat, new File(path));
                return true;
            } else {
                // With no usable file, the path is emptied and the stored attachment reset, so
                // later empty-path checks treat the video as not downloaded.
                videoMessage.setPath("");
                MessageUtils.setAttachmentFile(messageId, groupChat, null);
                // status 103: overdue, 108: download failed, 107: downloading
                if (SendStatus.CLEARED == status || expired) {
                    bigPlayIv.setVisibility(View.GONE);
                    overdueTip.setVisibility(View.VISIBLE);
                    return false;
                } else if (SendStatus.DOWNLOAD_FAIL == status) {
                    failIv.setVisibility(View.VISIBLE);
                    bigPlayIv.setVisibility(View.GONE);
                    return false;
                } else if (SendStatus.DOWNLOADING == status) {
                    pb.setVisibility(View.VISIBLE);
                    bigPlayIv.setVisibility(View.GONE);
                }
                // With no confirmation needed, a download starts automatically. When confirmation
                // is needed nothing is shown here, because the check is called with false.
                if (!needsDownloadConfirm(false)) {
                    startDownload();
                }
            }
        }
        // Every download or waiting path ends here with false, so bind does not attempt playback.
        return false;
    }

    /**
     * If the row is missing, the method returns early and status, expired and videoMessage keep
     * their earlier values. videoMessage is replaced only for non-empty content of type 4, so it
     * stays null on a first bind otherwise.
     */
    private void getAttachmentMessage() {
        String content = "";
        int type = 0;
        if (groupChat) {
            GroupMessage groupMessage = DatabaseManager.getLogDao().loadById(messageId);
            if (groupMessage == null) {
                return;
            }
            status = groupMessage.getStatus();
            content = groupMessage.getContent();
            // A message sent eight days ago gives a difference above ONE_WEEK_MILLIS, so expired
            // is true.
            expired = ClockSync.getInstance().now() - groupMessage.getTimestamp() > ONE_WEEK_MILLIS;
            type = groupMessage.getType();
        } else {
            UserMessage userMessage = DatabaseManager.getProfileDao().loadById(messageId);
            if (userMessage == null) {
                return;
            }
            status = userMessage.getStatus();
            content = userMessage.getContent();
            expired = ClockSync.getInstance().now() - userMessage.getTimestamp() > ONE_WEEK_MILLIS;
            type = userMessage.getType();
        }
        // type 4: video message
        if (!TextUtils.isEmpty(content) && type == 4) {
            videoMessage = JsonUtils.fromJson(content, VideoMessage.class);
        }
    }

    /**
     * Refuses while CallFlags.active is set and ignores an empty path. It also does nothing if the
     * player is already preparing, playing or paused by the user, or if this message is not the
     * current page.
     */
    private void playVideo(String path) {
        //mini模式中不允许播放音视频
        if (CallFlags.active) {
            ToastUtils.show(R.string.webrtc_mini_mode_working);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The argument is only checked for emptiness; the path actually played is rebuilt from
        // videoMessage's file name inside the user video directory.
        path = StorageDirs.resolvePrivateFile(SyraliaStorage.getSpecificUserVideoDirectory(), new File(videoMessage.getPath()).getName()).getAbsolutePath();
        //如果在播放则不重复初始化
        if (videoView != null && (videoView.isPreparingOrPlaying() || videoView.getPausedByUser())) {
            return;
        }
        LogUtils.logDebug(logPrefix + "加载视频：path:" + path);
        //对比当前的id与即将播放的对象
        long currentId = messageId;
        if (currentId != PreviewChatMediaPageActivity.currentId) return;
        //判断是否需要继续播放
        long position = PreviewChatMediaPageActivity.initialId;
        boolean isPause = PreviewChatMediaPageActivity.isPendingRemoval;
        long pId = PreviewChatMediaPageActivity.pendingId;
        if (position > -1 && currentId == pId) {
            LogUtils.logDebug(logPrefix + "恢复视频：position: " + position + ",isPause: " + isPause);
            //清空数据
            PreviewChatMediaPageActivity.initialId = -1L;
            PreviewChatMediaPageActivity.pendingId = -1L;
        } else {
            position = -1;
        }
        videoView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        showProgress(-1);
        videoView.setupListeners(targetWidth, targetHeight);
        videoView.setPreparing(true);
        videoView.bindViews(currentTimeTv, totalTimeTv, progressBar, imageIv, bigPlayIv, smallPlayIv, controllerWrap);
        videoView.setVideoPath(path);
        if (position > -1) {
            videoView.seekTo((int) position);
        }
        if (position > -1 && isPause) {
            videoView.pauseVideo();
        } else {
            videoView.playVideo();
        }
        // The controller toggle is forwarded only if a listener was passed to bind.
        if (null != controllerListener) {
            videoView.setControlVisibilityListener(toggled -> controllerListener.onToggled(toggled));
        }
    }

    /**
     * Confirmation is needed when Wi-Fi is off, the mobile autoplay preference is off and no local
     * path exists. With confirm true the dialog opens, but only for the current page. The return
     * value is the same either way, and callers start the download only when it is false.
     */
    private boolean needsDownloadConfirm(boolean confirm) {
        boolean needsConfirm = !NetworkUtils.isWifiConnected()
                && !AppPreferences.getInstance().isAutoplayConversationVideoIn4G()
                && TextUtils.isEmpty(videoMessage.getPath());
        if (confirm && needsConfirm && messageId == PreviewChatMediaPageActivity.currentId) {
            showNetworkDialog(videoMessage);
        }
        return needsConfirm;
    }

    /**
     * Zero or below hides the number: -1 after a finish and 0 at download start both hide it,
     * while 37 shows "37".
     */
    private void showProgress(int progress) {
        pbTv.setVisibility(progress <= 0 ? View.GONE : View.VISIBLE);
        if (progress > 0) {
            pbTv.setText(String.valueOf(progress));
        }
    }

    /**
     * Switches to the spinner state, stores status 107 (downloading, per the status note above)
     * and queues the download. The final argument 3 is the method value onUpdateVideo requires in
     * each download event.
     */
    private void startDownload() {
        LogUtils.logDebug(logPrefix + "开始下载视频-id:" + messageId);
        bigPlayIv.setVisibility(View.GONE);
        failIv.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        showProgress(0);
        MessageUtils.setMessageStatus(groupChat, messageId, 107);
        MessageUtils.scheduleAgencyDownload(messageId, groupChat, videoMessage.getUrl(), videoMessage.getMd5(), videoMessage.getContentType(), 3);
    }

    /**
     * Recomputes visibility from fresh database state without starting anything. The spinner shows
     * when not cleared, expired or failed, with no path and no confirmation needed. The failure
     * icon shows when failed, not expired and without a path. The play button shows when a path
     * exists, or when confirmation is pending for a non-failed, unexpired message. The overdue tip
     * shows when cleared, or when expired without a path.
     */
    private void refreshControls() {
        getAttachmentMessage();
        boolean needsConfirm = needsDownloadConfirm(false);
        pb.setVisibility(SendStatus.CLEARED != status && !expired && SendStatus.DOWNLOAD_FAIL != status && TextUtils.isEmpty(videoMessage.getPath()) && !needsConfirm ? View.VISIBLE : View.GONE);
        failIv.setVisibility(SendStatus.DOWNLOAD_FAIL == status && !expired && TextUtils.isEmpty(videoMessage.getPath()) ? View.VISIBLE : View.GONE);
        bigPlayIv.setVisibility(!TextUtils.isEmpty(videoMessage.getPath()) || (SendStatus.DOWNLOAD_FAIL != status && !expired && needsConfirm) ? View.VISIBLE : View.GONE);
        overdueTip.setVisibility(SendStatus.CLEARED != status && (!expired || !TextUtils.isEmpty(videoMessage.getPath())) ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the ids and listeners and loads the message, stopping with no click listener set if
     * videoMessage is still null. Playback starts at once only when a matching local file exists
     * and this message is the current page.
     */
    public void bind(long messageId, boolean isGroupChat, MediaMessageListener listener, ToggleListener controllerListener) {
        this.messageId = messageId;
        this.groupChat = isGroupChat;
        this.forwardListener = listener;
        this.controllerListener = controllerListener;
        getAttachmentMessage();
        if (videoMessage == null) {
            return;
        }
        // Taps on the whole item go to onVideoViewClicked, which only toggles the controls once
        // the video is showing.
        setOnClickListener(this::onVideoViewClicked);
        if (updateViewState() && messageId == PreviewChatMediaPageActivity.currentId) {
            playVideo(videoMessage.getPath());
        }
    }

    public boolean isControllerShowing() {
        if (controllerWrap == null) return false;
        return controllerWrap.getVisibility() == View.VISIBLE;
    }


    /**
     * Static, so one cached rectangle is shared by every instance.
     */
    public static Rect controllerWrapBounds;

    public Rect getControllerWrapRect() {
        int[] location = new int[2];
        // Measured on the first call made while the controller is visible and returned from the
        // cache after that; calls before then return null.
        if (controllerWrapBounds == null && controllerWrap.getVisibility() == View.VISIBLE) {
            controllerWrapBounds = new Rect();
            controllerWrap.getLocationOnScreen(location);
            controllerWrapBounds.left = location[0];
            controllerWrapBounds.top = location[1];
            controllerWrapBounds.right = controllerWrapBounds.left + controllerWrap.getWidth();
            controllerWrapBounds.bottom = controllerWrapBounds.top + controllerWrap.getHeight();
        }
        return controllerWrapBounds;
    }

    /**
     * Builds the menu from relay, save and edit. Save needs an existing local file. Cleared or
     * expired messages lose relay, and lose edit too when there is no local file; an expired
     * message with no file therefore ends with no items and returns false without a dialog. It
     * also returns false after showing the dialog.
     */
    public boolean showMoreMenu() {
        List<?> items = Arrays.asList(relayText, saveText, editText);
        ArrayList<String> label = new ArrayList<>((List<String>) items);
        boolean hasDownloaded = !TextUtils.isEmpty(videoMessage.getPath()) && new File(videoMessage.getPath()).exists();
        if (!hasDownloaded) {
            label.remove(saveText);
        }
        if (SendStatus.CLEARED == status || expired) {
            label.remove(relayText);
            if (!hasDownloaded) {
                label.remove(editText);
            }
        }
        if (label.size() == 0) return false;
        Context context = getContext();
        new ConfirmDialog(context)
                .setItems(label.toArray(new String[0]))
                .setOnItemClickListener(l -> {
                    if (relayText.equals(l)) {
                        if (forwardListener != null)
                            forwardListener.onVideoClicked(messageId, videoMessage);
                    } else if (saveText.equals(l)) {
                        MessageUtils.saveToGallery(new File(videoMessage.getPath()));
                        ToastUtils.show(R.string.video_save_successfully);
                    } else if (editText.equals(l)) {
                        // Edit prefers the local file and falls back to the remote url when that
                        // file is missing; a null path becomes an empty string before the File is
                        // made.
                        String path = videoMessage.getPath();

                        if (null == path) {
                            path = "";
                        }
                        File photoFile = new File(path);

                        if (!photoFile.exists()) {
                            path = videoMessage.getUrl();
                        }

                        // The context is cast to Activity, so the view must live in an activity
                        // context here.
                        RouteNavigator.openVideoEditorWithPathDefault((Activity) getContext(), 0, path, null, 0, 0, null);
                    }
                })
                .show();

        return false;
    }

    /**
     * A top activity must exist to host the dialog. The dialog is created once and reused, and a
     * request while it is showing is ignored. Confirm starts the download, the no-hint checkbox
     * stores the mobile autoplay preference, and cancel turns that preference off and releases the
     * player.
     */
    public void showNetworkDialog(VideoMessage info) {
        if (BaseApplication.getTopActivity() == null) return;
        if (networkDialog == null) {
            networkDialog = new NetWorkEnvironmentDialog(BaseApplication.getTopActivity());
        } else {
            if (networkDialog.isShowing()) {
                return;
            }
        }
        networkDialog.setListener(new NetWorkEnvironmentDialog.ActionListener() {
            @Override
            public void onSure() {
                startDownload();
            }

            @Override
            public void onNoHintChanged(boolean check) {
                AppPreferences.getInstance().setAutoplayConversationVideoIn4G(check);
            }

            @Override
            public void onCancel() {
                AppPreferences.getInstance().setAutoplayConversationVideoIn4G(false);
                videoView.releaseResources();
            }
        });
        networkDialog.show();
        networkDialog.setTitleText(ResourceUtils.getString(BaseApplication.getTopActivity(), R.string.continue_downloading_in_non_wifi));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to while the
        // view is in a window.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
        LogUtils.logDebug(logPrefix + "Detached-id:" + messageId);
        // The player is released only when a local path exists, the only case in which playback
        // could have been set up.
        if (videoMessage != null) {
            if (!TextUtils.isEmpty(videoMessage.getPath())) {
                videoView.releaseResources();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVideo(EventBusHelper.EventMessage message) {
        // Every registered instance receives every event. Download cases keep only this video's
        // md5; page cases keep only events whose id field equals messageId.
        switch (message.code) {
            // download progress
            case 2053:
                // The data must hold an entry for this md5 with method 3, the value startDownload
                // passes; downloads started another way are ignored.
                JsonObject p = videoMessage == null ? null : MessageUtils.findJsonByMd5(message.data, videoMessage.getMd5());
                if (p == null || !p.has("method") || 3 != p.get("method").getAsInt())
                    return;
                int progress = p.get("progress").getAsInt();
                pb.setVisibility(View.VISIBLE);
                bigPlayIv.setVisibility(View.GONE);
                showProgress(progress);
                break;
            // download completed
            case 2054:
                p = videoMessage == null ? null : MessageUtils.findJsonByMd5(message.data, videoMessage.getMd5());
                if (p == null || !p.has("method") || 3 != p.get("method").getAsInt())
                    return;
                // Reloads the message so the downloaded path and status are current before
                // deciding whether to play.
                getAttachmentMessage();
                if (videoMessage == null) return;
                pb.setVisibility(View.GONE);
                showProgress(-1);
                bigPlayIv.setVisibility(View.VISIBLE);
                if (messageId == PreviewChatMediaPageActivity.currentId) {
                    playVideo(videoMessage.getPath());
                }
                break;
            // download failed
            case 2055:
                p = videoMessage == null ? null : MessageUtils.findJsonByMd5(message.data, videoMessage.getMd5());
                if (p == null || !p.has("method") || 3 != p.get("method").getAsInt())
                    return;
                getAttachmentMessage();
                // Status is reloaded first. A cleared message shows the overdue tip without a
                // toast, any other failure shows the failure icon, and the toast appears only on
                // the current page.
                if (messageId == PreviewChatMediaPageActivity.currentId && SendStatus.CLEARED != status) {
                    ToastUtils.show(R.string.base_download_failed);
                }
                overdueTip.setVisibility(SendStatus.CLEARED == status ? View.VISIBLE : View.GONE);
                failIv.setVisibility(SendStatus.CLEARED == status ? View.GONE : View.VISIBLE);
                pb.setVisibility(View.GONE);
                showProgress(-1);
                break;
            case 2058:
                LogUtils.logDebug(logPrefix + "停止视频播放-id:" + messageId);
                if (message.data == null) {
                    return;
                }
                JsonObject data = (JsonObject) message.data;
                // Releases the player only when the event's id names this message.
                if (data.has("id") && messageId == data.get("id").getAsLong()) {
                    if (videoView != null) {
                        videoView.releaseResources();
                    }
                }
                break;
            case 2059:
                LogUtils.logDebug(logPrefix + "继续视频播放-id:" + messageId);
                if (message.data == null) {
                    return;
                }
                data = (JsonObject) message.data;
                // Refreshes widget state for this message without starting playback.
                if (data.has("id") && messageId == data.get("id").getAsLong()) {
                    refreshControls();
                }
                break;
            case 2057:
                LogUtils.logDebug(logPrefix + "切换页面-id:" + messageId);
                if (message.data == null) {
                    return;
                }
                data = (JsonObject) message.data;
                // After refreshing, this plays if a local path exists; playVideo still applies its
                // own current-page and player-state checks.
                if (data.has("id") && messageId == data.get("id").getAsLong()) {
                    refreshControls();

                    if (!TextUtils.isEmpty(videoMessage.getPath())) {
                        playVideo(videoMessage.getPath());
                    }
                }
                break;
            case 2060:
                LogUtils.logDebug(logPrefix + "撤回事件-id:" + messageId);
                if (message.data == null) {
                    return;
                }
                data = (JsonObject) message.data;
                if (data.has("id") && messageId == data.get("id").getAsLong()) {
                    // While playing or paused by the user, stores the position, whether playback
                    // was paused, and this id in the activity's static fields. The next playVideo
                    // for this id then seeks there and consumes them.
                    if (videoView != null && (videoView.isPlaying() || videoView.getPausedByUser())) {
                        PreviewChatMediaPageActivity.initialId = videoView.getCurrentPosition();
                        PreviewChatMediaPageActivity.isPendingRemoval = !videoView.isPlaying();
                        PreviewChatMediaPageActivity.pendingId = messageId;
                        LogUtils.logDebug(logPrefix + "保存当前视频播放的位置：" + PreviewChatMediaPageActivity.initialId);
                    }
                }
                break;
        }
    }

    /**
     * Plays a local file, or else starts a download unless a mobile-network confirmation is
     * needed, in which case the dialog is shown instead.
     */
    @OnClick(R2.id.play_iv)
    public void onVideoPlayClicked(View view) {
        if (videoView == null || videoMessage == null) return;
        if (!TextUtils.isEmpty(videoMessage.getPath())) {
            playVideo(videoMessage.getPath());
        } else {
            if (!needsDownloadConfirm(true)) {
                startDownload();
            }
        }
    }

    @OnClick(R2.id.video_view)
    public void onVideoViewClicked(View view) {
        // Controls toggle only when the player is visible and the thumbnail hidden, that is, once
        // the player has replaced the thumbnail.
        if (videoView.getVisibility() == View.VISIBLE && imageIv.getVisibility() == View.GONE)
            videoView.toggleControls(view);
    }


    /**
     * A retry from the failure icon follows the same confirmation rule as the play button.
     */
    @OnClick(R2.id.fail_iv)
    public void onViewClicked(View view) {
        if (!needsDownloadConfirm(true)) {
            startDownload();
        }
    }

    /**
     * Passing false does not set the controls visible directly; it calls toggleControls with a
     * null view.
     */
    public void setControllerWrapVisibility(boolean isGone) {
        if (isGone) {
            controllerWrap.setVisibility(View.GONE);
        } else {
            videoView.toggleControls(null);
        }
    }
}
