/*
 * Renders an emoji or sticker message bubble. bindData parses the JSON content into an
 * EmojiMessage, builds the long-press menu and sizes the image view. It then resolves the picture
 * through a chain of sources: the stored path, same-named files in the emoji, GIF and collection
 * directories, an MD5-named file checked by hash, a database row for native emoji, and finally the
 * cached thumbnail plus a scheduled download. loadImage does every Glide load using RequestOptions
 * rebuilt for the current bind, and onUpdatePath reloads the image when event 2054 names this MD5.
 * The R.id.message_click_content tag on the image view is shared by all these paths and decides
 * whether a thumbnail load is skipped as a repeat.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.StorageDirs;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Emoji;
import com.syralia.database.constants.SendStatus;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.EmotionExtra;
import com.syralia.message.R;
import com.syralia.message.bean.GifViewAttr;
import com.syralia.message.bean.Menu;
import com.syralia.message.mvp.ui.activity.PreviewEmojiActivity;
import com.syralia.message.utils.CommonUtil;
import com.syralia.message.utils.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情
 *  1. 加载前，先判断原文件是否存在，如果存在，直接加载，如果不存在，本地搜索相同的MD5，使用本地的，不存在，使用缩略图，然后回调修改
 */
public class ItemEmojiView extends BaseItemView {

    private static final String TAG = "ItemEmojiView";

    /**
     * 最大尺寸限制 dp
     */
    private static final int MAX_SIZE_DP = 140;

    private ImageView emojiImage;

    private RelativeLayout parentLayout;

    private ProgressBar sendingProgress;

    private ImageView failImage;

    /**
     * Labels shown on long press; rebuilt on every bind so they follow the current message's extra
     * data and recall rules.
     */
    private List<String> menus;

    /**
     * Rebuilt on each bind from the scaled size, so it must be set before loadImage runs and every
     * load uses the current message's dimensions.
     */
    private RequestOptions requestOptions;

    /**
     * True only when the content type is exactly image/gif; it gates the first-GIF tip.
     */
    private boolean isGif;

    private EmojiMessage emojiMessage;
    /**
     * Carries the scaled size and message with event 2070; it is created in bindData before any
     * load so the Glide callback can add the position.
     */
    private GifViewAttr gifViewAttr;

    /**
     * 原始最大尺寸
     */
    private int maxSize;

    public ItemEmojiView(@NonNull Context context) {
        super(context);
    }

    /**
     * DATA caches the fetched source bytes rather than resized output. override decodes straight
     * to the bubble size, and the rounded grey drawable replaces the image when loading fails.
     */
    private void buildRequestOptions(int width, int height) {

        requestOptions =  new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(width, height)
                .error(R.drawable.base_bg_cor10_dcdade).fitCenter();
    }

    /**
     * Empty paths are ignored and leave whatever the view showed before. GIFs load through asGif
     * with a listener; other images load with none.
     */
    private void loadImage(boolean isGif, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (isGif) {
            Glide.with(this).asGif().load(path)
                    .apply(requestOptions)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            // A GIF that fails to decode is deleted, so the next bind does not
                            // find it again in the local directories and falls through to the
                            // thumbnail and download. Returning false lets Glide show the error
                            // drawable.
                            if (!TextUtils.isEmpty(path)) {
                                File f = new File(path);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Runs only after a GIF has actually been displayed, so the position
                            // read in showFirstGifTip belongs to a laid-out view.
                            showFirstGifTip();
                            return false;
                        }
                    })
                    .into(emojiImage);

        } else {
            Glide.with(this).load(path)
                    .apply(requestOptions)
                    .into(emojiImage);
        }

    }

    private void showFirstGifTip() {
        // Only for received GIFs, and only while the preference flag is unset; setting the flag
        // right after posting makes the tip appear at most once while the preference keeps its
        // value.
        if (isGif && !isFromSelf && !AppPreferences.getInstance().isFirstGifTip()) {
            int[] outLoc = new int[2];
            emojiImage.getLocationInWindow(outLoc);

            int[] outScreenLoc = new int[2];
            emojiImage.getLocationOnScreen(outScreenLoc);

            // The in-window location, not the on-screen one, is what travels with event 2070.
            gifViewAttr.setPoint(new Point(outLoc[0], outLoc[1]));
            EventBusHelper.post(2070, gifViewAttr);

            AppPreferences.getInstance().setFirstGifTip(true);
        }
    }
    
    @Override
    protected void initView(Context context) {
        // The layout depends on isFromSelf, so that flag must be set before initView runs. Only
        // the sent layout has the failure and progress views; for received messages those fields
        // stay null, which is why bindData null-checks them.
        FrameLayout.inflate(context, !isFromSelf ?R.layout.message_item_receive_emojiview : R.layout.message_item_send_emojiview, this);
        parentLayout = findViewById(R.id.emoji_parent);
        if (isFromSelf) {
            failImage = findViewById(R.id.emoji_fail_iv);
            sendingProgress = findViewById(R.id.emoji_sending_iv);
        }

        emojiImage = findViewById(R.id.emoji_iv);

        // Pixel bound passed to scaledSize. For example, if 140 dp converts to 280 px, the height
        // bound passed later is 168 px.
        maxSize = DensityUtil.dpToPx(context, MAX_SIZE_DP);
    }

    @Override
    protected void bindData() {

        // Status 0 counts as still sending; both flags are always false for received messages.
        boolean isSending = isFromSelf && status == 0;

        boolean isFail = isFromSelf && SendStatus.isFail(status);

        if (sendingProgress != null) {
            sendingProgress.setVisibility(isSending ? VISIBLE : GONE);
        }

        if (failImage != null){
            failImage.setVisibility(isFail ? VISIBLE : GONE);
        }

        // The status indicators are updated before this check, so even an empty or unparseable
        // message shows the right sending state.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        emojiMessage = JsonUtils.fromJson(content, EmojiMessage.class);

        if (emojiMessage == null) {
            return;
        }

        // Collect is added first and removed again when the extra JSON marks the emoji as native.
        // Forward depends on canCollect, and Take Back replaces Delete while the message can still
        // be recalled.
        menus = new ArrayList<>();
        menus.add(Menu.Collect.menu());
        if (emojiMessage.getExtra() != null && emojiMessage.getExtra().length > 0) {
            EmotionExtra extra = JsonUtils.fromJson(new String(emojiMessage.getExtra()), EmotionExtra.class);
            if (extra != null && extra.isNative()) {
                menus.remove(Menu.Collect.menu());
            }
        }
        if (canCollect()) menus.add(Menu.Forward.menu());
        if (canRecall()){
            menus.add(Menu.TakeBack.menu());
        }else {
            menus.add(Menu.Delete.menu());
        }

        if (failImage != null) {
            // Tapping the failure icon resends, and the callback hides the icon.
            failImage.setOnClickListener(v -> resendMessage(() -> {
                failImage.setVisibility(GONE);
            }));
        }

        // The preview screen receives only the message id and whether it is a room message.
        parentLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), PreviewEmojiActivity.class);
            intent.putExtra("id", messageId);
            intent.putExtra("isRoom", isRoom);
            getContext().startActivity(intent);
        });

        parentLayout.setOnLongClickListener(v -> {
            showMenu(menus.toArray(new String[0]));
            return true;
        });

        // The width bound is maxSize and the height bound is 60% of it. The returned [width,
        // height] sets the view size, the Glide override and gifViewAttr.
        int[] size = CommonUtil.scaledSize(emojiMessage.getWidth(), emojiMessage.getHeight(), maxSize, maxSize * 0.6f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
        emojiImage.setLayoutParams(params);

        buildRequestOptions(size[0], size[1]);

        gifViewAttr = new GifViewAttr(size[0], size[1], emojiMessage);

        // Only the exact type image/gif is loaded as animated here.
        isGif = emojiMessage.getContentType().equals("image/gif");

        // Step one uses the path stored in the message. If that file is gone, the same file name
        // is tried in the emoji directory, then the GIF directory. If neither exists, the path is
        // pointed at the collection directory unchecked, and the exists test below decides.
        if (!TextUtils.isEmpty(emojiMessage.getPath())) {
            File localFile = new File(emojiMessage.getPath());

            if (!localFile.exists()){
                File emojiPath = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalEmojiDirectory(), new File(emojiMessage.getPath()).getName());
                if (emojiPath.exists()){
                    emojiMessage.setPath(emojiPath.getAbsolutePath());
                }else {
                    File gifPath = StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), new File(emojiMessage.getPath()).getName());
                    if (gifPath.exists()){
                        emojiMessage.setPath(gifPath.getAbsolutePath());
                    }else {
                        File collPath = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalCollectionDirectory(), new File(emojiMessage.getPath()).getName());
                        emojiMessage.setPath(collPath.getAbsolutePath());
                    }

                }
            }

            localFile = new File(emojiMessage.getPath());
            if (localFile.exists()){
                LogUtils.logDebug("id:" + messageId + ",加载本地：" + localFile.getAbsolutePath());
                // An empty tag marks the view as showing a full local file, so a later thumbnail
                // bind never matches it and does reload.
                emojiImage.setTag(R.id.message_click_content, "");

                loadImage(isGif, localFile.getAbsolutePath());

                return;
            }

        }

        // Step two looks for a file named by the message MD5 plus the extension for its content
        // type. For example, MD5 "ab12" with extension "gif" gives "ab12.gif".
        String fileName = emojiMessage.getMd5() + "." + CommonUtil.defaultExtension(emojiMessage.getContentType());

        File localFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalEmojiDirectory(), fileName);

        // Directories are tried in the order emoji, GIF, collection. localFile ends as the
        // collection candidate even when that file is missing.
        if (!localFile.exists()){
            localFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), fileName);
            if (!localFile.exists()){
                localFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalCollectionDirectory(), fileName);
            }
        }

        // The file is used only when its content hash matches the message MD5, ignoring case, so a
        // same-named but different file is not shown. The match is also recorded against the
        // message through setAttachmentFile.
        if (localFile.exists() && emojiMessage.getMd5().equalsIgnoreCase(Md5Util.md5(localFile))) {
            LogUtils.logDebug("id:" + messageId + ",加载同样：" + localFile.getAbsolutePath());
            emojiImage.setTag(R.id.message_click_content, "");

            loadImage(isGif, localFile.getAbsolutePath());

            MessageUtils.setAttachmentFile(messageId, isRoom, localFile);

            return;
        }

        EmotionExtra emotionExtra = emojiMessage.getEmotionExtra();

        // Step three applies to native emoji. The database row with this MD5 supplies the path,
        // which gets the same emoji, GIF, collection fallback as step one and is always loaded as
        // a static image.
        if (emotionExtra != null && emotionExtra.isNative()) {
            // 本地的，直接使用数据库的
            Emoji defMedia = DatabaseManager.getMediaDao().findByMd5AndType(1, emojiMessage.getMd5(), -1);

            if (defMedia != null && !TextUtils.isEmpty(defMedia.getPath())) {
                LogUtils.logDebug("id:" + messageId + ",加载数据库：" + defMedia.getPath());
                emojiImage.setTag(R.id.message_click_content, "");
                if (!new File(defMedia.getPath()).exists()) {
                    File emojiPath = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalEmojiDirectory(), new File(defMedia.getPath()).getName());
                    if (emojiPath.exists()){
                        defMedia.setPath(emojiPath.getAbsolutePath());
                    }else {
                        File gifPath = StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), new File(defMedia.getPath()).getName());
                        if (gifPath.exists()){
                            defMedia.setPath(gifPath.getAbsolutePath());
                        }else {
                            File collPath = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalCollectionDirectory(), new File(defMedia.getPath()).getName());
                            defMedia.setPath(collPath.getAbsolutePath());
                        }

                    }
                }

                loadImage(false, defMedia.getPath());

                return;
            }

        }

        // Step four checks the GIF directory once more under the MD5 file name, again requiring a
        // hash match before loading and recording it.
        File giftLocal = StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), fileName);

        if (giftLocal.exists() && emojiMessage.getMd5().equalsIgnoreCase(Md5Util.md5(giftLocal))) {
            LogUtils.logDebug("id:" + messageId + ",加载贴图库：" + giftLocal.getAbsolutePath());
            emojiImage.setTag(R.id.message_click_content, "");

            loadImage(isGif, giftLocal.getAbsolutePath());
            MessageUtils.setAttachmentFile(messageId, isRoom, giftLocal);
            return;
        }

        // The last resort is the cached thumbnail. The tag joins message id and thumbnail hash, so
        // message 42 with hash ff00 gives "42-ff00". If the view already carries that tag, the
        // method returns without reloading and without scheduling another download.
        String imagePath = MessageUtils.getCachedFilePath(emojiMessage.getImagePath());

        if (!TextUtils.isEmpty(imagePath)) {

        	String tag = this.messageId + "-" + Md5Util.md5(new File(imagePath));

        	if (tag.equals(emojiImage.getTag(R.id.message_click_content))) {
        		return;
        	}
        	
        	emojiImage.setTag(R.id.message_click_content, tag);
        	
        	// Without a URL there is nothing to fetch, so the thumbnail is final. With a URL, the
        	// thumbnail is shown as a static image and control falls through to the download.
        	if (TextUtils.isEmpty(emojiMessage.getUrl())) {
                LogUtils.logDebug("id:" + messageId + ",加载缩略图：" + imagePath);
                loadImage(isGif, imagePath);
                return;
            } else {

                String path = MessageUtils.getCachedFilePath(emojiMessage.getImagePath());

                LogUtils.logDebug("id:" + messageId + ",加载缩略图2：" + emojiMessage.getImagePath());

                loadImage(false, path);
            }

        }

        // Reached when there is no thumbnail, or after one is shown for a message with a URL. It
        // requests the full file by URL, MD5 and content type.
        MessageUtils.scheduleAgencyDownload(messageId, isRoom, emojiMessage.getUrl(), emojiMessage.getMd5(), emojiMessage.getContentType(), 4);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePath(EventBusHelper.EventMessage eventMessage) {
        // Events whose data does not contain this MD5 are ignored. On a match, the message is
        // re-read from storage rather than patched in place, and the tag is cleared so a later
        // thumbnail bind is not skipped. GIF handling here is chosen from the path suffix instead
        // of the content type.
        if (eventMessage.what == 2054 && emojiMessage != null) {

            com.google.gson.JsonObject realMd5 = MessageUtils.findJsonByMd5(eventMessage.data, emojiMessage.getMd5());

            if (realMd5 == null) {
                return;
            }

            emojiMessage = (EmojiMessage) MessageUtils.getAttachmentMessage(messageId, isRoom);

            if (emojiMessage != null && !TextUtils.isEmpty(emojiMessage.getPath())) {

            	if (emojiImage != null) {
            		String tag = "";
                	emojiImage.setTag(R.id.message_click_content, tag);
                	loadImage(emojiMessage.getPath().endsWith("gif"), emojiMessage.getPath());
            	}

            }
        }

    }

    public ItemEmojiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemEmojiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
