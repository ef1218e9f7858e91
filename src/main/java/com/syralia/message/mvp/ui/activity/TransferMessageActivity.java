/*
 * Shows a preview of content to be forwarded, lets the user add a note, and hands a packed Bundle
 * to MessageUtils.enqueueSendMessage before closing the page. onCreate binds the views and injects
 * the intent extras. initTargets then merges the user and room ids into targetIds and draws their
 * avatars, and dispatchTransferArgs inspects transferBundle to choose one preview method. Each
 * preview inflates a ViewStub and sets the send button's listener. That listener, or the
 * background attachment build in sendSingleAttachment or sendMultipleAttachments, creates the
 * Bundle, and finishWithResult adds the targets and note to it. A ViewStub can be inflated only
 * once, so a page can show only one preview.
 */
package com.syralia.message.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.browser.web.WebViewUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.FriendType;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.ForwardSource;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.lib.message.bean.message.WowTopicExtra;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.manager.MessageBuilder;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/Message/TransferMessageActivity")
public class TransferMessageActivity extends AppCompatActivity {

    private static final String logTag = TransferMessageActivity.class.getSimpleName();

    @BindView(R2.id.title_tv)
    TextView titleTv;

    @BindView(R2.id.tofriend_avatar_ll)
    LinearLayout tofriendAvatarLl;

    @BindView(R2.id.tofriend_name_tv)
    TextView tofriendNameTv;

    @BindView(R2.id.tofriend_message_et)
    EditText tofriendMessageEt;

    @BindView(R2.id.cancel)
    Button cancel;
    @BindView(R2.id.send)
    Button send;

    @BindView(R2.id.stub_text)
    ViewStub stubText;
    @BindView(R2.id.stub_picture)
    ViewStub stubPicture;
    @BindView(R2.id.stub_video)
    ViewStub stubVideo;
    @BindView(R2.id.stub_file)
    ViewStub stubFile;
    @BindView(R2.id.stub_link)
    ViewStub stubLink;
    @BindView(R2.id.stub_multiPicture)
    ViewStub stubMultiPicture;

    /**
     * Overlay shown while attachments are built on a background thread; showLoading makes it
     * consume touches so the page below cannot be clicked.
     */
    @BindView(R2.id.loading_panel)
    FrameLayout mLoadingPanel;

    /**
     * 转发的内容对象, 从其他地方传参的接收.
     */
    @Autowired(name = "transfMessage")
    Bundle transferBundle;

    /**
     * 转发到的分类联系人ID.
     */
    ArrayList<String> userIds;
    /**
     * 转发到的分类群聊ID.
     */
    ArrayList<String> roomIds;
    /**
     * 转发到的选人时，选中的ID列表.
     */
    ArrayList<String> targetIds;
    /**
     * Sender of the single stored message being forwarded, set in dispatchTransferArgs;
     * showMessagePreview uses it to fill in a missing sender on audio messages, and it stays null
     * for path or object based bundles.
     */
    private String fromUserId;

    /**
     * Holds only the most recent attachment build, so onDestroy can dispose it if the page closes
     * before the build finishes.
     */
    private Disposable loadingDisposable;

    @Autowired(name = "roomId")
    String roomId;
    @Autowired(name = "userId")
    String userId;
    /**
     * When true, initTargets hides the note field, so no "remind" text can be typed.
     */
    @Autowired(name = "NoRemind")
    boolean noRemind;

    /**
     * 根据传入参数展示转发内容
     */
    private void dispatchTransferArgs() {
        // The branches below are tested in order and the first key found wins; for example, a
        // bundle holding both "imageMessage" and "path" shows only the image.
        if (transferBundle.isEmpty()) { // 如果没有参数直接返回
            return;
        }
        // Presence is tested with get rather than the boolean value, so an explicit false still
        // takes this branch and reads from the user message table instead of the group table.
        if (transferBundle.get("isRoom") != null) { // 根据会话类型, 从数据库读取要转发的消息
            boolean isRoom = transferBundle.getBoolean("isRoom", false);
            long[] messageIds = transferBundle.getLongArray("messageIds");
            // No ids means there is nothing to forward, so the page closes at once.
            if (messageIds == null || messageIds.length == 0) {
                finish();
                return;
            }
            // 如果有多条.
            if (messageIds.length > 1) {
                // More than one id is delegated; only when the first message is type 2 or 4 are
                // all ids shown together, otherwise just the first message is previewed.
                showSingleOrMultiPreview(isRoom, messageIds);
                return;
            }
            // 如果为单条.
            if (isRoom) {
                // A missing row returns with no preview and no send listener set here, leaving
                // only cancel usable.
                GroupMessage message = DatabaseManager.getGroupMessageDao().loadById(messageIds[0]);
                if (message == null) {
                    return;
                }
                // Stored before the preview because the audio case of showMessagePreview reads it
                // to build the forward source.
                this.fromUserId = message.getFromUserId();
                showMessagePreview(message.getType(), message.getContent(), null);
            } else {
                UserMessage message = DatabaseManager.getUserMessageDao().loadById(messageIds[0]);
                if (message == null) {
                    return;
                }
                this.fromUserId = message.getFromUserId();
                showMessagePreview(message.getType(), message.getContent(), null);
            }
        } else if (transferBundle.get("imageMessage") != null) { // 如果是图片消息
            showImagePreview((ImageMessage) transferBundle.getParcelable("imageMessage"));
        } else if (transferBundle.get("videoMessage") != null) { // 如果是视频消息
            showVideoPreview((VideoMessage) transferBundle.getParcelable("videoMessage"));
        } else if (transferBundle.get("cardMessage") != null) { // 如果为名片消息
            showCardPreview((CardMessage) transferBundle.getParcelable("cardMessage"), transferBundle.getString("cardName"));
        } else if (transferBundle.get("urlMessage") != null) { // 如果为分享的链接
            showUrlPreview((URLMessage) transferBundle.getParcelable("urlMessage"));
        } else if (transferBundle.get("path") != null || transferBundle.get("text") != null) { // 如果不是上述类型, 且是原始提供路径, 则直接提供.
            int type = transferBundle.getInt("type");
            String text = transferBundle.getString("text");
            String path = transferBundle.getString("path");
            String url = transferBundle.getString("url");
            showMessagePreview(type, text, path);
            // With empty text the send listener is replaced after the preview, because
            // setOnClickListener keeps only the last listener. Example: type 2, path "/a.jpg", no
            // text shows the image, then send calls sendSingleAttachment(2, "/a.jpg", url).
            if (TextUtils.isEmpty(text)) {
                send.setOnClickListener(view -> {
                    sendSingleAttachment(type, path, url);
                });
            }
        } else if (transferBundle.get("paths") != null) { // 多个文件路径
            ArrayList<String> paths = transferBundle.getStringArrayList("paths");
            showPathsPreview(paths);
            // Several local paths are previewed as thumbnails and sent as one batch built in the
            // background.
            send.setOnClickListener(view -> sendMultipleAttachments(paths));
        } else if (transferBundle.get("URL") != null) { // 地址不为空
            int type = transferBundle.getInt("type");
            String title = transferBundle.getString("TITLE");
            String url = transferBundle.getString("URL");
            String desc = transferBundle.getString("DESC");
            String path = transferBundle.getString("PATH");
            // Only type 10 produces a preview here; any other type with a "URL" key leaves the
            // page without content or a send listener.
            if (10 == type) {
                showUrlPreview(new URLMessage(title, desc, url, path));
            }
        }
    }

    /**
     * 上报链接中的 message_id
     * @see #showUrlPreview(URLMessage)
     */
    @SuppressLint("CheckResult")
    private void reportMessageId(String url) {
        // Reads the message_id query parameter and, when present, reports it on an IO thread.
        // Success and error are both ignored and the subscription is not stored, so the report
        // never holds up or cancels forwarding.
        if (!TextUtils.isEmpty(url)) {
            String message_id = WebViewUtils.getUrlParameter(url, "message_id");
            LogUtils.logDebug("解析 message_id：" + message_id);
            if (!TextUtils.isEmpty(message_id)) {
                MessageApiHolder.getApi().replayOfficialMessage(message_id)
                        .subscribeOn(Schedulers.io())
                        .subscribe(it -> {
                        }, error -> {
                        });
            }
        }
    }

    /**
     * 发送单条消息.
     * @see #showMessagePreview(int, String, String)
     */
    @SuppressLint({"CheckResult"})
    private void sendSingleAttachment(int type, String path, String url) {
        // The panel stays up until the build succeeds (the page finishes) or fails (hidden again
        // below).
        showLoading();
        // The report is sent before the attachment is built, so it goes out even when the build
        // later fails.
        reportMessageId(url);

        // The first argument is null for type 5 and Boolean.TRUE for every other type. The emitter
        // calls only onNext, so exactly one attachment reaches the subscriber, and an exception
        // thrown while building is delivered to the error handler.
        loadingDisposable = Observable.create((ObservableOnSubscribe<AttachmentMessage>) emitter -> emitter.onNext(MessageBuilder.createFileOrMedia(type == 5 ? null : Boolean.TRUE, path, url))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(attachment -> {
            Bundle data = new Bundle();
            data.putString("attachment", JsonUtils.toJson(attachment));
            // The sent type comes from the built object, not the argument: ImageMessage gives 2,
            // VideoMessage gives 4 and any other attachment gives 5.
            data.putInt("type", attachment instanceof ImageMessage ? 2 : attachment instanceof VideoMessage ? 4 : 5);
            // Upload is requested only when no url was supplied, i.e. when the content exists only
            // as a local file.
            data.putBoolean("needUpload", TextUtils.isEmpty(url));

            finishWithResult(data);
        }, error -> {
            // On failure the permission toast is shown and the panel is hidden so the user can
            // retry or cancel.
            LogUtils.logInfo(error.getMessage());
            ToastUtils.show(R.string.base_err_attach_no_permission);
            hideLoading();
        });
    }

    /**
     * 发送多条消息.
     */
    @SuppressLint({"CheckResult"})
    private void sendMultipleAttachments(List<String> paths) {
        showLoading();
        // Sort indexes start at 1 and follow the order of paths; the counter is an AtomicInteger
        // because the map lambda cannot change a plain local. Example: three paths get 1, 2 and 3.
        final AtomicInteger sortIndex = new AtomicInteger(1);
        loadingDisposable = Observable.fromIterable(paths).map(path -> {
            AttachmentMessage message = MessageBuilder.createFileOrMedia(Boolean.TRUE, path, "");
            message.setSortIndex(sortIndex.getAndIncrement());
            return message;
        }).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(msgs -> {
            Bundle data = new Bundle();
            List<ImageMessage> images = new ArrayList<>();
            List<VideoMessage> videos = new ArrayList<>();
            // Attachments that are neither images nor videos are dropped from the result, and no
            // "type" key is set for this batch.
            for (AttachmentMessage msg : msgs) {
                if (msg instanceof ImageMessage) {
                    images.add((ImageMessage) msg);
                } else if (msg instanceof VideoMessage) {
                    videos.add((VideoMessage) msg);
                }
            }
            if (images.size() > 0) {
                data.putString("imageAttachments", JsonUtils.toJson(images));
            }
            if (videos.size() > 0) {
                data.putString("videoAttachments", JsonUtils.toJson(videos));
            }
            data.putBoolean("needUpload", true);
            finishWithResult(data);
        }, error -> {
            LogUtils.logInfo(error.getMessage());
            ToastUtils.show(R.string.base_err_attach_no_permission);
            hideLoading();
        });
    }

    /**
     * 提交发送, 结束页面.
     */
    private void finishWithResult(Bundle data) {
        // The note is read when send completes, not when the preview is built.
        String remind = "";
        if (tofriendMessageEt.getText() != null) {
            remind = tofriendMessageEt.getText().toString();
        }
        // User targets take precedence: when both lists are non-empty only "toUserIds" is added.
        // Example: userIds [a] and roomIds [r] send only to a.
        if (userIds != null && userIds.size() > 0) {
            data.putStringArrayList("toUserIds", userIds);
        } else if (roomIds != null && roomIds.size() > 0) {
            data.putStringArrayList("toRoomIds", roomIds);
        }
        // An empty note adds no "remind" key at all.
        if (!TextUtils.isEmpty(remind)) {
            data.putString("remind", tofriendMessageEt.getText().toString());
        }
        // The message is queued here, before the activity finishes; the caller gets only result
        // code 2 with the userIds list (possibly null) and the single roomId field.
        MessageUtils.enqueueSendMessage(data);
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("userIds", userIds);
        resultIntent.putExtra("roomId", roomId);
        setResult(2, resultIntent);
        finish();
    }

    // ----------

    /**
     * 展示图片列表.
     */
    private void showImageThumbnails(ArrayList<String> imagePaths) {
        LinearLayout listHscroLl = findViewById(R.id.image_list_hv);
        TextView imgCountTv = findViewById(R.id.image_count_tv);
        // Thumbnails are 80dp squares, while imageSpace is used as raw pixels, not dp.
        int imageSize = DensityUtil.dp2px(this, 80.0F);
        int imageSpace = 5;

        // A single LayoutParams object is shared by all thumbnails; the same margins are applied
        // on each pass, so every view ends up with identical layout.
        LinearLayout.LayoutParams imageVHp = new LinearLayout.LayoutParams(imageSize, imageSize);
        for (String imagePath : imagePaths) {
            ImageView imageIv = new ImageView(this);
            imageVHp.setMargins(imageSpace, 0, imageSpace, 0);
            imageIv.setLayoutParams(imageVHp);
            imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(imagePath).into(imageIv);
            listHscroLl.addView(imageIv);
        }
        // The count shown equals the number of paths given, one thumbnail per path.
        imgCountTv.setText(String.format(getString(R.string.message_images_count), imagePaths.size()));
    }

    /**
     * 展示多张图片
     */
    private void showMessageThumbnails(boolean isRoom, long[] messageIds) {
        LinearLayout listHscroLl = findViewById(R.id.image_list_hv);
        TextView imgCountTv = findViewById(R.id.image_count_tv);
        int imageSize = DensityUtil.dp2px(this, 80.0F);
        int imageSpace = 5;
        LinearLayout.LayoutParams imageVHp = new LinearLayout.LayoutParams(imageSize, imageSize);
        for (long msgId : messageIds) {
            // Each id is loaded from the user or group store as chosen by isRoom; results that are
            // not image or video are skipped.
            AttachmentMessage msg = MessageUtils.getAttachmentMessage(msgId, isRoom);
            if (!(msg instanceof ImageMessage || msg instanceof VideoMessage)) {
                continue;
            }
            ImageView imageIv = new ImageView(this);
            imageVHp.setMargins(imageSpace, 0, imageSpace, 0);
            imageIv.setLayoutParams(imageVHp);
            imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (msg instanceof ImageMessage) {
                ImageMessage imgMsg = (ImageMessage) msg;
                // A message without a thumbnail path adds no view, but the count set below still
                // uses messageIds.length.
                if (!TextUtils.isEmpty(imgMsg.getThumbnailPath())) {
                    String imagePath = MessageUtils.getCachedFilePath(imgMsg.getThumbnailPath());
                    Glide.with(this).load(imagePath).into(imageIv);
                    listHscroLl.addView(imageIv);
                }
            } else if (msg instanceof VideoMessage) {
                VideoMessage videoMsg = (VideoMessage) msg;
                if (!TextUtils.isEmpty(videoMsg.getThumbnailPath())) {
                    String thumbPath = videoMsg.getThumbnailPath();
                    String imagePath = MessageUtils.getCachedFilePath(thumbPath);
                    Glide.with(this).load(imagePath).into(imageIv);
                    listHscroLl.addView(imageIv);
                }
            }
        }
        imgCountTv.setText(String.format(getString(R.string.message_images_count), messageIds.length));
    }

    /**
     * 依次展示转发目标头像.
     */
    private void showTargetAvatars() {
        if (targetIds == null || targetIds.isEmpty()) {
            return;
        }
        // At most four avatars are drawn. Example: six targets give four avatars and a name line
        // formatted with 6.
        int avatarsNum = Math.min(targetIds.size(), 4);
        for (int i = 0; i < avatarsNum; i++) {
            // A target found in userIds is drawn from its User row, falling back to the
            // conversation record of kind 1 for icon and name.
            if (userIds != null && userIds.contains(targetIds.get(i))) {
                User user = DatabaseManager.getUserDao().findUser(userIds.get(i));
                if (user != null) {
                    tofriendAvatarLl.addView(this.createAvatarView(false, user.getAvatar(), i));
                    // The name line is set here only when there is exactly one avatar; more
                    // avatars show a count instead.
                    if (avatarsNum == 1) {
                        tofriendNameTv.setText(user.getName());
                    }
                } else {
                    Conversation csv = DatabaseManager.getConversationDao().getConversation(userIds.get(i), 1);
                    if (csv != null) {
                        tofriendAvatarLl.addView(this.createAvatarView(false, csv.getIcon(), i));
                        if (avatarsNum == 1) {
                            tofriendNameTv.setText(csv.getName());
                        }
                    }
                }
            } else if (roomIds != null && roomIds.contains(targetIds.get(i))) {
                // Group targets are looked up by the roomId field, and the avatar is created with
                // index 0, so it gets no overlap margin.
                Group grp = DatabaseManager.getGroupManager().findGroup(roomId);
                if (grp != null) {
                    tofriendAvatarLl.addView(this.createAvatarView(true, grp.getIcon(), 0));
                    if (avatarsNum == 1) {
                        tofriendNameTv.setText(grp.getGroupName());
                    }
                } else {
                    Conversation csv = DatabaseManager.getConversationDao().getConversation(roomId, 2);
                    if (csv != null) {
                        tofriendAvatarLl.addView(this.createAvatarView(true, csv.getIcon(), 0));
                        if (avatarsNum == 1) {
                            tofriendNameTv.setText(csv.getName());
                        }
                    }
                }
            }
        }
        // The count uses all of targetIds, including targets beyond the four avatars drawn.
        if (avatarsNum > 1) {
            tofriendNameTv.setText(String.format(ResourceUtils.getString3(this, R.string.base_select_contact), targetIds.size()));
        }
    }

    /**
     * 展示名片消息
     * @param cardName 名片名称
     */
    private void showCardPreview(@Nullable CardMessage message, String cardName) {
        if (message == null) {
            return;
        }

        titleTv.setText(R.string.base_transf_card);
        stubText.inflate();
        TextView contentTv = findViewById(R.id.simple_content_tv);

        // Defaults to 1; only a card of type 1 with extra bytes is parsed as UserExtra to read its
        // real type, which FriendType.isNonUser uses to choose the official card wording.
        int securityType = 1;
        if (message.getType() == 1
            && message.getExtra() != null) {
            UserExtra extra = JsonUtils.fromJson(new String(message.getExtra()), UserExtra.class);
            if (extra != null) {
                securityType = extra.getType();
            }
        }

        String title = String.format(ResourceUtils.getString3(this, R.string.base_card_prex), cardName);
        contentTv.setText(FriendType.isNonUser(securityType) ? String.format(ResourceUtils.getString3(this, R.string.base_official_card_prex), cardName) : title);
        // Cards are sent as their serialized JSON under type 6.
        send.setOnClickListener(view2 -> {
            Bundle data = new Bundle();
            data.putString("attachment", JsonUtils.toJson(message));
            data.putInt("type", 6);
            finishWithResult(data);
        });
    }

    /**
     * 按消息类型展示预览
     * @param type content's type
     */
    private void showMessagePreview(final int type, String content, String contentPath) {
        switch (type) {
            case 1:
            case 11:
                // Type 11 content is HTML and is turned into plain text both for display and for
                // sending; isRichText records that the source was rich text.
                final String str = type == 11 ? Html.fromHtml(content).toString() : content;
                content = type == 11 ? Html.fromHtml(content).toString() : content;
                titleTv.setText(R.string.base_transf_text);
                stubText.inflate();
                TextView contentTv = findViewById(R.id.simple_content_tv);
                contentTv.setText(str);
                // Copied into a final local because the lambda can only capture effectively final
                // variables and content was reassigned above.
                final String finalContent = content;
                send.setOnClickListener(view2 -> {
                    Bundle data = new Bundle();
                    data.putString("content", finalContent);
                    data.putInt("type", type);
                    data.putBoolean("isRichText", type == 11);
                    finishWithResult(data);
                });
                return;
            case 2:
                // path 不为空转化显示
                if (!TextUtils.isEmpty(contentPath)) {
                    titleTv.setText(R.string.base_transf_text);
                    stubPicture.inflate();
                    ImageView imageIv = findViewById(R.id.simple_image_iv);
                    Glide.with(this).load(contentPath).into(imageIv);
                    return;
                }
                // Otherwise content is parsed as ImageMessage JSON, and showImagePreview inflates
                // the stub and sets the send listener itself.
                if (!TextUtils.isEmpty(content)) {
                    ImageMessage img = JsonUtils.fromJson(content, ImageMessage.class);
                    if (img != null) {
                        showImagePreview(img);
                    }
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(contentPath)) {
                    titleTv.setText(R.string.base_transf_text);
                    stubPicture.inflate();
                    ImageView imageIv = findViewById(R.id.simple_image_iv);
                    try{
                        // getFrameAtTime takes microseconds, so 1000 means one millisecond in,
                        // snapped to the closest sync frame; a null frame leaves the image view
                        // empty.
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(contentPath);
                        /* grab a frame near the start of the video */
                        Bitmap bitmap = media.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        media.release();
                        if (bitmap != null) {
                            Glide.with(this).load(bitmap).into(imageIv);
                        }
                    }catch (RuntimeException | java.io.IOException e){
                        e.printStackTrace();
                        RouteNavigator.openShowNoSpecsShare();
                        EventBusHelper.post(3001);
                        finish();
                    }
                    return;
                }
                if (!TextUtils.isEmpty(content)) {
                    VideoMessage vid = JsonUtils.fromJson(content, VideoMessage.class);
                    if (vid != null) {
                        showVideoPreview(vid);
                    }
                }
                return;
            case 3:
                titleTv.setText(R.string.base_transf_text);
                stubText.inflate();
                // The text stub is inflated before parsing, so unparsable audio JSON leaves an
                // empty preview and no send listener.
                AudioMessage audioMessage = JsonUtils.fromJson(content, AudioMessage.class);
                if (audioMessage == null) {
                    return;
                }
                // When the audio has no sender, one is built from fromUserId and the stored
                // nickname, and content is serialized again so the sent JSON carries it.
                if (audioMessage.getSource() == null || TextUtils.isEmpty(audioMessage.getSource().getUserId())) {
                    ForwardSource source = new ForwardSource();
                    source.setUserId(this.fromUserId);
                    User user = DatabaseManager.getUserDao().findUser(this.fromUserId);
                    if (user != null) {
                        source.setNickname(user.getNickName());
                    }
                    audioMessage.setSource(source);
                    content = JsonUtils.toJson(audioMessage);
                }
                String finalContent2 = content;
                TextView textView = findViewById(R.id.simple_content_tv);
                textView.setText(R.string.message_hint_audio);
                send.setOnClickListener(view2 -> {
                    Bundle data = new Bundle();
                    data.putString("attachment", finalContent2);
                    data.putInt("type", type);
                    finishWithResult(data);
                });
                return;
            case 5:
                titleTv.setText(R.string.base_transf_text);
                stubFile.inflate();
                TextView docNameTv = findViewById(R.id.doc_name_tv);
                // A local file is built in the background on send. When this case is reached from
                // dispatchTransferArgs with empty text, that method replaces this listener with
                // one that also passes the url.
                if (!TextUtils.isEmpty(contentPath)) {
                    File file = new File(contentPath);
                    String fileName = file.getName();
                    docNameTv.setText(String.format("%s%s", getString(R.string.message_hint_file), fileName));
                    send.setOnClickListener(view2 -> sendSingleAttachment(5, contentPath, null));
                    return;
                }
                if (!TextUtils.isEmpty(content)) {
                    FileMessage fileMessage = JsonUtils.fromJson(content, FileMessage.class);
                    if (fileMessage == null) {
                        return;
                    }
                    String fileName = fileMessage.getFileName();
                    docNameTv.setText(String.format("%s%s", getString(R.string.message_hint_file), fileName));
                    String finalContent1 = content;
                    send.setOnClickListener(view2 -> {
                        Bundle data = new Bundle();
                        data.putString("attachment", finalContent1);
                        data.putInt("type", 5);
                        finishWithResult(data);
                    });
                }
                return;
            case 8:
                titleTv.setText(R.string.base_transf_text);
                stubPicture.inflate();
                // The emoji is previewed from its image path and its original JSON is sent
                // unchanged.
                EmojiMessage emoji = JsonUtils.fromJson(content, EmojiMessage.class);
                if (emoji == null) {
                    return;
                }
                ImageView imageEmoji = findViewById(R.id.simple_image_iv);
                Glide.with(this).load(emoji.getImagePath()).into(imageEmoji);
                String finalContent3 = content;
                send.setOnClickListener(view2 -> {
                    Bundle data = new Bundle();
                    data.putString("attachment", finalContent3);
                    data.putInt("type", 8);
                    finishWithResult(data);
                });
                return;
            // Type 10 is handed to showUrlPreview. Types not handled by this switch show nothing
            // and set no send listener.
            case 10:
                URLMessage urlMessage = JsonUtils.fromJson(content, URLMessage.class);
                if (urlMessage != null) {
                    showUrlPreview(urlMessage);
                }
                return;
        }
    }

    /**
     * 展示图片消息
     * @see #showMessagePreview(int, String, String)
     */
    private void showImagePreview(@Nullable ImageMessage message) {
        if (message == null) {
            return;
        }
        titleTv.setText(R.string.base_transf_text);
        stubPicture.inflate();
        ImageView imageIv = findViewById(R.id.simple_image_iv);

        // The thumbnail path is resolved through the cache, while the whole message is serialized
        // on send.
        String imagePath = MessageUtils.getCachedFilePath(message.getThumbnailPath());
        Glide.with(this).load(imagePath).into(imageIv);

        send.setOnClickListener(view2 -> {
            Bundle data = new Bundle();
            data.putString("attachment", JsonUtils.toJson(message));
            data.putInt("type", 2);
            finishWithResult(data);
        });
    }

    /**
     * 展示多条图片/视频消息.
     * @see #showSingleOrMultiPreview(boolean, long[])
     */
    private void showMultiPicturePreview(boolean isRoom, long[] messageIds) {
        if (messageIds == null) {
            return;
        }
        titleTv.setText(R.string.base_transf_text);
        stubMultiPicture.inflate();
        // Thumbnails are drawn first; the messages are then loaded again to build the lists, so
        // each id is read twice.
        showMessageThumbnails(isRoom, messageIds);

        List<ImageMessage> images = new ArrayList<>();
        List<VideoMessage> videos = new ArrayList<>();
        for (long msgId : messageIds) {
            AttachmentMessage msg = MessageUtils.getAttachmentMessage(msgId, isRoom);
            if (msg instanceof ImageMessage) {
                images.add((ImageMessage) msg);
            }
            if (msg instanceof VideoMessage) {
                videos.add((VideoMessage) msg);
            }
        }

        // Type 2 is set even when only videos were selected; the two keys carry the actual split.
        send.setOnClickListener(view -> {
            Bundle data = new Bundle();
            if (images.size() > 0) {
                data.putString("imageAttachments", JsonUtils.toJson(images));
            }
            if (videos.size() > 0) {
                data.putString("videoAttachments", JsonUtils.toJson(videos));
            }
            data.putInt("type", 2);
            finishWithResult(data);
        });
    }


    /**
     * 展示多条信息.
     */
    private void showSingleOrMultiPreview(boolean isRoom, long[] messageIds) {
        // Only the first message decides the layout. Example: ids [image, text] with an image
        // first take the multi-picture path, where the text message is left out of both thumbnails
        // and lists.
        if (isRoom) {
            GroupMessage message = DatabaseManager.getGroupMessageDao().loadById(messageIds[0]);
            if (message == null) {
                return;
            }
            int type = message.getType();
            if ((type == 2 || type == 4)
                    && messageIds.length > 1) {
                showMultiPicturePreview(isRoom, messageIds);
            } else {
                showMessagePreview(type, message.getContent(), null);
            }
        } else {
            UserMessage message = DatabaseManager.getUserMessageDao().loadById(messageIds[0]);
            if (message == null) {
                return;
            }
            int type = message.getType();
            if ((type == 2 || type == 4)
                    && messageIds.length > 1) {
                showMultiPicturePreview(isRoom, messageIds);
            } else {
                showMessagePreview(type, message.getContent(), null);
            }
        }
    }

    /**
     * 展示多个文件路径的图片.
     */
    private void showPathsPreview(ArrayList<String> paths) {
        // An empty or null list shows no title or stub, though dispatchTransferArgs still binds
        // send to the batch upload.
        if (paths == null || paths.size() == 0) {
            return;
        }
        titleTv.setText(R.string.base_transf_text);
        stubMultiPicture.inflate();
        showImageThumbnails(paths);
    }

    /**
     * 展示url消息
     */
    private void showUrlPreview(@Nullable URLMessage message) {
        if (message == null) {
            return;
        }
        titleTv.setText(R.string.base_transf_text);
        // Message type 2 is a community share whose layout depends on the extra's type and the
        // image's shape.
        if (message.getType() == 2) {
            // WOW动态分享
            titleTv.setText(R.string.base_transf_commnunity);
            URLArticleShareExtra arExtra = message.getExtra(URLArticleShareExtra.class);
            String mediaPath = MessageUtils.getCachedFilePath(message.getImagePath());
            // 获取尺寸
            int[] size = ImageUtil.getImageSizeFromPath(mediaPath);
            // 计算宽高比
            boolean isBitmapWide = size[0] > 0 && ((1.0f * size[0] / size[1]) > 1.0f);

            // A missing extra is shown as a plain community link.
            int type = arExtra != null ? arExtra.getType() : 1;
            // Extra types 2 and 3 show the media stub, with the video flag visible only for 3; any
            // other value shows the link stub.
            switch (type) {
                // 视频or图片
                case 2:
                case 3:
                    stubVideo.inflate();
                    findViewById(R.id.simple_video_flag_iv)
                            .setVisibility(type == 3 ? View.VISIBLE : View.GONE);
                    ImageView imageIv = findViewById(R.id.simple_image_iv);
                    ImageView imageBlurIv = findViewById(R.id.simple_image_blur_iv);
                    // Wide media is fitted inside the view, with a center-cropped, blurred and
                    // tinted copy behind it filling the space; other media is simply
                    // center-cropped and the blur view hidden.
                    if (isBitmapWide) {
                        imageIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageBlurIv.setVisibility(View.VISIBLE);
                        RequestOptions blurOpts = new RequestOptions()
                                .transform(new CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(),
                                        new jp.wasabeef.glide.transformations.ColorFilterTransformation(Color.parseColor("#55000000")));
                        Glide.with(this).load(mediaPath)
                                .apply(blurOpts)
                                .into(imageBlurIv);
                    } else {
                        imageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageBlurIv.setVisibility(View.GONE);
                    }
                    Glide.with(this).load(mediaPath).into(imageIv);
                    break;
                case 1:
                default:
                    stubLink.inflate();
                    TextView nameTv = findViewById(R.id.link_name_tv);
                    nameTv.setText(R.string.message_hint_community);
            }
        } else if (message.getType() == 1) {
            stubLink.inflate();
            TextView nameTv = findViewById(R.id.link_name_tv);
            nameTv.setText(R.string.message_hint_greetingcard);
        } else if (message.getType() == 4) {
            titleTv.setText(R.string.base_transf_topic);
            stubLink.inflate();
            TextView nameTv = findViewById(R.id.link_name_tv);
            WowTopicExtra extra = message.getExtra(WowTopicExtra.class);
            if (extra != null) {
                // The first entry whose language matches the current locale is used and the loop
                // stops there.
                for (WowTopicExtra.Contents contents : extra.getContents()) {
                    // 只取当前选择的语言
                    if (LocaleManager.isCurrentLanguage(contents.getLang())) {
                        String str = getString(R.string.message_hint_topic) + contents.getContent();
                        nameTv.setText(str);
                        break;
                    }
                }
            }
            // Falls back to the message title when the extra is missing or no entry matched the
            // locale.
            if (TextUtils.isEmpty(nameTv.getText())) {
                String str = getString(R.string.message_hint_topic) + message.getTitle();
                nameTv.setText(str);
            }
        } else {
            stubLink.inflate();
            TextView nameTv = findViewById(R.id.link_name_tv);
            // A missing title is shown as an empty string after the prefix rather than the text
            // "null".
            String title = !TextUtils.isEmpty(message.getTitle())
                    ? message.getTitle() : "";
            nameTv.setText(String.format("%s%s",
                    ResourceUtils.getString3(this, R.string.message_hint_url),
                    title));
        }

        // The message_id is reported only when send is pressed, not when the preview opens.
        send.setOnClickListener(view2 -> {
            reportMessageId(message.getUrl());
            Bundle data = new Bundle();
            data.putString("attachment", JsonUtils.toJson(message));
            data.putInt("type", 10);
            finishWithResult(data);
        });

    }

    /**
     * 展示视频报文.
     * @see #showMessagePreview(int, String, String)
     */
    private void showVideoPreview(@Nullable VideoMessage message) {
        if (message == null) {
            return;
        }
        titleTv.setText(R.string.base_transf_text);
        stubPicture.inflate();
        ImageView imageIv = findViewById(R.id.simple_image_iv);

        // Same flow as the image preview: the cached thumbnail is shown and the full message JSON
        // is sent under type 4.
        String imagePath = MessageUtils.getCachedFilePath(message.getThumbnailPath());
        Glide.with(this).load(imagePath).into(imageIv);

        send.setOnClickListener(view2 -> {
            Bundle data = new Bundle();
            data.putString("attachment", JsonUtils.toJson(message));
            data.putInt("type", 4);
            finishWithResult(data);
        });
    }

    /**
     * 创建头像
     */
    private CircleImageView createAvatarView(boolean isGroup, String avatarSource, int i) {
        CircleImageView ciiv = new CircleImageView(this);
        int imageSize = DensityUtil.dp2px(this, 36.0F);
        // Every avatar after the first gets a start margin of minus 15dp, so with 36dp avatars
        // each one overlaps the previous by 15dp.
        int imageSpace = 0 - DensityUtil.dp2px(this, 15.0F);
        LinearLayout.LayoutParams imageBHp = new LinearLayout.LayoutParams(imageSize, imageSize);
        if (i > 0) {
            imageBHp.setMarginStart(imageSpace);
        }
        ciiv.setLayoutParams(imageBHp);
        // The placeholder depends on isGroup: a room icon for groups, the default avatar
        // otherwise.
        ImageLoader.loadAvatar(this,
                avatarSource,
                isGroup ? R.drawable.contact_ic_roomf : R.drawable.default_avatar,
                ciiv);
        return ciiv;
    }

    /**
     * 整理转发目标并展示头像.
     */
    private void initTargets() {
        // Targets are built only when the intent gave no "targetIdsIndex" list, in the order
        // userIds, userId, roomIds, roomId. Example: userIds [a, b] and userId c give targetIds
        // [a, b, c] and userIds [a, b, c]. Ids are not de-duplicated.
        if (targetIds == null || targetIds.isEmpty()) {
            targetIds = new ArrayList<>();
            // 处理联系人的数据
            if (userIds != null) {
                targetIds.addAll(userIds);
            }
            if (!TextUtils.isEmpty(userId)) {
                if (userIds == null) {
                    userIds = new ArrayList<>();
                }
                userIds.add(userId);
                targetIds.add(userId);
            }
            // 处理讨论组的数据.
            if (roomIds != null) {
                targetIds.addAll(roomIds);
            }
            if (!TextUtils.isEmpty(roomId)) {
                if (roomIds == null) {
                    roomIds = new ArrayList<>();
                }
                roomIds.add(roomId);
                targetIds.add(roomId);
            }
        }
        showTargetAvatars();
        // Hiding the note field is the only effect; finishWithResult still reads it, and it stays
        // empty because it cannot be typed into.
        if (noRemind) {
            tofriendMessageEt.setVisibility(View.GONE);
            tofriendMessageEt.setClickable(false);
        }
        cancel.setOnClickListener(view -> finish());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showLoading() {
        mLoadingPanel.setVisibility(View.VISIBLE);
        // Returning true consumes every touch on the panel, so views underneath get no clicks
        // while loading; hideLoading returns false so touches pass through again.
        mLoadingPanel.setOnTouchListener((view, event) -> true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void hideLoading() {
        mLoadingPanel.setVisibility(View.GONE);
        mLoadingPanel.setOnTouchListener((view, event) -> false);
    }

    /**
     * 消息转发.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_transfer_message);
        // Views must be bound and extras injected before initTargets and dispatchTransferArgs run,
        // because both read the bound views and the injected userId, roomId, noRemind and
        // transferBundle.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        ARouter.getInstance().inject(this);

        // These lists come straight from the intent, not from injection, and may be null when the
        // caller did not pass them.
        userIds = getIntent().getStringArrayListExtra("userIds");
        roomIds = getIntent().getStringArrayListExtra("roomIds");
        targetIds = getIntent().getStringArrayListExtra("targetIdsIndex");
        this.initTargets();     // 显示发送目标头像

        this.dispatchTransferArgs(); // 分析参数
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The pending attachment build is disposed so its callback cannot finish or touch the UI
        // of a destroyed page.
        LoadingDialog.dismissLoading();
        if (loadingDisposable != null && !loadingDisposable.isDisposed()) {
            loadingDisposable.dispose();
        }
    }


    /**
     * 拍照或录像返回后, 结束该页.
     */
    @Subscribe
    @SuppressLint("CheckResult")
    public void onPictureOrVideoTakeBackFinishPage(EventBusHelper.EventMessage message) {
        // Event code 3006 closes the page with result code 2 and no data.
        if (message.code == 3006) {
            setResult(2);
            finish();
        }
    }

}
