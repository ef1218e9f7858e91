/*
 * Runs a WorkManager job that sends one batch of chat messages, as text or as attachments, to a
 * set of users and rooms, or resends one stored message. startWork reads the input Data on the
 * background executor. The resend, target and add helpers fill pendingSends with (type, (content,
 * attachment)) pairs, recordSendMessage saves one database row per target and records the row IDs
 * in the shared maps, and removeBlockedTargets drops blocked individual users. Text rows are then
 * sent directly through sendMessages and updateMessages. Attachments first request a pre-upload
 * URL, are uploaded by uploadFile, and send their rows only once their uploads succeed. The
 * returned future completer is set by whichever path finishes last, with pendingCount counting the
 * attachments still outstanding.
 */
package com.syralia.message.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.network.ApiClient;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.network.HttpStatusCall;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.UploadClient;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.AtHtml;
import com.syralia.base.util.BlockDndUtil;
import com.syralia.base.util.FileUploadHelper;
import com.syralia.base.util.LruCaches;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Emoji;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.utils.MessageMediaUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.LocationMessage;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.media.core.manager.VideoEditorManager;
import com.syralia.message.R;
import com.syralia.message.manager.MessageBuilder;
import com.syralia.message.utils.MessageUtils;
import com.syralia.message.utils.UnreadCounter;
import com.syralia.remote.util.MessageHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Per-run state lives in instance fields: startWork fills the maps and lists, and the upload
 * callbacks created in uploadFile read and change them again later, partly under a lock on the
 * class.
 */
public class SendMsgWorker extends ListenableWorker {

    /**
     * Future handed back by startWork. Success, failure and error paths each call set on it, and
     * only the first set on a Guava SettableFuture takes effect, so a later path cannot change an
     * earlier result.
     */
    private SettableFuture<Result> completer;

    /**
     * Subscription of the send pipeline, kept so that onStopped can dispose it.
     */
    private Disposable disposable;

    private static final String TAG = "SendMsgWorker";

    //  目标用户ID 或roomID
    private Map<String, Boolean> sendTargets = new HashMap<>();
    //  目标对象映射的附件消息ID
    private Map<String, List<Long>> userMessageIds = new HashMap<>();
    //  目标对象映射的文本消息ID
    private Map<String, List<Long>> roomMessageIds = new HashMap<>();
    //  消息ID与md5关联
    private Map<String, Map<Long, Boolean>> messageIdsByMd5 = new HashMap<>();
    //  发送附件的消息Md5
    private List<String> pendingUploads = new ArrayList<>();
    /**
     * Work queue built before anything is saved. first is the message type code, second.first is
     * text or JSON content that can be sent as it is, and second.second is an attachment that must
     * be uploaded first. addAttachmentTask leaves the content null and addContentTask leaves the
     * attachment null.
     */
    private List<Pair<Integer, Pair<String, AttachmentMessage>>> pendingSends = new ArrayList<>();

	/**
	 * Number of pre-authorised attachments whose upload has not yet ended. Each terminal path
	 * decrements it once per attachment, and the path that brings it to zero completes the worker.
	 */
	private AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Base time of the batch from the input. startWork adds 10 before each saved message, so rows
     * of one batch get distinct, increasing timestamps that saveMessage also uses to find rows it
     * already stored.
     */
    private long timestamp;
    /**
     * Per-run cache from the raw link text to the serialised URLMessage, so a link sent to several
     * targets is fetched only once.
     */
    private Map<String, String> linkCache = new HashMap<>();
    /**
     * Used with String.matches, so the whole content must be one host or IPv4 address with an
     * optional scheme, user info, port and path. Any whitespace breaks the match, which means text
     * with words around a link is left as plain text.
     */
    private static final String URL_REGEX = "(https?://)?(\\w+(:\\w+)?@)?(([0-9]{1,3}(\\.[0-9]{1,3}){3})|(([a-zA-Z0-9\\-]+\\.)+([a-zA-Z]+)))(:[0-9]{1,5})?([/\\?][^\\s]*)*";

    public SendMsgWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * Queues an attachment that still has to be uploaded. Its rows are sent only from the upload
     * callbacks or from handlePreUpload.
     */
    private void addAttachmentTask(int type, AttachmentMessage attachment) {
        pendingSends.add(new Pair<>(type, new Pair<>(null, attachment)));
    }

    /**
     * Queues content that can be sent as it is, either plain text or an attachment's JSON that
     * already points at the server.
     */
    private void addContentTask(int type, String content) {
        pendingSends.add(new Pair<>(type, new Pair<>(content, null)));
    }

    /**
     * Maps the attachment class to its type code: image 2, video 4, audio 3, emoji 8, and anything
     * else 5. It then queues the attachment for upload when builtMsg is true, or as its JSON
     * content otherwise. For example, a VideoMessage with builtMsg false becomes a type-4 content
     * task holding the video's JSON.
     */
    private void addAttachment(AttachmentMessage message, boolean builtMsg) {
        int messageType;
        if (message instanceof ImageMessage) {
            messageType = 2;
        } else if (message instanceof VideoMessage) {
            messageType = 4;
        } else if (message instanceof AudioMessage) {
            messageType = 3;
        } else if (message instanceof EmojiMessage) {
            messageType = 8;
        } else {
            messageType = 5;
        }
        if (builtMsg) {
            addAttachmentTask(messageType, message);
        } else {
            addContentTask(messageType, JsonUtils.toJson(message));
        }
    }

    /**
     * Walks the targets and handles each individual user that BlockDndUtil reports as blocked. It
     * marks that user's saved text and attachment rows with status 101, drops those attachment IDs
     * from the md5 maps, and passes a bundle carrying the blocked-send string to
     * AgencyRouter.openMessageDetail. It then removes the user from every target map. Rooms are
     * never removed here. It runs after recordSendMessage, so the rows it marks already exist.
     */
    private void removeBlockedTargets() {
        // An explicit iterator is needed so the entry can be removed while the key set is being
        // walked.
        Iterator<String> iterator = sendTargets.keySet().iterator();
        while (iterator.hasNext()) {
            String toId = iterator.next();
            Boolean isGroup = sendTargets.get(toId);
            if (isGroup != null && !isGroup && BlockDndUtil.isBlocked(toId)) {
                // (当个人发送消息时被屏蔽，则从发送列表移除)
                List<Long> messageIds = roomMessageIds.get(toId);
                if (messageIds != null && !messageIds.isEmpty()) {
                    // 101：发送失败
                    MessageUtils.setMessagesStatusAll(false, messageIds, 101, false);
                }
                List<Long> userIds = userMessageIds.get(toId);
                if (userIds != null && !userIds.isEmpty()) {
                    MessageUtils.setMessagesStatusAll(false, userIds, 101, false);
                    // Group and user row IDs share these maps, so only entries flagged FALSE (user
                    // rows) are removed. A room row that happens to have the same number stays.
                    // Afterwards, a finished upload no longer sends to the blocked user.
                    for (Map<Long, Boolean> md5Ids : messageIdsByMd5.values()) {
                        for (Long id : userIds) {
                            if (Boolean.FALSE.equals(md5Ids.get(id))) {
                                md5Ids.remove(id);
                            }
                        }
                    }
                }
                Bundle bundle = new Bundle();
				bundle.putInt("TYPE", 10063);
                bundle.putString("userId", toId);
                bundle.putBoolean("withNotify", false);
                bundle.putBoolean("toMe", true);
                bundle.putString("CONTENT", ResourceUtils.getStringById(R.string.notify_send_to_block));
                AgencyRouter.openMessageDetail(bundle);
                // Removing through the iterator keeps the walk valid. The two ID maps are then
                // cleared for this user, so sendMessages and uploadAttachments no longer see it.
                iterator.remove();
                roomMessageIds.remove(toId);
                userMessageIds.remove(toId);
            }
        }
    }

    /**
     * 获取上传文件路径
     *
     * @param attachment 文件附件
     * @return 上传路径
     */
    private String getUploadPath(AttachmentMessage attachment) {
        // FileMessage gets its own path here, while addAttachment gives both it and any unlisted
        // class type 5. Classes not listed yield an empty string.
        String path;
        if (attachment instanceof ImageMessage) {
            path = "/v1/attachments/image/1";
        } else if (attachment instanceof VideoMessage) {
            path = "/v1/attachments/video/1";
        } else if (attachment instanceof AudioMessage) {
            path = "/v1/attachments/audio";
        } else if (attachment instanceof EmojiMessage) {
            path = "/v1/attachments/emot";
        } else if (attachment instanceof FileMessage) {
            path = "/v1/attachments/file";
        } else {
            path = "";
        }
        return path;
    }

    /**
     * Stores one outgoing row for a target and returns its database ID. It returns -1 when there
     * is nothing to store or the helper built no row. An existing row for the same target and
     * timestamp is returned instead of a new one, so a second run with the same input does not
     * insert duplicates. With empty content the row is built from the attachment, otherwise from
     * the typed content.
     */
    private long saveMessage(final boolean isGroup, String toId, long timestamp, AttachmentMessage attachment,
                             int type, String content) {
        // Nothing is stored when the content is empty and there is no attachment path.
        // recordSendMessage skips such a target.
        if (TextUtils.isEmpty(content) && (attachment == null || TextUtils.isEmpty(attachment.getPath()))) {
            return -1L;
        }
        long messageId = -1L;
        // 群消息
        if (isGroup) {
            String userId = AppPreferences.getInstance().getNowUserId();
            // Group rows are found by room, time and the current user's ID, while user rows below
            // are found only by target and time.
            GroupMessage message = DatabaseManager.getLogDao().findMessage(toId, timestamp, userId);
            if (message != null) {
                return message.getId();
            } else {
                if (TextUtils.isEmpty(content)) {
                    message = MessageHelper.createGroupAttachmentMessage(toId, attachment);
                } else {
                    message = MessageHelper.createTypedGroupMessage(type, toId, content);
                }
                if (message != null) {
                    // Only a timestamp above this fixed cutoff replaces the time the helper set. A
                    // missing input timestamp (0 plus offsets of 10, 20 and so on) therefore keeps
                    // the creation time.
                    if (timestamp > 1533657600000L) {
                        message.setTimestamp(timestamp);
                    }
                    // 11：富文本
                    if (type == 11) {
                        // The search text is taken from the content before newlines become <br>.
                        // updateMessages turns <br> back into newlines before sending.
                        message.setSearchContent(AtHtml.toPlainText(message.getContent()).toString());
                        message.setContent(content.replace("\n", "<br>"));
                    }
                    // Both stores receive the row before its ID is read for the return value.
                    DatabaseManager.getLogDao().saveIfNewer(message);
                    DatabaseManager.getAvatarDao().saveGroupMessage(message);
                    messageId = message.getId();
                }
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().findByTimestampAndOwner(toId, timestamp);
            if (message != null) {
                return message.getId();
            } else {
                if (TextUtils.isEmpty(content)) {
                    message = MessageHelper.createUserAttachmentMessage(toId, attachment);
                } else {
                    message = MessageHelper.createUserMessageWithType(type, toId, content);
                }
                if (message != null) {
                    if (timestamp > 1533657600000L) {
                        message.setTimestamp(timestamp);
                    }
                    DatabaseManager.getProfileDao().saveIfNewer(message);
                    DatabaseManager.getAvatarDao().saveUserMessage(message);
                    messageId = message.getId();
                }
            }

        }
        return messageId;
    }

    /**
     * 记录发送消息
     *
     * @param type       消息类型
     * @param attachment 消息附件
     * @param content    消息内容
     * @param timestamp  时间戳
     * @param messageId  消息ID
     */
    private void recordSendMessage(int type, AttachmentMessage attachment, String content, long timestamp, long messageId) {
        // For an attachment, the ID map already stored under its md5 is extended rather than
        // replaced, so the same file queued twice adds its rows to one map.
        Map<Long, Boolean> messageIds = attachment != null ? messageIdsByMd5.get(attachment.getMd5()) : null;
        if (messageIds == null) {
            messageIds = new HashMap<>();
        }
        for (String toId : sendTargets.keySet()) {
            Boolean isGroup = sendTargets.get(toId);
            if (isGroup == null) {
                continue;
            }
            // On a resend, messageId is the existing row and is reused for each target instead of
            // saving a new one.
            long tmpMessageId = messageId;
            if (messageId == -1) {
                tmpMessageId = saveMessage(isGroup, toId, timestamp, attachment, type, content);
            }
            if (tmpMessageId == -1) {
                continue;
            }
            // The value records whether the row is a room row. Status updates and sends use it to
            // pick the group or user table.
            messageIds.put(tmpMessageId, isGroup);
            // Attachment rows go into userMessageIds and text rows into roomMessageIds. Both are
            // keyed by the target, whether it is a user or a room.
            if (attachment != null) {
                //文件
                addIdToMap(userMessageIds, toId, tmpMessageId);
            } else if (!TextUtils.isEmpty(content)) {
                //文本内容
                addIdToMap(roomMessageIds, toId, tmpMessageId);
            }
        }
        // An attachment with no saved rows is not registered. handlePreUpload later throws for it
        // because its md5 has no IDs.
        if (attachment != null && messageIds.size() > 0) {
            messageIdsByMd5.put(attachment.getMd5(), messageIds);
        }
    }

    /**
     * 添加多媒体类型消息
     *
     * @param data 传递参数
     */
    @WorkerThread
    private void addMediaBeans(Data data) {
        // Each entry is MediaBean JSON. Entries that fail to parse or to build are skipped without
        // error, and every built attachment is queued for upload.
        String[] medias = data.getStringArray("mediaBeans");
        if (medias == null || medias.length == 0) {
            return;
        }
        for (String media : medias) {
            MediaBean mediaBean = JsonUtils.fromJson(media, MediaBean.class);
            if (mediaBean != null) {
                AttachmentMessage message = MessageBuilder.createFromMedia(mediaBean);
                if (message != null) {
                    addAttachment(message, true);
                }
            }
        }
    }

    /**
     * 添加音频类型消息
     *
     * @param path       文件路径
     * @param duration   音频时长
     * @param attachment 附件消息
     * @throws IOException 音频解析或编码异常异常
     */
    @WorkerThread
    private void addAudio(String path, int duration, String attachment) throws IOException {
        if (!TextUtils.isEmpty(attachment)) {
            AudioMessage message = JsonUtils.fromJson(attachment, AudioMessage.class);
            if (message == null) {
                throw new IOException("音频附件无法转换");
            }
            // A received audio attachment is uploaded only when it has no URL and is not under the
            // transport limit. Otherwise its JSON is sent as it is.
            if (TextUtils.isEmpty(message.getUrl()) && !message.isLessThanMaxTransportLimit()) {
                addAttachmentTask(3, message);
            } else {
                addContentTask(3, attachment);
            }
        } else if (!MessageUtils.isExistingFile(path)) {
            throw new IOException("音频消息，文件路径不存在");
        } else {
            AudioMessage audio = MessageBuilder.createAudioMessage(path, duration);
            if (audio == null) {
                throw new IOException("音频消息，生成附件失败");
            }
            // Audio under the limit is not uploaded. It is copied into the public cache as
            // <md5>.mp3, the copy is registered in the settings store against the source path key,
            // and the message's audio path is pointed at the copy before the JSON is queued as
            // content.
            if (audio.isLessThanMaxTransportLimit()) {
                File audioFile = new File(audio.getPath());
                String newMd5 = Md5Util.md5(audioFile);
                File newFile = StorageDirs.publicCacheFile(newMd5 + ".mp3");
                FileUtils.copyFile(audioFile, newFile);
                DatabaseManager.getSettingStore().saveThumbnail(FileUtils.buildPathKey(audioFile.getAbsolutePath()),
                        newFile.getAbsolutePath(), newMd5);
                audio.setAudioPath(newFile.getAbsolutePath());
                addContentTask(3, JsonUtils.toJson(audio));
            } else {
                addAttachmentTask(3, audio);
            }
        }
    }

    /**
     * 添加图片、视频信息
     *
     * @param data 附件 Data
     */
    private void addImagesAndVideos(Data data) {
        // The input carries only preference keys. The JSON lists are read from the default
        // preferences and the keys are removed right away, so a rerun of the same input finds
        // nothing there.
        boolean needUpload = data.getBoolean("needUpload", false);
        // 图片相关处理
        String imageAttachment;
        String tempImages = data.getString("imageAttachments");
        imageAttachment = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), tempImages);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), tempImages);
        // 视频相关处理
        String videoAttachment;
        String tempVideos = data.getString("videoAttachments");
        videoAttachment = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), tempVideos);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), tempVideos);
        if (!(TextUtils.isEmpty(imageAttachment) && TextUtils.isEmpty(videoAttachment))) {
            List<AttachmentMessage> attachments = new ArrayList<>();
            if (!TextUtils.isEmpty(imageAttachment)) {
                List<ImageMessage> images = JsonUtils.fromJsonList(imageAttachment, ImageMessage.class);
                if (images != null) {
                    attachments.addAll(images);
                }
            }
            if (!TextUtils.isEmpty(videoAttachment)) {
                List<VideoMessage> videos = JsonUtils.fromJsonList(videoAttachment, VideoMessage.class);
                if (videos != null) {
                    attachments.addAll(videos);
                }
            }
            // Images and videos are merged and ordered by sortIndex, so a mixed selection keeps
            // its order. Sort indexes 2 (image), 0 (video) and 1 (image) are queued as video,
            // image, image.
            Collections.sort(attachments, (o1, o2) ->
                    Integer.compare(o1.getSortIndex(), o2.getSortIndex()));
            // needUpload decides for the whole list whether each item is queued for upload or sent
            // as its existing JSON.
            if (needUpload) {
                for (AttachmentMessage attachment : attachments) {
                    addAttachment(attachment, true);
                }
            } else {
                for (AttachmentMessage attachment : attachments) {
                    addAttachment(attachment, false);
                }
            }
        }
    }

    /**
     * 添加表情消息
     *
     * @param path        表情路径
     * @param emojiType   表情类型
     * @param emojiCatlog 所属表情包id
     * @param attachment  表情附件
     */
    @WorkerThread
    private void addEmoji(String path, int emojiType, long emojiCatlog, String attachment) throws IOException {
        if (!TextUtils.isEmpty(attachment)) {
            EmojiMessage message = JsonUtils.fromJson(attachment, EmojiMessage.class);
            if (message != null) {
                // A received emoji is uploaded only when it has no URL and its size is over 22528
                // bytes. Smaller or already hosted emojis are sent as JSON.
                if (TextUtils.isEmpty(message.getUrl())
                        && message.getSize() > 22528) {
                    addAttachmentTask(8, message);
                } else {
                    addContentTask(8, attachment);
                }
            } else {
                throw new IOException("表情附件无法转换");
            }
        } else if (MessageUtils.isExistingFile(path)) {
            // From a local file, the emoji is matched by type, md5 and catalog. A missing entry is
            // created, given that md5 and saved, so a later send of the same file finds it. A
            // missing entry that cannot be created fails the work.
            String emojiMd5 = Md5Util.md5(new File(path));
			Emoji emoji = DatabaseManager.getMediaDao().findByMd5AndType(emojiType, emojiMd5, emojiCatlog);
			if (emoji == null) {
				emoji = DatabaseManager.getMediaDao().createEmoji(emojiType, path, emojiCatlog);
				if (emoji != null) {
					emoji.setMd5(emojiMd5);
					DatabaseManager.getMediaDao().saveOrReplace(emoji);
				} else {
					throw new IOException("表情消息数据库不存在");
				}
			}
			// The emoji is sent only if it has an image or its stored path still exists on disk.
			// It is always sent as content and never uploaded on this branch.
			if (emoji.getImage() != null || (!TextUtils.isEmpty(emoji.getPath()) && new File(emoji.getPath()).exists())) {
				AttachmentMessage message = MessageUtils.buildEmojiMessage(emoji);
				addContentTask(8, JsonUtils.toJson(message));
			} else {
				throw new IOException("表情消息数据异常");
			}
        } else {
			throw new IOException("表情消息文件不存在");
		}
    }

    /**
     * 添加文档类型消息
     *
     * @param path       文件路径
     * @param attachment 文件附件
     * @throws IOException 文件解析、支持、消息附件封装异常
     */
    @WorkerThread
    private void addFile(String path, String attachment) throws IOException {
        // A request with only a path builds the message from the file and queues it for upload. A
        // missing result shows the no-permission toast, and files over 104857600 bytes are
        // rejected with a size toast. Both cases fail the work.
        if (TextUtils.isEmpty(attachment)) {
            AttachmentMessage file = MessageBuilder.createFileOrMedia(false, path, "");
            if (file != null && !TextUtils.isEmpty(file.getPath())) {
                if (file.getSize() > 104857600) {
                    ToastUtils.show(R.string.base_err_file_size_overlay);
                    throw new IOException("文件附件不能超过100M");
                }
                addAttachment(file, true);
            } else {
                ToastUtils.show(R.string.base_err_attach_no_permission);
                throw new IOException("文件附件无法生成");
            }
        } else {
            FileMessage message = JsonUtils.fromJson(attachment, FileMessage.class);
            if (message == null) {
                throw new IOException("文件附件无法转换");
            }
            // A received FileMessage is uploaded only when it has no URL yet.
            if (TextUtils.isEmpty(message.getUrl())) {
                addAttachmentTask(5, message);
            } else {
                addContentTask(5, attachment);
            }
        }
    }

    /**
     * Builds at most one queued item from the single-message input fields, chosen by type. The
     * attachment JSON, like the image and video lists, is kept in the default preferences under
     * the key given in the input and is removed after reading. A type missing its required field
     * throws IOException, which fails the whole work through the subscriber.
     */
    private void buildMessages(Data data) throws IOException {
        String path = data.getString("path");
        int duration = data.getInt("duration", 0);
        double lat = data.getDouble("lat", 0.0);
        double lng = data.getDouble("lng", 0.0);
        String name = data.getString("name");
        String address = data.getString("addr");
        String content = data.getString("content");
        boolean isRich = data.getBoolean("isRichText", false);
        int gameType = data.getInt("gameType", 0);
        int emotType = data.getInt("emojiType", 0);
        long catlog = data.getLong("emojiCatlog", -1);
        String attachment;
        String temp = data.getString("attachment");
        attachment = PrefsUtils.getDefaultString(BaseApplication.getAppContext(), temp);
        PrefsUtils.removeDefault(BaseApplication.getAppContext(), temp);
        int type = data.getInt("type", 0);
        switch (type) {
            // 文本、富文本
            case 1:
            case 11:
                // Cases 1 and 11 are merged, and isRichText picks the stored type. Type 1 with
                // isRichText true is saved as 11.
                type = isRich ? 11 : 1;
                if (!TextUtils.isEmpty(content)) {
                    addContentTask(type, content);
                } else {
                    throw new IOException("文本消息内容为空");
                }
                break;
            // 位置
            case 7:
                // A location needs an image path. Its JSON is built from the input coordinates,
                // name and address.
                if (TextUtils.isEmpty(path)) {
                    throw new IOException("位置消息没有图片");
                } else {
                    LocationMessage location = new LocationMessage();
                    location.setLatitude(lat);
                    location.setLongitude(lng);
                    location.setTitle(name);
                    location.setLocation(address);
                    location.setPath(path);
                    LogUtils.logDebug("定位：" + lat + "," + lng);
                    addContentTask(7, JsonUtils.toJson(location));
                }
                break;
            // 游戏
            case 9:
                // A game message carries only its game type and a number of zero.
                GameMessage gameMsg = new GameMessage();
                gameMsg.setType(gameType);
                gameMsg.setNumber(0);
                addContentTask(9, JsonUtils.toJson(gameMsg));
                break;
            // 视频
            case 4:
                // Video and image take prebuilt JSON. They are uploaded only when no URL is set
                // yet, and otherwise sent as the given JSON.
                if (TextUtils.isEmpty(attachment)) {
                    throw new IOException("视频消息体为空");
                } else {
                    VideoMessage videoMessage = JsonUtils.fromJson(attachment, VideoMessage.class);
                    if (videoMessage == null) {
                        throw new IOException("视频消息体无法转换实体");
                    }
                    if (TextUtils.isEmpty(videoMessage.getUrl())) {
                        addAttachmentTask(4, videoMessage);
                    } else {
                        addContentTask(4, attachment);
                    }
                }
                break;
            // 图片
            case 2:
                if (TextUtils.isEmpty(attachment)) {
                    throw new IOException("图片消息体为空");
                } else {
                    ImageMessage imageMessage = JsonUtils.fromJson(attachment, ImageMessage.class);
                    if (imageMessage == null) {
                        throw new IOException("图片消息体无法转换实体");
                    }
                    if (TextUtils.isEmpty(imageMessage.getUrl())) {
                        addAttachmentTask(2, imageMessage);
                    } else {
                        addContentTask(2, attachment);
                    }
                }
                break;
            // 音频
            case 3:
                addAudio(path, duration, attachment);
                break;
            // 文件
            case 5:
                addFile(path, attachment);
                break;
            // 表情
            case 8:
                addEmoji(path, emotType, catlog, attachment);
                break;
            // 名片
            case 6:
                if (!TextUtils.isEmpty(attachment)) {
                    addContentTask(6, attachment);
                } else {
                    throw new IOException("名片消息体为空");
                }
                break;
            // 链接
			case 10:
				if (!TextUtils.isEmpty(attachment)) {
					addContentTask(10, attachment);
				} else {
					throw new IOException("链接消息体为空");
				}
				break;
            // Unknown types are queued as content even when the content is null. For such an item
            // saveMessage returns -1, so no row is stored and nothing is sent.
            default:
                addContentTask(type, content);
                break;
        }
    }

    /**
     * 重发消息附件，对于重新发送的消息进行错误状态重置
     *
     * @param isGroup   是否为群
     * @param messageId 消息ID
     * @throws IOException 消息不存在或解析异常
     */
    private void resendMessage(boolean isGroup, long messageId) throws IOException {
        // A messageId of zero or below means a fresh send, so nothing is done here.
        if (messageId <= 0) {
            return;
        }
        int type;
        String content;
        if (isGroup) {
            GroupMessage groupMessage = DatabaseManager.getLogDao().loadById(messageId);
            if (groupMessage == null) {
                throw new IOException("消息不存在");
            } else {
                // The stored row's room or user becomes a target. loadTargets can still add more
                // targets from the input afterwards.
                sendTargets.put(groupMessage.getRoomId(), true);
                // 0：等待发送
                groupMessage.setStatus(0);
                // The status is reset on the loaded object and also, by target and sequence
                // number, in the avatar store.
                DatabaseManager.getAvatarDao().updateGroupStatusBySeq(groupMessage.getRoomId(),
                        groupMessage.getSeq(), 0);
                content = groupMessage.getContent();
                type = groupMessage.getType();
            }
        } else {
            UserMessage userMessage = DatabaseManager.getProfileDao().loadById(messageId);
            if (userMessage == null) {
                throw new IOException("消息不存在");
            } else {
                sendTargets.put(userMessage.getToUserId(), false);
                userMessage.setStatus(0);
                DatabaseManager.getAvatarDao().updateUserStatusBySeq(userMessage.getToUserId(),
                        userMessage.getSeq(), 0);
                content = userMessage.getContent();
                type = userMessage.getType();
            }
        }
        // An empty stored content fails the resend, and startWork then marks the row 101.
        if (TextUtils.isEmpty(content)) {
            throw new IOException("消息无法解析或发送对象为空");
        }
        AttachmentMessage attachment = null;
        // Images, videos and files that already have a server ID are resent as their stored JSON.
        // Without one, the local file must still exist to be uploaded again; otherwise a toast is
        // shown and the resend fails. Audio uses isAvail instead of the ID check.
        switch (type) {
            // 图片
            case 2:
                attachment = JsonUtils.fromJson(content, ImageMessage.class);
                if (attachment != null) {
                    if (!TextUtils.isEmpty(attachment.getId())) {
                        addContentTask(2, content);
                    } else if (!TextUtils.isEmpty(attachment.getPath())
                            && new File(attachment.getPath()).exists()) {
                        addAttachmentTask(2, attachment);
                    } else {
                        ToastUtils.show(R.string.message_no_localfile);
                        throw new IOException("图片消息路径不存在");
                    }
                } else {
                    throw new IOException("图片消息解析失败");
                }
                break;
            // 视频
            case 4:
                attachment = JsonUtils.fromJson(content, VideoMessage.class);
                if (attachment != null) {
                    if (!TextUtils.isEmpty(attachment.getId())) {
                        addContentTask(4, content);
                    } else if (!TextUtils.isEmpty(attachment.getPath())
                            && new File(attachment.getPath()).exists()) {
                        addAttachmentTask(4, attachment);
                    } else {
                        ToastUtils.show(R.string.message_no_localfile);
                        throw new IOException("视频消息路径不存在");
                    }
                } else {
                    throw new IOException("视频消息解析失败");
                }
                break;
            // 语音
            case 3:
                attachment = JsonUtils.fromJson(content, AudioMessage.class);
                if (attachment != null) {
                    if (((AudioMessage) attachment).isAvail()) {
                        addContentTask(3, content);
                    } else if (!TextUtils.isEmpty(attachment.getPath())
                            && new File(attachment.getPath()).exists()) {
                        addAttachmentTask(3, attachment);
                    } else {
                        ToastUtils.show(R.string.message_no_localfile);
                        throw new IOException("语音消息路径不存在");
                    }
                } else {
                    throw new IOException("语音消息解析失败");
                }
                break;
            // 文件
            case 5:
                attachment = JsonUtils.fromJson(content, FileMessage.class);
                if (attachment != null) {
                    if (!TextUtils.isEmpty(attachment.getId())) {
                        addContentTask(5, content);
                    } else if (!TextUtils.isEmpty(attachment.getPath())
                            && new File(attachment.getPath()).exists()) {
                        addAttachmentTask(5, attachment);
                    } else {
                        ToastUtils.show(R.string.message_no_localfile);
                        throw new IOException("文件消息路径不存在");
                    }
                } else {
                    throw new IOException("文件消息解析失败");
                }
                break;
            default:
                // Other types resend their stored content unchanged.
                addContentTask(type, content);
                break;
        }
    }

    private void loadTargets(Data data) {
        // User IDs map to false and room IDs to true. An ID present in both lists ends up as a
        // room, because rooms are put last.
        String[] userIds = data.getStringArray("toUserIds");
        String[] roomIds = data.getStringArray("toRoomIds");
        if (userIds != null) {
            for (String userId : userIds) {
                sendTargets.put(userId, false);
            }
        }
        if (roomIds != null) {
            for (String roomId : roomIds) {
                sendTargets.put(roomId, true);
            }
        }
    }

    /**
     * 获取链接预览的标题、描述
     *
     * @param content 链接内容
     * @return 链接预览信息
     */
    private String fetchLinkPreview(String content, long timestamp) {
        // Only content that is exactly one URL is fetched, and results are cached per run. While
        // fetching, the counter entry under the timestamp argument (updateMessages passes the
        // message ID) is set to 1 and event 2100 is posted. On success the entry is removed. On
        // any error it is set to 2, and a background thread clears it and posts again a second
        // later. Returns the URLMessage JSON, or null when the content is not a URL or the fetch
        // fails.
        if (content.matches(URL_REGEX)) {
            String cacheContent = linkCache.get(content);
            if (!TextUtils.isEmpty(cacheContent)) {
                return cacheContent;
            }
            try {
                Thread.sleep(50);
                UnreadCounter.getInstance().setCount(timestamp, 1);
                EventBusHelper.postEvent(2100);
                String url = content.startsWith("http") ? content : "http://" + content;
                Connection connection = Jsoup.connect(url).timeout(10000);
                Document document = connection.get();
                String title = document.head().select("title").text();
                // The first description meta tag with non-empty content is used. A page without a
                // title fails the preview, and an empty description becomes a single space.
                Elements metaElements = document.head().select("meta[name=description]");
                String description = "";
                String image = "";
                if (metaElements != null && !metaElements.isEmpty()) {
                    for (Element metaElement : metaElements) {
                        description = metaElement.attr("content");
                        if (!TextUtils.isEmpty(description)) {
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(title)) {
                    throw new IOException("无法识别链接标题");
                }
                if (TextUtils.isEmpty(description)) {
                    description = " ";
                }
                // The icon is downloaded from the host root, with a different file name for hosts
                // containing the literal below. A failed icon download only leaves the image path
                // empty and does not fail the preview.
                String host = UIUtil.extractUrl(url);
                if (!host.endsWith("/")) {
                    host = host + "/";
                }
                if (host.contains("syralia")) {
                    host += "favicon_syralia.ico";
                } else {
                    host += "favicon.ico";
                }
                try {
                    FileDownloader2 fileDownloader = new FileDownloader2(host, null, null, 10);
                    File file = fileDownloader.downloadSync("image/*");
                    image = FileUploadHelper.prepareUploadFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                URLMessage urlMessage = new URLMessage();
                urlMessage.setTitle(title);
                urlMessage.setDescription(description);
                urlMessage.setUrl(url);
                urlMessage.setImagePath(image);
                // The text the user typed is kept as the extra bytes, alongside the normalised
                // URL.
                urlMessage.setExtra(content.getBytes());
                linkCache.put(content, JsonUtils.toJson(urlMessage));
                UnreadCounter.getInstance().removeCount(timestamp);
                return JsonUtils.toJson(urlMessage);
            } catch (Exception e) {
                UnreadCounter.getInstance().setCount(timestamp, 2);
                EventBusHelper.postEvent(2100);
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    UnreadCounter.getInstance().removeCount(timestamp);
                    EventBusHelper.postEvent(2100);
                }).start();
            }
        }
        return null;

    }

    /**
     * Requests a pre-upload URL for each attachment and then starts the uploads. The first target
     * whose request succeeds becomes curKey, and later attachments are requested only against that
     * same target. A failing target has its attachment rows marked 101, and the loop tries the
     * next target. If curKey is still unset after an attachment, the loop stops and the later
     * attachments are never requested.
     */
    private void uploadAttachments(List<? extends AttachmentMessage> attachments) {
        // With no targets left, for example because every target was a blocked user, the work
        // succeeds without uploading.
        if (sendTargets == null || sendTargets.isEmpty()) {
            LogUtils.logDebug("发送任务正常结束");
            completer.set(Result.success());
            return;
        }
        Map<AttachmentMessage, PreUploadUrl> preUploads = new HashMap<>();
        String curKey = null;
        List<Long> ids;
        for (AttachmentMessage attachment : attachments) {
            for (String key : sendTargets.keySet()) {
                if (curKey != null && !curKey.equals(key)) {
                    continue;
                }
                Boolean isGroup = sendTargets.get(key);
                if (isGroup == null) {
                    continue;
                }
                String contentType = attachment.getContentType();
                String md5 = attachment.getMd5();
                String preUrl = getUploadPath(attachment);
                JsonObject args = new JsonObject();
                // Files are always declared as octet-stream, matching the type uploadFile later
                // sends. Emojis also send their md5, and images state whether an original file is
                // included.
                if (attachment instanceof FileMessage) {
                    args.addProperty("content_type", "application/octet-stream");
                } else {
                    args.addProperty("content_type", contentType);
                }
                if (attachment instanceof EmojiMessage) {
                    args.addProperty("md5", md5);
                }
                if (isGroup) {
                    args.addProperty("room_id", key);
                } else {
                    args.addProperty("user_id", key);
                }
                if (attachment instanceof ImageMessage) {
                    args.addProperty("original", !TextUtils.isEmpty(((ImageMessage) attachment).getOriginalPath()));
                }
                try {
                    PreUploadUrl preUpload = ApiClient.getInstance()
                            .requestPreUploadUrl(preUrl, args.toString(), PreUploadUrl.class, "put");
                    if (preUpload != null) {
                        LogUtils.logDebug("获取预授权成功");
                        preUploads.put(attachment, preUpload);
                        curKey = key;
                        break;
                    }
                } catch (Exception e) {
                    LogUtils.logInfo("获取预授权失败：" + e.getMessage());
                    // Two specific error codes get their own notices through MessageUtils before
                    // the rows are marked failed.
                    if (e instanceof RequestException) {
                        int errorCode = ((RequestException) e).getCode();
                        if (errorCode == 45001) {
                            MessageUtils.sendRejectNotice(isGroup, key);
                        } else if (errorCode == 45002) {
                            MessageUtils.sendRoomLockedNotice(isGroup, key);
                        }
                    }
                    // 附件发送失败，修改状态为发送失败
                    ids = userMessageIds.get(key);
                    if (ids != null) {
                        for (long id : ids) {
                            MessageUtils.setMessageStatus(isGroup, id, 101);
                        }
                    }
                }
            }
            if (curKey == null) {
                break;
            }
        }
        // The counter is set before any upload starts, so callbacks or early sends in
        // handlePreUpload count down from the full number.
        pendingCount.set(preUploads.size());
        if (preUploads.isEmpty()) {
            LogUtils.logDebug("发送任务失败结束");
            completer.set(Result.failure());
            return;
        }
        // A synchronous failure in handlePreUpload counts as finished for that attachment. If it
        // is the last one, the work still ends as success.
        for (AttachmentMessage attachment : preUploads.keySet()) {
            PreUploadUrl preUpload = preUploads.get(attachment);
            try {
                handlePreUpload(preUpload, attachment);
            } catch (Exception e) {
                LogUtils.logInfo("上传附件异常：" + e.getMessage());
                if (pendingCount.decrementAndGet() == 0) {
                    LogUtils.logDebug("发送任务正常结束");
                    completer.set(Result.success());
                }
            }
        }
    }

    /**
     * Sends each stored row by ID. When content is given (the uploaded attachment's JSON), it
     * first replaces the stored content and resets the status to 0. The sender's nickname and
     * avatar, and for rooms the room name and icon, are then set on the row object, so the copy
     * made for sending carries them.
     */
    private void updateMessages(boolean isGroup, String content, Long... messageIds) {
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        if (isGroup) {
            for (long messageId : messageIds) {
                GroupMessage msg = DatabaseManager.getLogDao().loadById(messageId);
                if (msg == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(content)) {
                    msg.setContent(content);
	                msg.setStatus(0);
                    DatabaseManager.getLogDao().updateMessage(msg);

                }
                if (user != null) {
                    msg.setFromUserNickname(user.getNickName());
                    msg.setFromUserAvatar(user.getAvatar());
                }
                //  保存群信息
                Group group = DatabaseManager.getRecordDao().findGroup(msg.getRoomId());
                if (group != null) {
                    msg.setFromRoomName(group.getGroupName());
                    // A placeholder icon path is not set as the room icon.
                    if (!StorageDirs.isPlaceholderPath(group.getIcon())) {
                        msg.setFromRoomIcon(group.getIcon());
                    }
                }
                int type = msg.getType();
                String text = msg.getContent();
                if (!TextUtils.isEmpty(content)) {
                    text = content;
                }
                // 文本消息若为链接则转为链接消息
                if (type == 1) {
                    // The preview is built from the stored content. On a hit the row is rewritten
                    // in the database as type 10 with the URLMessage JSON before it is sent.
                    String attach = fetchLinkPreview(msg.getContent(), messageId);
                    if (!TextUtils.isEmpty(attach)) {
                        type = 10;
                        msg.setType(type);
                        text = attach;
                        msg.setContent(text);
                        DatabaseManager.getLogDao().updateMessage(msg);
                        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
                    }
                }
                // Sending uses a clone, so the mention target and restored content below change
                // only the outgoing copy. If cloning fails, the row object itself is used.
                GroupMessage sendMessage;
                try {
                    sendMessage = msg.clone();
                } catch (CloneNotSupportedException e) {
	                sendMessage = msg;
                }
                // For rich text, the @-mentioned names are sent as toUserId and stored <br> tags
                // turn back into newlines, reversing what saveMessage did.
                if (type == 11) {
                    if (StringUtil.hasAtMention(text)) {
                        String names = StringUtil.getAtMentionNames(text);
                        sendMessage.setToUserId(names);
                    }
                    text = text.replace("<br>", "\n");
                }
                text = MessageMediaUtils.restoreMediaContent(DatabaseManager.getSettingStore(), type, text);
                sendMessage.setContent(text);
                MessageHelper.sendGroupMessage(sendMessage);
            }
        } else {
            for (long messageId : messageIds) {
                UserMessage msg = DatabaseManager.getProfileDao().loadById(messageId);
                if (msg == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(content)) {
                    msg.setContent(content);
	                msg.setStatus(0);
                    DatabaseManager.getProfileDao().updateMessage(msg);
                }
                if (user != null) {
                    msg.setFromUserNickname(user.getNickName());
                    msg.setFromUserAvatar(user.getAvatar());
                }
                int type = msg.getType();
                String text = msg.getContent();
                if (!TextUtils.isEmpty(content)) {
                    text = content;
                }
                // User rows take the same link-preview path but have no rich-text handling.
                if (type == 1) {
                    String attach = fetchLinkPreview(msg.getContent(), messageId);
                    if (!TextUtils.isEmpty(attach)) {
                        type = 10;
                        msg.setType(type);
                        text = attach;
                        msg.setContent(text);
                        DatabaseManager.getProfileDao().updateMessage(msg);
                        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
                    }
                }
                UserMessage sendMessage;
                try {
                    sendMessage = msg.clone();
                } catch (CloneNotSupportedException e) {
	                sendMessage = msg;
                }
                text = MessageMediaUtils.restoreMediaContent(DatabaseManager.getSettingStore(), type, text);
                sendMessage.setContent(text);
                MessageHelper.sendUserMessage(sendMessage);
            }
        }
    }

    /**
     * 发送消息到各个对象
     *
     * @param messageIds 消息ID与是否为群的映射，为空时发送全部文本消息
     * @param content    消息内容
     */
    private void sendMessages(Map<Long, Boolean> messageIds, String content) {
        // A null map sends every text row of every remaining target with null content, so rows
        // keep their stored text. A given map sends only those rows, with the given content.
        if (messageIds == null) {
            List<Long> ids;
            for (String key : sendTargets.keySet()) {
                Boolean isGroup = sendTargets.get(key);
                if (isGroup == null) {
                    continue;
                }
                ids = roomMessageIds.get(key);
                if (ids != null && !ids.isEmpty()) {
                    updateMessages(isGroup, content, ids.toArray(new Long[0]));
                }
            }
        } else {
            for (long id : messageIds.keySet()) {
                Boolean isGroup = messageIds.get(id);
                if (isGroup == null) {
                    continue;
                }
                updateMessages(isGroup, content, id);
            }
        }
    }

    private void updateMessageStatus(@Nullable Map<Long, Boolean> messageIds, int status) {
        // Sets one status on each row of an md5 map, picking the table by the map's group flag. A
        // null map does nothing.
        if (messageIds == null) {
            return;
        }
        for (long id : messageIds.keySet()) {
            Boolean isGroup = messageIds.get(id);
            if (isGroup == null) {
                continue;
            }
            MessageUtils.setMessageStatus(isGroup, id, status);
        }
    }

    private void addIdToMap(Map<String, List<Long>> map, String key, long value) {
        // Appends to the target's list and creates it on first use. Duplicates are kept.
        List<Long> ids = map.get(key);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(value);
        map.put(key, ids);
    }

    /**
     * Uploads one file of an attachment to a presigned URL and drives status and events from the
     * callbacks. An image with an original calls this twice, once for the original and once for
     * the normal file. pendingUploads tracks both as md5 and md5_original, and the rows are sent
     * only when the last of those uploads succeeds. The normal file's upload (normal true) skips
     * the start and progress events and the session cache.
     */
    private void uploadFile(String url, File file, Bundle bundle, AttachmentMessage attachment) {
        String contentType = attachment.getContentType();
        if (attachment instanceof FileMessage) {
            contentType = "application/octet-stream";
        }
        // original marks the upload of the original file, and normal marks the companion upload of
        // the same image's normal file. For images without an original, both are false.
        boolean original = attachment instanceof ImageMessage
                && !TextUtils.isEmpty(((ImageMessage) attachment).getOriginalPath())
                && ((ImageMessage) attachment).getOriginalPath().equals(file.getAbsolutePath());
        boolean normal = attachment instanceof ImageMessage
                && !TextUtils.isEmpty(((ImageMessage) attachment).getOriginalPath())
                && attachment.getPath().equals(file.getAbsolutePath());
        // Registered before the upload starts, so that every callback can check it.
        pendingUploads.add(attachment.getMd5() + (original ? "_original" : ""));
        UploadClient client = new UploadClient(contentType, file, true);
        client.uploadAsync(url, new UploadClient.UploadCallback() {
            @Override
            public void onCall(HttpStatusCall call) {
                LogUtils.logDebug("上传附件开始(" + JsonUtils.toJson(attachment) + ")");
                // 102：上传中
                updateMessageStatus(messageIdsByMd5.get(attachment.getMd5()), 102);
                if (normal) {
                    return;
                }
                // For every other upload, the start event is posted and the call is stored in the
                // session cache under each message ID of the md5.
                EventBusHelper.postEventWithBundle(2023, bundle);
                Map<Long, Boolean> messageIds = messageIdsByMd5.get(attachment.getMd5());
                if (messageIds != null && !messageIds.isEmpty()) {
                    for (long id : messageIds.keySet()) {
                        LruCaches.getSessionCache().put(id, call);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.logDebug("上传附件进度:" + progress);
                if (normal) {
                    return;
                }
                // 仅文件消息更新进度
                if (attachment instanceof FileMessage) {
                    // Progress 0 is posted as 1 and 100 is not posted, so a file only ever reports
                    // 1 to 99. Completion comes from the success event instead.
                    int p = progress == 0 ? 1 : progress;
                    if (p < 100) {
                        bundle.putInt("progress", p);
                        EventBusHelper.postEventWithBundle(2022, bundle);
                    }
                }
            }

            @Override
            public void onCancel() {
                LogUtils.logDebug("上传附件取消");
                // The class lock makes the two uploads of one image agree on which of them handles
                // a failure. The first one removes both keys, marks the rows 101 and counts down;
                // the second finds no key and returns without counting down.
                synchronized (SendMsgWorker.class) {
                    if (pendingUploads.contains(attachment.getMd5())
                            || pendingUploads.contains(attachment.getMd5() + "_original")) {
                        pendingUploads.remove(attachment.getMd5());
                        pendingUploads.remove(attachment.getMd5() + "_original");
                        updateMessageStatus(
                                messageIdsByMd5.get(attachment.getMd5()), 101);
                        EventBusHelper.postEventWithBundle(2024, bundle);
                        MessageUtils.deleteAudioFile(attachment);
                    } else {
                        return;
                    }
                }
                if (!normal) {
                    Map<Long, Boolean> messageIds = messageIdsByMd5.get(attachment.getMd5());
                    if (messageIds != null && !messageIds.isEmpty()) {
                        for (long id : messageIds.keySet()) {
                            LruCaches.getSessionCache().remove(id);
                        }
                    }
                }
                // A cancel ends the work as failure only when it is the last attachment to finish.
                if (pendingCount.decrementAndGet() == 0) {
                    LogUtils.logDebug("发送任务取消结束");
                    completer.set(Result.failure());
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.logInfo("上传附件失败:" + e.getMessage());
                // Same handling as onCancel, ending in failure when this is the last attachment.
                synchronized (SendMsgWorker.class) {
                    if (pendingUploads.contains(attachment.getMd5())
                            || pendingUploads.contains(attachment.getMd5() + "_original")) {
                        pendingUploads.remove(attachment.getMd5());
                        pendingUploads.remove(attachment.getMd5() + "_original");
                        updateMessageStatus(
                                messageIdsByMd5.get(attachment.getMd5()), 101);
                        EventBusHelper.postEventWithBundle(2024, bundle);
                        MessageUtils.deleteAudioFile(attachment);
                    } else {
                        return;
                    }
                }
                if (!normal) {
                    Map<Long, Boolean> messageIds = messageIdsByMd5.get(attachment.getMd5());
                    if (messageIds != null && !messageIds.isEmpty()) {
                        for (long id : messageIds.keySet()) {
                            LruCaches.getSessionCache().remove(id);
                        }
                    }
                }
                if (pendingCount.decrementAndGet() == 0) {
                    LogUtils.logDebug("发送任务失败结束");
                    completer.set(Result.failure());
                }
            }

            @Override
            public void onSuccess() {
                LogUtils.logDebug("上传附件成功");
                synchronized (SendMsgWorker.class) {
                    // Removes this upload's own key. A false result means a failure or cancel
                    // already cleared it, so nothing is sent.
                    if (!pendingUploads.remove(attachment.getMd5() + (original ? "_original" : ""))) {
                        return;
                    }
                    // If the other upload of the same image is still pending, sending and the
                    // countdown are left to that one.
                    if (pendingUploads.contains(attachment.getMd5())
                            || pendingUploads.contains(attachment.getMd5() + "_original")) {
                        return;
                    }
                    EventBusHelper.postEventWithBundle(2026, bundle);
                    // The attachment now holds its server ID and URLs from handlePreUpload. Its
                    // JSON replaces the content of each row before sending.
                    sendMessages(messageIdsByMd5.get(attachment.getMd5()), JsonUtils.toJson(attachment));
                    MessageUtils.deleteAudioFile(attachment);
                }
                if (!normal) {
                    Map<Long, Boolean> messageIds = messageIdsByMd5.get(attachment.getMd5());
                    if (messageIds != null && !messageIds.isEmpty()) {
                        for (long id : messageIds.keySet()) {
                            LruCaches.getSessionCache().remove(id);
                        }
                    }
                }
                // The result comes from whichever attachment finishes last, so an earlier failure
                // does not stop a final success.
                if (pendingCount.decrementAndGet() == 0) {
                    LogUtils.logDebug("发送任务正常结束");
                    completer.set(Result.success());
                }
            }
        });
    }

    /**
     * 处理预签名结果并上传附件
     *
     * @param url        预签名返回内容
     * @param attachment 附件
     */
    private void handlePreUpload(@Nullable PreUploadUrl url, AttachmentMessage attachment) throws Exception {
        // Fills the attachment with the server ID and URL, then either sends at once when the
        // server needs no upload (an empty put URL) or uploads the file. It throws when the
        // response or the md5's rows are missing, and uploadAttachments counts that as a finished
        // attachment.
        if (url == null) {
            throw new IOException("预授权接口数据为空");
        }
        boolean originalPath = false;
        String md5 = attachment.getMd5();
        Map<Long, Boolean> messageIds = messageIdsByMd5.get(md5);
        if (messageIds == null || messageIds.isEmpty()) {
            throw new IOException("消息Id已不存在");
        }
        attachment.setId(url.id);
        if (attachment instanceof FileMessage) {
            ((FileMessage) attachment).setUrl(url.getUrl);
        } else if (attachment instanceof AudioMessage) {
            ((AudioMessage) attachment).setUrl(url.getUrl);
        } else if (attachment instanceof EmojiMessage) {
            ((EmojiMessage) attachment).setUrl(url.getUrl);
        } else if (attachment instanceof ImageMessage) {
            ((ImageMessage) attachment).setUrl(url.getUrl);
            MessageBuilder.prepareAttachment(attachment);
            // For an image with an original, the check rests on putOriginalUrl. An empty value
            // sends the message at once, even if putUrl is set.
            if (!TextUtils.isEmpty(((ImageMessage) attachment).getOriginalPath())) {
                originalPath = true;
                ((ImageMessage) attachment).setOriginal(url.getOriginalUrl);
                if (TextUtils.isEmpty(url.putOriginalUrl)) {
                    LogUtils.logDebug("服务器已有相同的原图");
                    sendMessages(messageIdsByMd5.get(md5), JsonUtils.toJson(attachment));
                    if (pendingCount.decrementAndGet() == 0) {
                        LogUtils.logDebug("发送任务正常结束");
                        completer.set(Result.success());
                    }
                    return;
                }
            }
        } else if (attachment instanceof VideoMessage) {
            ((VideoMessage) attachment).setUrl(url.getUrl);
            MessageBuilder.prepareAttachment(attachment);
        }
        // Without an original, an empty putUrl means the server already has the file, so the rows
        // are sent without uploading.
        if (!originalPath && TextUtils.isEmpty(url.putUrl)) {
            LogUtils.logDebug("服务器已有相同的附件");
            sendMessages(messageIdsByMd5.get(md5), JsonUtils.toJson(attachment));
            if (pendingCount.decrementAndGet() == 0) {
                LogUtils.logDebug("发送任务正常结束");
                completer.set(Result.success());
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("md5", md5);
        // 扩展信息，包含关联的消息id
        StringBuilder ids = new StringBuilder().append("|");
        for (long id : messageIds.keySet()) {
            ids.append(id).append("|");
        }
        bundle.putString("ids", ids.toString());
        // The original goes first. The normal image is uploaded as well only when the server
        // returned a URL for it.
        if (originalPath) {
            uploadFile(url.putOriginalUrl, new File(((ImageMessage) attachment).getOriginalPath()), bundle, attachment);
            if (!TextUtils.isEmpty(url.putUrl)) {
                uploadFile(url.putUrl, new File(attachment.getPath()), bundle, attachment);
            }
        } else {
            // 转码视频
            if (attachment instanceof VideoMessage) {
                // The video is converted synchronously into the user's video folder, named after
                // the source md5. A non-zero result fails the whole work at once without counting
                // down pendingCount.
                File targetFile = StorageDirs.resolveFile(SyraliaStorage.getSpecificUserVideoDirectory(), Md5Util.md5(new File(attachment.getPath())) + "-convert.mp4");
                int result = VideoEditorManager.INSTANCE.convertVideoSync(new File(attachment.getPath()), targetFile);
                if (result != 0) {
                    ToastUtils.show(R.string.message_no_support_video);
                    updateMessageStatus(messageIdsByMd5.get(attachment.getMd5()), 101);
                    EventBusHelper.postEventWithBundle(2024, bundle);
                    MessageUtils.deleteAudioFile(attachment);
                    LogUtils.logDebug("转码失败发送任务结束");
                    completer.set(Result.failure());
                    return;
                }
                String convertMd5 = Md5Util.md5(targetFile);
                // The rows move to the converted file's md5 before the attachment's md5 changes,
                // because the upload callbacks look rows up by the attachment's current md5.
                messageIdsByMd5.put(convertMd5, Objects.requireNonNull(messageIdsByMd5.remove(attachment.getMd5())));
                attachment.setPath(targetFile.getAbsolutePath());
                attachment.setMd5(convertMd5);
                attachment.setSize((int) targetFile.length());
            }
            // On this path the uploaded file comes from MessageUtils.decryptAudioFile for every
            // attachment type.
            uploadFile(url.putUrl, MessageUtils.decryptAudioFile(attachment), bundle, attachment);
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Returns the future at once and runs the work on WorkManager's background executor. The order
     * matters: a resend is set up first, then targets, then queued items. Rows are saved before
     * blocked users are removed, and text is sent before uploads start. Any exception thrown
     * inside ends the work as failure through the error handler.
     */
    @SuppressLint({"CheckResult", "RestrictedApi"})
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        completer = SettableFuture.create();
        Observable<Object> observable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            Data data = getInputData();
            // The timestamp field is shared, so each saved message below advances it by 10.
            timestamp = data.getLong("timestamp", 0L);
            LogUtils.logDebug("开始发送任务：" + getId() +
                    ",时间：" + timestamp + ",线程：" + Thread.currentThread().toString());
            boolean isGroup = data.getBoolean("isRoom", false);
            long messageId = data.getLong("messageId", -1L);
            try {
                resendMessage(isGroup, messageId);
            } catch (IOException e) {
                // A failed resend marks the stored row as failed before the error ends the work.
                MessageUtils.setMessageStatus(isGroup, messageId, 101);
                throw new IOException("重发消息失败-" + e.getMessage());
            }
            loadTargets(data);
            if (sendTargets.size() == 0) {
                throw new IOException("发送对象为空");
            }
            addMediaBeans(data);
            addImagesAndVideos(data);
            // The single-message fields are read only when media and image/video lists queued
            // nothing, so those lists take precedence.
            if (pendingSends.size() == 0) {
                buildMessages(data);
            }
            if (pendingSends.size() == 0) {
                throw new IOException("没有需要发送的消息");
            }
            List<Object> messages = new ArrayList<>();
            List<AttachmentMessage> attachments = new ArrayList<>();
            for (Pair<Integer, Pair<String, AttachmentMessage>> pair : pendingSends) {
                int type = pair.first;
                // Each queued item gets the base time plus 10 per item, in order. With a timestamp
                // of 5000, two items are saved at 5010 and 5020.
                recordSendMessage(type, pair.second.second, pair.second.first, (timestamp += 10), messageId);
                if (pair.second.first != null) {
                    messages.add(pair.second.first);
                }
                if (pair.second.second != null) {
                    attachments.add(pair.second.second);
                }
            }
            // A non-blank remind text is saved as an extra type-1 row after the queued items and
            // is sent with the other text.
            String remind = data.getString("remind");
            if (remind != null && !TextUtils.isEmpty(remind.trim())) {
                recordSendMessage(1, null, remind, (timestamp += 10), -1);
                messages.add(remind);
            }
            removeBlockedTargets();
            // The three stores are notified once, after all rows are saved and blocked targets are
            // handled.
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
            // A single target whose ID starts with "temp" is not sent. The rows stay saved, notice
            // 2080 is posted and the work fails.
            if (sendTargets.size() == 1 && sendTargets.keySet().toArray(new String[0])[0].startsWith("temp")) {
                EventBusHelper.postNotice(2080);
                throw new IOException("临时群消息，暂不发送");
            } else {
                LogUtils.logDebug("待发送消息数量：" + (messages.size() + attachments.size())
                        + "发送对象个数：" + sendTargets.size());
                // Text rows go out first, while attachment rows go out later from handlePreUpload
                // or the upload callbacks.
                if (messages.size() > 0) {
                    sendMessages(null, null);
                }
                if (attachments.size() > 0) {
                    uploadAttachments(attachments);
                } else {
                    LogUtils.logDebug("发送任务正常结束");
                    completer.set(Result.success());
                }
            }
        }).subscribeOn(Schedulers.from(getBackgroundExecutor()));
        // Emitted items are ignored because the future is completed directly. Only the error path
        // sets a result here.
        disposable = observable.subscribe(o -> {

        }, throwable -> {
            LogUtils.logInfo("发送任务异常结束：" + throwable.getMessage());
            completer.set(Result.failure());
        });
        return completer;
    }
}
