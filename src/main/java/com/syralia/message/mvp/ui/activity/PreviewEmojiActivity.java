/*
 * Shows one emoji message full screen, loaded by id from the group or user message store chosen by
 * isRoom. initView builds screen-sized Glide options and calls displayEmoji, which parses the
 * stored JSON into an EmojiMessage, sizes the view to the emoji's aspect ratio and loads a local
 * file, a cached thumbnail path, or nothing. Unless the message is cleared, a download is
 * scheduled; EventBus callbacks then reload the record and redisplay once the file arrives, show
 * the expired tip when it becomes cleared, or close the screen when the message is recalled.
 */
package com.syralia.message.mvp.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.utils.MessageUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天中预览跳转界面
 *
 */
public class PreviewEmojiActivity extends BaseActivity {
    @BindView(R2.id.preview_iv)
    ImageView previewIv;

    @BindView(R2.id.back_iv)
    ImageView backIv;

    @BindView(R2.id.overdue_tip)
    TextView overdueTip;

    private boolean isRoom;
    /**
     * Stays null until a type 8 record with content is parsed; the early returns in
     * loadEmojiMessage keep any earlier value.
     */
    private EmojiMessage emojiMessage;
    private boolean isOverdue;
    private RequestOptions requestOptions;
    private long messageId;

    @Override
    public String getPageName() {
        return PreviewEmojiActivity.class.getSimpleName();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_preview_emoji;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.makeStatusBarTransparent(this);
        messageId = getIntent().getLongExtra("id", -1L);
        isRoom = getIntent().getBooleanExtra("isRoom", false);
        backIv.setOnClickListener(v -> finish());
        // DATA caches the source bytes on disk; the image is decoded at most at screen size and
        // fitted inside the view.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(DensityUtil.getScreenWidth(this), DensityUtil.getScreenHeight(this))
                .fitCenter();
        displayEmoji();
        previewIv.setOnClickListener(v -> finish());
    }

    private void loadEmojiMessage() {
        String content;
        int type;
        if (isRoom) {
            GroupMessage groupMessage = DatabaseManager.getLogDao().loadById(messageId);
            if (groupMessage == null) return;
            isOverdue = groupMessage.getStatus() == SendStatus.CLEARED;
            content = groupMessage.getContent();
            type = groupMessage.getType();
        } else {
            UserMessage userMessage = DatabaseManager.getProfileDao().loadById(messageId);
            if (userMessage == null) return;
            isOverdue = userMessage.getStatus() == SendStatus.CLEARED;
            content = userMessage.getContent();
            type = userMessage.getType();
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Only records of type 8 are parsed; other types leave emojiMessage unchanged.
        if (type == 8) {
            emojiMessage = JsonUtils.fromJson(content, EmojiMessage.class);
        }
    }


    private void displayEmoji() {
        loadEmojiMessage();
        if (emojiMessage == null) {
            return;
        }
        if (emojiMessage.getWidth() > 0 && emojiMessage.getHeight() > 0) {
            int width = DensityUtil.getScreenWidth(this);
            // Keeps the emoji's aspect ratio at full screen width; e.g. 200×100 on a 1080-wide
            // screen gives 1080×540, centered.
            int height = (int) (emojiMessage.getHeight() * width * 1.0f / emojiMessage.getWidth());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewIv.setLayoutParams(layoutParams);
        }
        // GIFs get a white background behind them.
        if (emojiMessage.getContentType().endsWith("gif")) {
            previewIv.setBackgroundColor(Color.WHITE);
        }
        // An existing local file is shown directly and the method returns, skipping the expired
        // tip and the download.
        if (!TextUtils.isEmpty(emojiMessage.getPath())) {
            File file = new File(emojiMessage.getPath());
            if (file.exists()) {
                if (emojiMessage.getContentType().endsWith("gif")) {
                    Glide.with(this)
                            .asGif()
                            .load(file)
                            .apply(requestOptions)
                            .into(previewIv);
                } else {
                    Glide.with(this)
                            .load(file)
                            .apply(requestOptions)
                            .into(previewIv);
                }
                return;
            }
        }
        // Otherwise falls back to the cached copy of the thumbnail path, if one is set.
        if (!TextUtils.isEmpty(emojiMessage.getImagePath())) {
            String path = MessageUtils.getCachedFilePath(emojiMessage.getImagePath());
            Glide.with(this)
                    .load(path)
                    .apply(requestOptions)
                    .into(previewIv);
        }
        overdueTip.setVisibility(isOverdue ? View.VISIBLE : View.GONE);
        if (!isOverdue) {
            // Method 4 is the value onUpdatePath checks before redisplaying.
            MessageUtils.scheduleAgencyDownload(messageId, isRoom, emojiMessage.getUrl(), emojiMessage.getMd5(), emojiMessage.getContentType(), 4);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * 文件下载完毕后的回调通知
     *
     * @param event 消息参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePath(EventBusHelper.EventMessage event) {
        // Events are ignored until an emoji has been parsed, because matching needs its md5.
        if (emojiMessage == null) {
            return;
        }
        switch (event.type) {
            case 2054:
                // Only an entry matching this emoji's md5 with method 4 triggers a reload from the
                // database and a new Glide load of the stored path.
                JsonObject jsonObject = MessageUtils.findJsonByMd5(event.data, emojiMessage.getMd5());
                if (jsonObject == null) {
                    return;
                }
                int method = jsonObject.get("method").getAsInt();
                if (method == 4) {
                    loadEmojiMessage();
                    if (emojiMessage == null || TextUtils.isEmpty(emojiMessage.getPath()) || previewIv == null) {
                        return;
                    }
                    if (emojiMessage.getContentType().endsWith("gif")) {
                        Glide.with(this)
                                .asGif()
                                .load(emojiMessage.getPath())
                                .apply(requestOptions)
                                .into(previewIv);
                    } else {
                        Glide.with(this)
                                .load(emojiMessage.getPath())
                                .apply(requestOptions)
                                .into(previewIv);
                    }
                }
                break;
            // A matching entry reloads the status; the tip is shown if the message is now cleared
            // and is never hidden here.
            case 2055:
                JsonObject object = MessageUtils.findJsonByMd5(event.data, emojiMessage.getMd5());
                if (object == null) {
                    return;
                }
                loadEmojiMessage();
                if (isOverdue) {
                    overdueTip.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 预览的emoji已经被撤回
     */
    @Subscribe
    public void onEmojiTakeBack(EventBusHelper.EventMessage event) {
        switch (event.type) {
            case 2065:
                // Event data must be a boxed Long; any other type makes this cast throw.
                long takeBackId = (long) event.data;
                if (takeBackId == messageId) {
                    ToastUtils.show(R.string.message_has_been_take_back);
                    finish();
                }
            default:
                break;
        }
    }
}
