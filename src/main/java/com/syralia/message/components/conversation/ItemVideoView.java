/*
 * Shows one video message bubble with a thumbnail, a duration and the transfer status, and routes
 * its click, long-press, edit, resend and pause actions. bindData builds the menu, sets the status
 * icons from status, parses content into videoMessage, sizes and loads the thumbnail, and then
 * wires the listeners. Later, onUpdateProgress changes the same icons from transfer events that
 * match this item, and all icon changes go through setStatusVisibility. bindData uses the views
 * that initView looks up, and events are ignored until bindData has parsed the message.
 */
package com.syralia.message.components.conversation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.syralia.base.network.HttpStatusCall;
import com.syralia.base.util.LruCaches;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.utils.CommonUtil;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频聊天条目
 */
public class ItemVideoView extends BaseItemView {
    /**
     * Thumbnail bound in dp, converted to thumbSizePx in initView; thumbSizePx also stands in for
     * a width or height of 0.
     */
    private static final int DEFAULT_THUMB_SIZE_DP = 200;

    private ImageView playView;
    private ImageView thumbView;
    private TextView timeText;
    private ImageView failIcon;
    private ImageView pauseIcon;
    private ProgressBar sendingIcon;
    private ProgressBar loadingView;
    /**
     * The card, not the thumbnail, takes the click and long-press.
     */
    private CardView cardParent;

    /**
     * Null until bindData parses content, and null again if parsing fails; edit and progress
     * handling both return early while it is null.
     */
    private VideoMessage videoMessage;
    private ArrayList<String> menuItems;
    private int thumbSizePx;


    public ItemVideoView(@NonNull Context context) {
        super(context);
    }

    public ItemVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The status icons exist only on the send layout; on a received item only the loading spinner
     * and play button are updated.
     */
    private void setStatusVisibility(boolean showSending, boolean showFail, boolean showPause) {
        if (sendingIcon != null) sendingIcon.setVisibility(showSending ? VISIBLE : GONE);
        if (failIcon != null) failIcon.setVisibility(showFail ? VISIBLE : GONE);
        if (pauseIcon != null) pauseIcon.setVisibility(showPause ? VISIBLE : GONE);
        // Both layouts provide loadingView and playView, so they are not null-checked; they are
        // always opposite, so showPause true means spinner on and play button off.
        loadingView.setVisibility(showPause ? VISIBLE : GONE);
        playView.setVisibility(showPause ? GONE : VISIBLE);
    }

    @Override
    protected void onPictureEdit() {
        if (videoMessage == null) {
            return;
        }
        String path = videoMessage.getPath();
        // The local file is edited only if its hash matches the message md5; otherwise the remote
        // URL is used.
        if (!MessageUtils.isFileHashMatching(path, videoMessage.getMd5())) {
            path = videoMessage.getUrl();
        }
        // The context is cast to Activity, so this view must be created with an Activity context.
        RouteNavigator.openVideoEditorWithPathDefault((Activity) getContext(), 0, path, null, 0, 0, null);
    }

    @Override
    protected void initView(Context context) {
        // Both layouts provide the thumbnail, spinner, play button, time text and card, while the
        // fail, pause and sending icons exist only on the sent layout.
        FrameLayout.inflate(context,
                !isFromSelf ? R.layout.message_item_receive_videoview : R.layout.message_item_send_videoview,
                this);
        thumbView = findViewById(R.id.message_video_thumb);
        loadingView = findViewById(R.id.message_video_loading);
        playView = findViewById(R.id.message_video_play);
        timeText = findViewById(R.id.message_video_time_text);
        cardParent = findViewById(R.id.video_parent);
        if (isFromSelf) {
            failIcon = findViewById(R.id.video_fail_iv);
            pauseIcon = findViewById(R.id.video_pause_iv);
            sendingIcon = findViewById(R.id.video_sending_iv);
        }
        thumbSizePx = DensityUtil.dp2px(getContext(), DEFAULT_THUMB_SIZE_DP);
    }

    @Override
    protected void bindData() {
        state = 1;

        menuItems = new ArrayList<>();
        // For videos canCollect adds only Forward, with no Collect entry; take back or delete
        // always closes the list, so it is never empty.
        if (canCollect()) {
            menuItems.add(Menu.Forward.menu());
        }
        if (canEditVideo()) {
            menuItems.add(Menu.PictureEditor.menu());
        }
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }

        // 发送状态
        if (isFromSelf) {
            // Status 0 shows the sending icon, 102 shows the pause icon and spinner with play
            // hidden, and SendStatus.isFail decides the fail icon; received items skip this and
            // keep their layout defaults.
            setStatusVisibility(status == 0,
                    SendStatus.isFail(status),
                    status == 102);
        }

        // content
        videoMessage = JsonUtils.fromJson(content, VideoMessage.class);
        if (videoMessage != null) {
            // A width or height of 0 counts as unknown and becomes thumbSizePx, which gives a
            // square box unless a cached thumbnail supplies its own size.
            int width = videoMessage.getWidth() == 0 ? thumbSizePx : videoMessage.getWidth();
            int height = videoMessage.getHeight() == 0 ? thumbSizePx : videoMessage.getHeight();
            String filePath = videoMessage.getPath();
            // When a thumbnail path is recorded, its cached file replaces the video path as the
            // image source and its pixel size replaces the message size. If that thumbnail isn't
            // cached, filePath becomes empty and no image loads.
            if (!TextUtils.isEmpty(videoMessage.getThumbnailPath())) {
                filePath = MessageUtils.getCachedFilePath(videoMessage.getThumbnailPath());
                if (!TextUtils.isEmpty(filePath)) {
                    int[] sizes = ImageUtil.getImageSizeFromPath(filePath);
                    width = sizes[0];
                    height = sizes[1];
                }
            }
            // Same bounds as image items: thumbSizePx and 60% of it.
            int[] viewSize = CommonUtil.scaledSize(width, height, thumbSizePx, thumbSizePx * 0.6f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewSize[0], viewSize[1]);
            thumbView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(filePath)) {
                Glide.with(this).load(filePath).into(thumbView);
            }

            // The duration text is set even when no thumbnail loads.
            String time = TimeFormatter.formatDuration(videoMessage.getDuration());
            timeText.setText(time);

            cardParent.setOnClickListener(v -> {
                // status is read when the tap happens, so a later bind changes the outcome; an own
                // message with status 0 or 102 shows a toast instead of the preview.
                if (isFromSelf && (status == 102 || status == 0)) {
                    ToastUtils.show(R.string.sending);
                } else {
                    RouteNavigator.openPreviewChatMedia(messageId, isRoom, isRoom ? sourceName : peerUserId);
                }
            });

            cardParent.setOnLongClickListener(view -> {
                showMenu(menuItems.toArray(new String[0]));
                return true;
            });

            if (failIcon != null) {
                failIcon.setOnClickListener(view -> {
                    resendMessage(() -> failIcon.setVisibility(View.GONE));
                });
            }
            if (pauseIcon != null) {
                pauseIcon.setOnClickListener(v -> {
                    // The pause icon cancels the request stored for this message id in the session
                    // cache; when none is found, it sets the stored status to 101 directly.
                    HttpStatusCall call = LruCaches.getSessionCache().get(messageId);
                    if (call != null) {
                        call.cancel();
                    } else {
                        MessageUtils.setMessageStatus(isRoom, messageId, 101);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProgress(EventBusHelper.EventMessage event) {
        // Each event applies only to this item when the payload matches its md5 and message id.
        // Events that arrive before the content is parsed are ignored.
        if (videoMessage == null) {
            return;
        }
        // 2022 and 2023 both show the spinner and pause icon, 2024 shows the fail icon, 2026 shows
        // the sending icon, and other codes change nothing.
        switch (event.code) {
            // 接收进度
            case 2022: {
                // findMatchingBundle filters the payload by this item's md5 and message id; an
                // empty result means the event belongs to another item.
                if (MessageUtils.findMatchingBundle(event.payload, videoMessage.getMd5(), messageId).isEmpty()) {
                    return;
                }
                // update ui
                setStatusVisibility(false, false, true);
                break;
            }
            // 暂停
            case 2023: {
                if (MessageUtils.findMatchingBundle(event.payload, videoMessage.getMd5(), messageId).isEmpty()) {
                    return;
                }
                // update ui
                setStatusVisibility(false, false, true);
                break;
            }
            // 接收错误
            case 2024: {
                // A failure hides the spinner and brings back the play button; on a sent item the
                // fail icon shown here can be tapped to resend.
                if (MessageUtils.findMatchingBundle(event.payload, videoMessage.getMd5(), messageId).isEmpty()) {
                    return;
                }
                // update ui
                setStatusVisibility(false, true, false);
                break;
            }
            // 发送进度
            case 2026: {
                // Sending progress shows only the sending icon and keeps the play button visible.
                if (MessageUtils.findMatchingBundle(event.payload, videoMessage.getMd5(), messageId).isEmpty()) {
                    return;
                }
                // update ui
                setStatusVisibility(true, false, false);
                break;
            }
            default:
                break;
        }
    }
}
