/*
 * Shows one image or GIF message bubble in a conversation and handles its edit, preview, menu and
 * resend actions. bindData parses the message JSON and sizes the view. It then tries the saved
 * file, the original file, a file found by md5 and finally the cached thumbnail, and loads the
 * first one found through Glide with the shared requestOptions. ThumbnailRequestListener falls
 * back to the thumbnail when a full load fails, and reports the GIF's position after a load
 * succeeds. For a GIF shown only as a thumbnail, a download is scheduled, and onUpdatePath swaps
 * in the file when the matching event arrives. bindData uses the views that initView looks up, so
 * initView has to run first.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.ClockSync;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.message.R;
import com.syralia.message.bean.GifViewAttr;
import com.syralia.message.bean.Menu;
import com.syralia.message.utils.CommonUtil;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片/表情条目
 */
public class ItemThumbnailView extends BaseItemView {

    private static final String TAG = "ItemThumbnailView";
    /**
     * Thumbnail bound in dp; initView converts it to thumbSizePx, and bindData passes thumbSizePx
     * and 60% of it to scaledSize, so a thumbSizePx of 400 gives bounds of 400 and 240 px.
     */
    private static final int DEFAULT_THUMB_SIZE_DP = 200;

    private ImageView pictureView;
    // send type
    private ImageView failIcon;
    private ProgressBar sendingProgress;
    /**
     * Set to true when bindData sees a content type ending in gif; postGifLocation reports only
     * while it is true.
     */
    private boolean isGif;
    /**
     * Parsed from content in bindData and left null when content is empty or can't be parsed;
     * onUpdatePath replaces it with the reloaded attachment.
     */
    private ImageMessage message;
    /**
     * Local file picked by the last full load in bindData; when empty or null, onPictureEdit
     * applies the recall and overdue check and edits the URL instead.
     */
    private String localPath;
    /**
     * Rebuilt on each bind from the computed view size and reused by every Glide load in this
     * view, including the thumbnail fallback.
     */
    private RequestOptions requestOptions;
    /**
     * Carries the view size and message with the location event; its point is filled in only by
     * postGifLocation.
     */
    private GifViewAttr viewAttr;

    /**
     * Rebuilt on each bind and read by the long-press listener when the menu opens.
     */
    private ArrayList<String> menuItems;
    private int thumbSizePx;


    public ItemThumbnailView(@NonNull Context context) {
        super(context);
    }

    public ItemThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * RESOURCE caches the decoded, resized result, so the override size from bindData together
     * with fitCenter fixes the size that is both shown and cached.
     */
    private void buildRequestOptions(int imageWidth, int imageHeigh) {
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(imageWidth, imageHeigh).fitCenter();
    }

    /**
     * Shows the cached thumbnail, and loads nothing when none is cached. This load has no
     * listener, so a failing thumbnail starts no further fallback. For a GIF with a URL it also
     * schedules a full download with method value 4, the value onUpdatePath waits for before it
     * loads the new path.
     */
    private void loadThumbnailFile() {
        String filePath = MessageUtils.getCachedFilePath(message.getThumbnailPath());
        if (!TextUtils.isEmpty(filePath)) {
            Glide.with(this).load(filePath).apply(requestOptions).into(pictureView);
            if (message.getContentType().endsWith("gif") && !TextUtils.isEmpty(message.getUrl())) {
                MessageUtils.scheduleAgencyDownload(messageId, isRoom, message.getUrl(), message.getMd5(), message.getContentType(), 4);
            }
        }
    }

    /**
     * Only received GIFs report, and the first-GIF-tip preference is set right after event 2070 is
     * posted, so the report goes out once and later GIFs post nothing.
     */
    private void postGifLocation() {
        if (isGif && !isFromSelf && !AppPreferences.getInstance().isFirstGifTip()) {
            int[] location = new int[2];
            // The window-relative [x, y] filled here becomes the point sent with viewAttr.
            pictureView.getLocationInWindow(location);
            int[] xyLoc = new int[2];
            pictureView.getLocationOnScreen(xyLoc);
            viewAttr.setPoint(new Point(location[0], location[1]));
            EventBusHelper.post(2070, viewAttr);
            AppPreferences.getInstance().setFirstGifTip(true);
        }
    }

    @Override
    protected void onPictureEdit() {
        // 过期判断
        boolean isRecall = status == 103;
        // Overdue means more than 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, seven days, since
        // sendTime on the synced clock; the product fits in an int.
        boolean isOverdue = ClockSync.getInstance().now() - sendTime > (7 * 24 * 60 * 60 * 1000);
        // Only a message with no local file is blocked, so a recalled or old image that still has
        // a local copy can be edited from that file.
        if (TextUtils.isEmpty(localPath) && (isRecall || isOverdue)) {
            CommonDialog dialog = new CommonDialog(getContext());
            dialog.setContentRes(R.string.message_overdue_pic)
                    .setPositiveButtonWithListener(ResourceUtils.getString(getContext(), R.string.message_sure), null)
                    .show();
            return;
        }

        // Edits the local file when bindData found one, otherwise the remote URL.
        RouteNavigator.openPhotoEditorDefault(0, TextUtils.isEmpty(localPath) ? message.getUrl(): localPath, null);
    }

    @Override
    protected void initView(Context context) {
        // Received and sent items inflate different layouts. Only the sent layout has the fail
        // icon and the sending progress, so those fields stay null for received items and bindData
        // checks them for null.
        FrameLayout.inflate(context,
                !isFromSelf ? R.layout.message_item_receive_pictureview : R.layout.message_item_send_pictureview,
                this);
        if (isFromSelf) {
            // send
            failIcon = findViewById(R.id.picture_fail_iv);
            sendingProgress = findViewById(R.id.picture_sending_iv);
        }
        thumbSizePx = DensityUtil.dp2px(context, DEFAULT_THUMB_SIZE_DP);
        pictureView = findViewById(R.id.picture_iv);
    }

    @Override
    protected void bindData() {
        // 发送状态
        boolean isSending = false;
        // Status 0 and 102 both count as sending here, so the progress shows for either; received
        // items never show it.
        if (isFromSelf && (status == 0 || status == 102)) {
            isSending = true;
        }
        boolean isSendFail = isFromSelf && SendStatus.isFail(status);
        if (sendingProgress != null) {
            sendingProgress.setVisibility(isSending ? View.VISIBLE : View.GONE);
        }
        if (failIcon != null) {
            failIcon.setVisibility(isSendFail ? View.VISIBLE : View.GONE);
        }

        // Order is collect, forward, editor, then take back or delete; one of the last two is
        // always added, so the menu is never empty.
        menuItems = new ArrayList<>();
        if (canCollect()) {
            menuItems.add(Menu.Collect.menu());
            menuItems.add(Menu.Forward.menu());
        }
        if (canEditPicture()) {
            menuItems.add(Menu.PictureEditor.menu());
        }
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }


        // content
        if (TextUtils.isEmpty(content)) {
            // Empty content still leaves the status icons and menu list updated, but nothing is
            // sized, loaded or given listeners.
            return;
        }
        message = JsonUtils.fromJson(content, ImageMessage.class);
        if (message == null) {
            return;
        }

        // thumbSizePx and 60% of it are the bounds, and the same result sizes both the view and
        // the Glide override, so they match.
        final int[] viewSize = CommonUtil.scaledSize(message.getWidth(), message.getHeight(), thumbSizePx, thumbSizePx * 0.6f);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewSize[0], viewSize[1]);
        viewAttr = new GifViewAttr(viewSize[0], viewSize[1], message);
        if (message.getContentType().endsWith("gif")) {
            isGif = true;
        }

        pictureView.setLayoutParams(layoutParams);
        buildRequestOptions(viewSize[0], viewSize[1]);

        // The preview is keyed by sourceName for rooms and by peerUserId otherwise.
        pictureView.setOnClickListener(view -> RouteNavigator.openPreviewChatMedia(messageId, isRoom, isRoom ? sourceName : peerUserId));
        pictureView.setOnLongClickListener(view -> {
            showMenu(menuItems.toArray(new String[0]));
            return true;
        });
        if (failIcon != null) {
            failIcon.setOnClickListener(view -> {
                resendMessage(() -> failIcon.setVisibility(View.GONE));
            });
        }

        // The md5 plus message id marks what is already loaded. On a rebind with the same pair,
        // the size and listeners above are refreshed, the load below is skipped, and localPath
        // keeps its earlier value.
        String viewTag = message.getMd5() + messageId;
        // 阻止重复调用
        if (viewTag.equals(pictureView.getTag(R.id.message_click_content))) {
            return;
        }
        pictureView.setTag(R.id.message_click_content, message.getMd5() + messageId);

        // Sources are tried in order and the labeled break stops at the first hit. The first two
        // need an existing file, while the md5 lookup only needs a non-empty path. localPath ends
        // as the last candidate tried.
        localPath = "";
        This:{
            // 本地路径
            localPath = message.getPath();
            if (MessageUtils.isExistingFile(localPath)) {
                setImage(localPath);
                break This;
            }
            // 原图
            localPath = message.getOriginalPath();
            if (MessageUtils.isExistingFile(localPath)) {
                setImage(localPath);
                break This;
            }
            localPath = MessageUtils.findLocalImagePath(message.getMd5(), message.getContentType());
            if (!TextUtils.isEmpty(localPath)) {
                setImage(localPath);
                break This;
            }
            // 加载单缩略图
            loadThumbnailFile();
        }

    }

    /**
     * GIFs go through asGif so they animate, other types through asDrawable; both attach the
     * listener so a failure falls back to the thumbnail.
     */
    private void setImage(String filePath) {
        if (message.getContentType().endsWith("gif")) {
            Glide.with(this).asGif().load(filePath).apply(requestOptions).listener(new ThumbnailRequestListener<>(filePath)).into(pictureView);
        } else {
            Glide.with(this).asDrawable().load(filePath).apply(requestOptions).listener(new ThumbnailRequestListener<>(filePath)).into(pictureView);
        }
    }

    /**
     * Inside this class the type parameter R hides the imported resource class R, so resource ids
     * here need the full package name.
     */
    private class ThumbnailRequestListener<R> implements RequestListener<R> {

        private String path;

        public ThumbnailRequestListener(String path) {
            this.path = path;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
            LogUtils.logInfo(e.getMessage());
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                new File(path).exists();
            }
            if (pictureView != null) {
                // Posting defers the thumbnail request until Glide's callback has returned, rather
                // than starting a new load on the same target from inside it.
                pictureView.post(() -> loadThumbnailFile());
            }
            // false lets Glide go on with its normal failure handling for the target.
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
            // Runs on every successful full load; postGifLocation itself limits the report to the
            // first received GIF, and returning false lets Glide still set the image.
            postGifLocation();
            return false;
        }
    }

    /**
     * Reacts only to code 2054. It looks for a payload entry with this message's md5, and only
     * method 4 reloads the stored attachment and loads its new path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePath(EventBusHelper.EventMessage msg) {
        if (msg.code == 2054 && message != null) {
            final JsonObject object = MessageUtils.findJsonByMd5(msg.payload, message.getMd5());
            if (object == null) {
                return;
            }
            int method = object.get("method").getAsInt();
            if (method == 4) {
                ImageMessage updatedMessage = (ImageMessage) MessageUtils.getAttachmentMessage(messageId, isRoom);
                // message is replaced even when the reload returns null, and from then on the null
                // check above ignores later events for this view.
                message = updatedMessage;
                // path 发生更改
                if (message != null && !TextUtils.isEmpty(message.getPath()) && pictureView != null) {
                    setImage(message.getPath());
                }
            }
        }
    }
}
