/*
 * Static helpers that connect the chat screens to the message store, the file system and
 * background work. Group chats read and write GroupMessage rows through getLogDao, one-to-one
 * chats use UserMessage rows through getProfileDao, and both keep the per-chat Conversation
 * summary in getAvatarDao in step with the latest message. That is why most methods have a group
 * branch and a user branch that mirror each other. Outgoing sends are turned from Bundles into
 * WorkManager input for SendMsgWorker, and attachment files are placed under md5-based names and
 * checked by size or hash before reuse. After a write, group data is refreshed with notifyChanged
 * and user data with resetDatabase; a caller that passes a notify or refresh flag of false must
 * trigger the refresh itself.
 */
package com.syralia.message.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.AtHtml;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.ConversationRepository;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Emoji;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.MessageExt;
import com.syralia.database.constants.FriendType;
import com.syralia.database.constants.MsgType;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.CallMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.EmotionExtra;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.R;
import com.syralia.message.work.CollectWorker;
import com.syralia.message.work.CreateRoomWorker;
import com.syralia.message.work.SendMsgWorker;
import com.syralia.message.work.SyncEmojiWorker;
import com.syralia.network.util.AesEcbCrypto;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.remote.util.MessageHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members are static and the class declares no fields, so nothing is cached between calls and
 * every lookup goes back to the database or the disk.
 */
public class MessageUtils {

    /**
     * The draft comes from a different query per chat kind: the latest system content of the room
     * for groups, and the notice content of the user otherwise. refreshLastMessage tests the same
     * two queries before it deletes system messages or notices.
     */
    public static String getDraft(boolean isGroup, String roomId, String userId) {
        if (isGroup) {
            return DatabaseManager.getLogDao().getLatestSystemContent(roomId);
        } else {
            return DatabaseManager.getProfileDao().getNoticeContent(userId);
        }
    }


    /**
     * Builds the recipient Bundle first, then adds the payload for the type. Types 2 and 4 carry
     * one MediaBean, type 3 carries path and duration, and type 5 carries only the path. It
     * returns false without enqueuing when msgJson does not parse, when the parsed message has an
     * empty path, or when the type is none of these four. True means a SendMsgWorker request was
     * handed to WorkManager, not that the message was delivered.
     */
    public static boolean sendMediaMessage(int type, String msgJson, boolean isRoom, String toId) {
        Bundle bundle = buildSendBundle(type, isRoom, toId);
        switch (type) {
            case 2: {
                ImageMessage imageMessage = JsonUtils.fromJson(msgJson, ImageMessage.class);
                if (imageMessage == null || TextUtils.isEmpty(imageMessage.getPath())) {
                    return false;
                }
                // The content type stored in the message is kept only if MimeTypeMap knows it;
                // otherwise the type is guessed from the path, with image/jpeg as the last resort.
                // buildMediaBean needs a non-null type because it calls startsWith on it.
                MediaBean bean = buildMediaBean(imageMessage.getPath(), resolveMimeType(imageMessage.getContentType(), imageMessage.getPath(), "image/jpeg"));
                // A path whose file is gone still yields a bean, only without path or size, and
                // that bean is still enqueued.
                bundle.putParcelableArrayList("mediaBeans", new ArrayList<>(Collections.singletonList(bean)));
                enqueueSendMessage(bundle);
                return true;
            }
            case 4:
                VideoMessage videoMessage = JsonUtils.fromJson(msgJson, VideoMessage.class);
                if (videoMessage == null || TextUtils.isEmpty(videoMessage.getPath())) {
                    return false;
                }
                // Works like the image case but falls back to video/mp4. For a video type,
                // buildMediaBean also opens the file with MediaMetadataRetriever on the calling
                // thread to read the duration and frame size.
                MediaBean bean = buildMediaBean(videoMessage.getPath(), resolveMimeType(videoMessage.getContentType(), videoMessage.getPath(), "video/mp4"));
                bundle.putParcelableArrayList("mediaBeans", new ArrayList<>(Collections.singletonList(bean)));
                enqueueSendMessage(bundle);
                return true;
            case 3: {
                AudioMessage audioMessage = JsonUtils.fromJson(msgJson, AudioMessage.class);
                if (audioMessage == null || TextUtils.isEmpty(audioMessage.getPath())) {
                    return false;
                }
                // Audio and files travel as a plain path string rather than a MediaBean.
                // enqueueSendMessage copies path and duration into the worker input only because
                // they are present in the Bundle.
                bundle.putString("path", audioMessage.getPath());
                bundle.putInt("duration", audioMessage.getDuration());
                enqueueSendMessage(bundle);
                return true;
            }
            case 5:
                FileMessage fileMessage = JsonUtils.fromJson(msgJson, FileMessage.class);
                if (fileMessage == null || TextUtils.isEmpty(fileMessage.getPath())) {
                    return false;
                }
                bundle.putString("path", fileMessage.getPath());
                enqueueSendMessage(bundle);
                return true;
        }
        return false;
    }

    /**
     * The file at getPath of an AudioMessage is treated as encrypted. It is decrypted into the
     * internal cache under the name secretKey + ".mp3", and deleteAudioFile builds the same name
     * to remove it, so the two methods must stay in agreement. Any other attachment is returned as
     * a File for its stored path, with no checks. Errors from the decryption reach the caller.
     */
    public static File decryptAudioFile(AttachmentMessage attachmentMessage) throws Exception {
        if (attachmentMessage instanceof AudioMessage) {
            File encryptedFile = new File(attachmentMessage.getPath());
            File tempFile = StorageDirs.internalCacheFile(((AudioMessage) attachmentMessage).getSecretKey() + ".mp3");
            AesEcbCrypto.decryptFile(((AudioMessage) attachmentMessage).getSecretKey(), encryptedFile.getAbsolutePath(), tempFile.getAbsolutePath());
            return tempFile;
        }
        return new File(attachmentMessage.getPath());
    }

    /**
     * Translates a send Bundle into WorkManager Data for SendMsgWorker, because Data accepts only
     * primitives, strings and their arrays. Each key is copied only when it is present, tested
     * with bundle.get(...) != null. Otherwise getInt, getDouble and getBoolean would yield 0 or
     * false, and an absent field could not be told from a real zero. The request uses plain
     * enqueue, not unique work, so every call schedules a new send.
     */
    @SuppressLint("CheckResult")
    public static void enqueueSendMessage(Bundle bundle) {
        Data.Builder builder = new Data.Builder();
        if (bundle.get("mediaBeans") != null) {
            List<String> beans = new ArrayList<>();
            List<MediaBean> mediaBeans = bundle.getParcelableArrayList("mediaBeans");
            if (mediaBeans != null && mediaBeans.size() > 0) {
                // No scheduler is given, so RxJava runs this chain on the calling thread and beans
                // is filled before toArray on the next line. Each MediaBean becomes one JSON
                // string that the worker has to parse back.
                Observable.fromIterable(mediaBeans).map(JsonUtils::toJson).toList().subscribe((Consumer<List<String>>) beans::addAll);
                builder.putStringArray("mediaBeans", beans.toArray(new String[0]));
            }
        }
        if (bundle.get("type") != null) {
            builder.putInt("type", bundle.getInt("type"));
        }
        if (bundle.get("toUserIds") != null) {
            builder.putStringArray("toUserIds", bundle.getStringArrayList("toUserIds").toArray(new String[]{}));
        }
        if (bundle.get("toRoomIds") != null) {
            builder.putStringArray("toRoomIds", bundle.getStringArrayList("toRoomIds").toArray(new String[]{}));
        }

        if (bundle.get("path") != null) {
            builder.putString("path", bundle.getString("path"));
        }
        if (bundle.get("duration") != null) {
            builder.putInt("duration", bundle.getInt("duration"));
        }

        if (bundle.get("uri") != null) {
            builder.putString("uri", bundle.getString("uri"));
        }
        if (bundle.get("lat") != null) {
            builder.putDouble("lat", bundle.getDouble("lat"));
        }
        if (bundle.get("lng") != null) {
            builder.putDouble("lng", bundle.getDouble("lng"));
        }
        if (bundle.get("name") != null) {
            builder.putString("name", bundle.getString("name"));
        }
        if (bundle.get("addr") != null) {
            builder.putString("addr", bundle.getString("addr"));
        }
        if (bundle.get("content") != null) {
            builder.putString("content", bundle.getString("content"));
        }
        if (bundle.get("isRichText") != null) {
            builder.putBoolean("isRichText", bundle.getBoolean("isRichText"));
        }
        if (bundle.get("gameType") != null) {
            builder.putInt("gameType", bundle.getInt("gameType"));
        }
        if (bundle.get("emojiType") != null) {
            builder.putInt("emojiType", bundle.getInt("emojiType"));
        }
        if (bundle.get("emojiCatlog") != null) {
            builder.putLong("emojiCatlog", bundle.getLong("emojiCatlog"));
        }

        // The send time always comes from ClockSync rather than the device clock and is always
        // added, whatever the Bundle holds.
        builder.putLong("timestamp", ClockSync.getInstance().now());
        // The attachment text is not put into Data itself, whose total size WorkManager limits. It
        // is stored in default preferences under a key of the form send-<millis>, and only that
        // key goes into Data, so the worker has to read the text back from preferences. The
        // multi-image and multi-video entries below follow the same pattern with their own key
        // prefixes.
        if (bundle.get("attachment") != null) {
            String key = "send" + "-" + System.currentTimeMillis();
            PrefsUtils.putDefaultString(BaseApplication.getAppContext(), key, bundle.getString("attachment"));
            builder.putString("attachment", key);
        }
        if (bundle.get("imageAttachments") != null) {
            String key = "send-multi-image" + "-" + System.currentTimeMillis();
            PrefsUtils.putDefaultString(BaseApplication.getAppContext(), key, bundle.getString("imageAttachments"));
            builder.putString("imageAttachments", key);
        }
        if (bundle.get("videoAttachments") != null) {
            String key = "send-multi-video" + "-" + System.currentTimeMillis();
            PrefsUtils.putDefaultString(BaseApplication.getAppContext(), key, bundle.getString("videoAttachments"));
            builder.putString("videoAttachments", key);
        }

        if (bundle.get("needUpload") != null) {
            builder.putBoolean("needUpload", bundle.getBoolean("needUpload"));
        }
        if (bundle.get("remind") != null) {
            builder.putString("remind", bundle.getString("remind"));
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SendMsgWorker.class)
                .setInputData(builder.build())
                .build();
        WorkManager.getInstance().enqueue(request);
    }

    /**
     * Reads the progress that a view keeps as a JsonObject tag. It returns -1 when the tag is
     * null, has no id, or carries the id of another message, so a tag left from another message is
     * never reported. It returns the stored progress when there is one, and 0 when the tag matches
     * but has no progress field yet. A tag of any other class makes the cast throw.
     */
    public static int getProgress(Object tag, long messageId) {
        if (tag == null) return -1;
        JsonObject object = (JsonObject) tag;
        if (!object.has("id")) return -1;
        if (object.get("id").getAsLong() != messageId) return -1;
        if (object.has("progress")) return object.get("progress").getAsInt();
        return 0;
    }

    /**
     * Wraps the single recipient in a one-element list, because enqueueSendMessage reads toRoomIds
     * or toUserIds as string lists. Exactly one of the two keys is set.
     */
    private static Bundle buildSendBundle(int type, boolean isRoom, String toId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (isRoom) {
            bundle.putStringArrayList("toRoomIds", new ArrayList<>(Collections.singleton(toId)));
        } else {
            bundle.putStringArrayList("toUserIds", new ArrayList<>(Collections.singleton(toId)));
        }
        return bundle;
    }

    /**
     * Returns the tag Bundle only when its md5 equals the given md5 and its ids string lists the
     * message. Every other case, including a null tag, returns the shared Bundle.EMPTY, so callers
     * test the result with isEmpty rather than against null.
     */
    public static Bundle findMatchingBundle(Object tag, String md5, long messageId) {
        if (tag == null) return Bundle.EMPTY;
        Bundle bundle = (Bundle) tag;
        if (bundle.isEmpty() || bundle.get("md5") == null) return Bundle.EMPTY;
        String tagMd5 = bundle.getString("md5");
        if (tagMd5 == null || !tagMd5.equals(md5)) return Bundle.EMPTY;
        String ids = bundle.getString("ids");
        // Ids are matched together with their delimiters. For ids "|12|34|", a messageId of 34
        // looks for "|34|" and matches, while 3 looks for "|3|" and does not. The stored string
        // must therefore start and end with a bar for the first and last ids to be found.
        return !TextUtils.isEmpty(ids) && ids.contains("|" + messageId + "|") ? bundle : Bundle.EMPTY;
    }

    /**
     * Thin delegation to AgencyRouter; the delay is passed through unchanged.
     */
    public static void scheduleAgencyTask(boolean isGroup, String chatId, int delaySeconds) {
        AgencyRouter.sendMessageTask(isGroup, chatId, delaySeconds);
    }

    /**
     * Returns the tag object only when its md5 field equals md5, and null otherwise. md5 must not
     * be null, since equals is called on it, and the tag must be a JsonObject.
     */
    public static JsonObject findJsonByMd5(Object tag, String md5) {
        if (tag == null) return null;
        JsonObject object = (JsonObject) tag;
        if (!object.has("md5")) return null;
        return !md5.equals(object.get("md5").getAsString()) ? null : object;
    }

    /**
     * The work is unique under the name syncEmoji with KEEP. While one sync is still enqueued or
     * running, further calls are dropped instead of queued.
     */
    public static void enqueueEmojiSync() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncEmojiWorker.class).build();
        WorkManager.getInstance().enqueueUniqueWork("syncEmoji", ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Returns only the path half of getImageStatus. The empty string covers every case where no
     * displayable path was found, including the -1 state.
     */
    public static String getImagePath(long messageId, boolean isRoom) {
        return getImageStatus(messageId, isRoom)[1];
    }

    /**
     * MimeTypeMap.hasMimeType acts as a whitelist, so only a type the platform recognises is kept.
     * Anything else falls back to FileUtils.getMimeType on the path with the given default.
     */
    private static String resolveMimeType(String contentType, String path, String fallback) {
        if (!TextUtils.isEmpty(contentType) && MimeTypeMap.getSingleton().hasMimeType(contentType)) return contentType;
        return FileUtils.getMimeType(path, fallback);
    }

    /**
     * Picks the source for showing an image, in this order: the downloaded original, the regular
     * local path, an md5-named copy found by findLocalImagePath, and finally the remote URL. When
     * the message is cleared or expired, the URL is withheld and the empty string from
     * findLocalImagePath is returned instead.
     */
    public static String getDisplayImagePath(ImageMessage message, boolean isError, boolean isExpired) {
        if (isExistingFile(message.getOriginalPath())) return message.getOriginalPath();
        if (isExistingFile(message.getPath())) return message.getPath();
        String localPath = findLocalImagePath(message.getMd5(), message.getContentType());
        if (!TextUtils.isEmpty(localPath)) return localPath;
        return isError || isExpired ? localPath : message.getUrl();
    }

    /**
     * Keeps the conversation list row in step with a message whose status just changed. Exactly
     * one argument is expected to be non-null, and a null userMessage selects the group branch.
     * The stored summary is replaced only when it has status 101 or the same timestamp as the
     * changed message. Apart from that status, only the summary of the same message is
     * overwritten. The row is then saved and the conversation list notified.
     */
    private static void updateConversationContent(UserMessage userMessage, GroupMessage groupMessage) {
        if (userMessage == null) {
            // Group summaries are keyed by room id with conversation kind 2, and user summaries
            // below by the recipient id with kind 1. isSameSeq and deleteConversation use the same
            // pairs elsewhere in this file.
            Conversation conversation = DatabaseManager.getAvatarDao().queryConversation(groupMessage.getRoomId(), 2, true);
            if (conversation == null) return;
            GroupMessage existingMessage = JsonUtils.fromJson(conversation.getContent(), GroupMessage.class);
            if (existingMessage == null) return;
            if (existingMessage.getStatus() != 101 && existingMessage.getTimestamp() != groupMessage.getTimestamp()) return;
            conversation.setContent(JsonUtils.toJson(groupMessage));
            DatabaseManager.getAvatarDao().updateConversation(conversation);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            Conversation conversation = DatabaseManager.getAvatarDao().queryConversation(userMessage.getToUserId(), 1, true);
            if (conversation == null) return;
            UserMessage existingMessage = JsonUtils.fromJson(conversation.getContent(), UserMessage.class);
            if (existingMessage == null) return;
            if (existingMessage.getStatus() != 101 && existingMessage.getTimestamp() != userMessage.getTimestamp()) return;
            conversation.setContent(JsonUtils.toJson(userMessage));
            DatabaseManager.getAvatarDao().updateConversation(conversation);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    // result[0]: "1" when a path was found, "-1" when no local copy exists and it cannot be loaded anymore; result[1]: the path
    public static String[] getImageStatus(long messageId, boolean isGroup) {
        // The result starts as {"0", ""}. It stays that way when the message is missing, its
        // content is empty, its type is not 2, or the content does not parse as an ImageMessage.
        String[] result = new String[]{"0", ""};
        String content;
        boolean isError;
        boolean isExpired;
        int type = 0;
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) return result;
            // A message counts as expired once the ClockSync time is more than 604800000 past its
            // timestamp. Expiry and the CLEARED status both keep getDisplayImagePath from falling
            // back to the remote URL.
            isError = message.getStatus() == SendStatus.CLEARED;
            isExpired = ClockSync.getInstance().now() - message.getTimestamp() > 604800000L;
            content = message.getContent();
            type = message.getType();
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return result;
            isError = message.getStatus() == SendStatus.CLEARED;
            isExpired = ClockSync.getInstance().now() - message.getTimestamp() > 604800000L;
            content = message.getContent();
            type = message.getType();
        }

        if (!TextUtils.isEmpty(content)) {
            if (type == 2) {
                ImageMessage imageMessage = JsonUtils.fromJson(content, ImageMessage.class);
                if (imageMessage == null) return result;
                // The image is shown when a local md5 copy exists or the message is neither
                // cleared nor expired. For example, a message past the limit with no local copy
                // yields {"-1", ""}, while the same message with a copy in the Pictures folder
                // yields {"1", a local path}. If the chosen path is blank after trim, the first
                // element stays "0".
                if (!TextUtils.isEmpty(findLocalImagePath(imageMessage.getMd5(), imageMessage.getContentType())) || !isError && !isExpired) {
                    String path = getDisplayImagePath(imageMessage, isError, isExpired).trim();
                    if (!TextUtils.isEmpty(path)) {
                        result[0] = "1";
                        result[1] = path;
                    }
                } else {
                    result[0] = "-1";
                }
            }
        }
        return result;
    }

    /**
     * Marks a conversation as handled. For a call summary (PHONE_VOICE or PHONE_VIDEO), the
     * abnormal flag inside the CallMessage is cleared. The summary status moves from fromStatus to
     * toStatus only if it currently equals fromStatus, and the unread count is always reset to 0.
     * For example, with fromStatus 0 and toStatus 5, a summary in status 0 becomes 5, while one in
     * 101 stays 101. Nothing happens when the conversation is missing or its content does not
     * parse.
     */
    public static void updateConversationStatus(boolean isGroup, String userId, String roomId, int fromStatus, int toStatus) {
        if (isGroup) {
            Conversation conversation = DatabaseManager.getAvatarDao().getConversation(roomId, 2);
            if (conversation == null) return;
            GroupMessage groupMessage = JsonUtils.fromJson(conversation.getContent(), GroupMessage.class);
            if (groupMessage == null) return;
            if (groupMessage.getType() == MsgType.PHONE_VOICE || groupMessage.getType() == MsgType.PHONE_VIDEO) {
                CallMessage callMessage = JsonUtils.fromJson(groupMessage.getContent(), CallMessage.class);
                if (callMessage != null) {
                    callMessage.setAbnormal(false);
                    groupMessage.setContent(JsonUtils.toJson(callMessage));
                    // The summary JSON is rewritten at once, so the cleared call flag survives
                    // even when the status test below does not match. The status step serialises
                    // groupMessage again, which already holds the new call content.
                    conversation.setContent(JsonUtils.toJson(groupMessage));
                }
            }
            if (groupMessage.getStatus() == fromStatus) {
                groupMessage.setStatus(toStatus);
                conversation.setContent(JsonUtils.toJson(groupMessage));
            }
            conversation.setUnread(0);
            DatabaseManager.getAvatarDao().updateConversation(conversation);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            Conversation conversation = DatabaseManager.getAvatarDao().getConversation(userId, 1);
            if (conversation == null) return;
            UserMessage userMessage = JsonUtils.fromJson(conversation.getContent(), UserMessage.class);
            if (userMessage == null) return;
            if (userMessage.getType() == MsgType.PHONE_VOICE || userMessage.getType() == MsgType.PHONE_VIDEO) {
                CallMessage callMessage = JsonUtils.fromJson(userMessage.getContent(), CallMessage.class);
                if (callMessage != null) {
                    callMessage.setAbnormal(false);
                    userMessage.setContent(JsonUtils.toJson(callMessage));
                    conversation.setContent(JsonUtils.toJson(userMessage));
                }
            }
            if (userMessage.getStatus() == fromStatus) {
                userMessage.setStatus(toStatus);
                conversation.setContent(JsonUtils.toJson(userMessage));
            }
            conversation.setUnread(0);
            DatabaseManager.getAvatarDao().updateConversation(conversation);
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * Returns {content, type as a decimal string}, or null when no row has this id. Callers must
     * parse index 1 back to an int.
     */
    public static String[] getContentAndType(boolean isGroup, long messageId) {
        if (isGroup) {
            GroupMessage msg = DatabaseManager.getLogDao().loadById(messageId);
            if (msg == null) return null;
            return new String[]{msg.getContent(), String.valueOf(msg.getType())};
        } else {
            UserMessage msg = DatabaseManager.getProfileDao().loadById(messageId);
            if (msg == null) return null;
            return new String[]{msg.getContent(), String.valueOf(msg.getType())};
        }
    }

    /**
     * Acts only when the sender is the logged-in user. It then sets status 101 through
     * setMessageStatus, which also syncs the conversation summary and refreshes.
     */
    public static void setSelfMessageStatus(String fromUserId, boolean isGroup, long messageId) {
        if (TextUtils.isEmpty(fromUserId)) return;
        if (!fromUserId.equals(AppPreferences.getInstance().getNowUserId())) return;
        setMessageStatus(isGroup, messageId, 101);
    }

    /**
     * A missing row makes the getter call throw, and the catch turns that into a debug log. So -1
     * means the row is not in the database yet; otherwise the stored seq is returned.
     */
    public static long getMessageSeq(boolean isGroup, long messageId) {
        long seq = -1;
        try {
            if (isGroup) {
                GroupMessage msg = DatabaseManager.getLogDao().loadById(messageId);
                seq = msg.getSeq();
            } else {
                UserMessage msg = DatabaseManager.getProfileDao().loadById(messageId);
                seq = msg.getSeq();
            }
        } catch (Exception e) {
            LogUtils.logDebug("数据库还没有该条记录");
        }
        return seq;
    }

    /**
     * Batch form of setSelfMessageStatus. It goes through setMessagesStatus, which syncs the
     * conversation summary for each id because the status is 101.
     */
    public static void setSelfMessagesStatus(String fromUserId, boolean isGroup, ArrayList<Long> messageIds) {
        if (TextUtils.isEmpty(fromUserId)) return;
        if (!fromUserId.equals(AppPreferences.getInstance().getNowUserId())) return;
        setMessagesStatus(isGroup, messageIds, 101);
    }

    /**
     * Returns 0 both for a missing message and for a real status of 0, so this method alone cannot
     * tell the two apart.
     */
    public static int getMessageStatus(long messageId, boolean isGroup) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) return message.getStatus();
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message != null) return message.getStatus();
        }
        return 0;
    }

    /**
     * Overwrites the whole content with the serialised attachment and refreshes. The message type
     * is left as it is, so the attachment class has to match it for parseAttachmentMessage to read
     * it back.
     */
    public static void updateMessageContent(long messageId, boolean isGroup, AttachmentMessage attachment) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) {
                message.setContent(JsonUtils.toJson(attachment));
                DatabaseManager.getLogDao().updateMessage(message);
                DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message != null) {
                message.setContent(JsonUtils.toJson(attachment));
                DatabaseManager.getProfileDao().updateMessage(message);
                DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            }
        }
    }

    /**
     * Returns 0 when no row has this id.
     */
    public static long getMessageTimestamp(long messageId, boolean isGroup) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) return message.getTimestamp();
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message != null) return message.getTimestamp();
        }
        return 0L;
    }

    /**
     * Copies the file into the attachment store without refreshing the list and without making a
     * gallery copy.
     */
    public static void updateAttachmentFile(long messageId, boolean isGroup, File targetFile) {
        saveAttachmentFile(messageId, isGroup, targetFile, false, false);
    }

    /**
     * Falls back to 1 when the row does not exist, so a missing message looks like type 1 to the
     * caller.
     */
    public static int getMessageType(long messageId, boolean isGroup) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) return message.getType();
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message != null) return message.getType();
        }
        return 1;
    }

    /**
     * Moves a finished file into its final md5-named location and records it in the message. The
     * steps run in a fixed order: parse the attachment, compute the target from its type and md5,
     * copy, update path, md5 and size, save the row, and only then delete the source. This way the
     * source is removed only after the row points at the copy. A missing row, unparsable content
     * or an unsupported type returns before any file is touched.
     */
    public static void saveAttachmentFile(long messageId, boolean isGroup, File sourceFile, boolean notify, boolean isImage) {
        File targetFile;
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) return;
            AttachmentMessage attachment = parseAttachmentMessage(message.getType(), message.getContent());
            if (attachment == null) return;
            targetFile = getAttachmentFile(message.getType(), attachment);
            if (targetFile == null) return;
            FileUtils.copyFile(sourceFile, targetFile);
            // An image counts as the original when it has an original reference and the source is
            // exactly the recorded size. For example, with a recorded size of 2048, a 2048-byte
            // file sets originalPath, while a 512-byte file is taken as the ordinary image and
            // sets path instead.
            boolean isOriginal = attachment instanceof ImageMessage && !TextUtils.isEmpty(((ImageMessage) attachment).getOriginal()) && sourceFile.length() == (long) attachment.getSize();
            if (isOriginal) {
                ((ImageMessage) attachment).setOriginalPath(targetFile.getAbsolutePath());
                // The regular path moves to the original file only when url equals original. When
                // the two differ, path keeps its previous value.
                if (((ImageMessage) attachment).getUrl().equals(((ImageMessage) attachment).getOriginal())) {
                    attachment.setPath(targetFile.getAbsolutePath());
                }
            } else {
                attachment.setPath(targetFile.getAbsolutePath());
            }
            // md5 and size are recomputed from the copy for non-images and for originals. An
            // ordinary image keeps the md5 and size already recorded.
            if (!(attachment instanceof ImageMessage) || isOriginal) {
                attachment.setMd5(Md5Util.md5(targetFile));
                attachment.setSize((int) targetFile.length());
            }
            message.setContent(JsonUtils.toJson(attachment));
            DatabaseManager.getLogDao().updateMessage(message);
            // When source and target are the same file the delete is skipped; deleting would
            // otherwise remove the only copy.
            if (!sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                sourceFile.delete();
            }
            // notify and isImage are independent: the refresh can be left to the caller, and a
            // gallery copy is made only on request.
            if (notify) {
                DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            }
            if (isImage) {
                saveToGallery(targetFile);
            }
        } else {
            // Runs the same steps as the group branch against the user message table, with
            // resetDatabase as the refresh.
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return;
            AttachmentMessage attachment = parseAttachmentMessage(message.getType(), message.getContent());
            if (attachment == null) return;
            targetFile = getAttachmentFile(message.getType(), attachment);
            if (targetFile == null) return;
            FileUtils.copyFile(sourceFile, targetFile);
            boolean isOriginal = attachment instanceof ImageMessage && !TextUtils.isEmpty(((ImageMessage) attachment).getOriginal()) && sourceFile.length() == (long) attachment.getSize();
            if (isOriginal) {
                ((ImageMessage) attachment).setOriginalPath(targetFile.getAbsolutePath());
                if (((ImageMessage) attachment).getUrl().equals(((ImageMessage) attachment).getOriginal())) {
                    attachment.setPath(targetFile.getAbsolutePath());
                }
            } else {
                attachment.setPath(targetFile.getAbsolutePath());
            }
            if (!(attachment instanceof ImageMessage) || isOriginal) {
                attachment.setMd5(Md5Util.md5(targetFile));
                attachment.setSize((int) targetFile.length());
            }
            message.setContent(JsonUtils.toJson(attachment));
            DatabaseManager.getProfileDao().updateMessage(message);
            if (!sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                sourceFile.delete();
            }
            if (notify) {
                DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            }
            if (isImage) {
                saveToGallery(targetFile);
            }
        }
    }

    /**
     * Builds a small JSON object. For example, id "r1", isRoom true and contentType "image/png"
     * give {"content_type":"image/png","room_id":"r1"}; with isRoom false the key is user_id
     * instead.
     */
    public static String buildRoomJson(String id, boolean isRoom, String contentType) {
        JsonObject object = new JsonObject();
        object.addProperty("content_type", contentType);
        if (isRoom) {
            object.addProperty("room_id", id);
        } else {
            object.addProperty("user_id", id);
        }
        return object.toString();
    }

    /**
     * When file exists, the attachment is pointed at it and its md5 is recorded. When file is null
     * or missing, the old file on disk is deleted and the path cleared, so the message no longer
     * claims a local copy. No refresh is sent, so the caller must trigger one.
     */
    public static void setAttachmentFile(long messageId, boolean isGroup, File file) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) {
                AttachmentMessage attachment = parseAttachmentMessage(message.getType(), message.getContent());
                if (attachment != null) {
                    if (file != null && file.exists()) {
                        attachment.setPath(file.getAbsolutePath());
                        attachment.setMd5(Md5Util.md5(file));
                    } else {
                        if (!TextUtils.isEmpty(attachment.getPath())) {
                            new File(attachment.getPath()).delete();
                        }
                        attachment.setPath("");
                    }
                    message.setContent(JsonUtils.toJson(attachment));
                    DatabaseManager.getLogDao().updateMessage(message);
                }
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message != null) {
                AttachmentMessage attachment = parseAttachmentMessage(message.getType(), message.getContent());
                if (attachment != null) {
                    if (file != null && file.exists()) {
                        attachment.setPath(file.getAbsolutePath());
                        attachment.setMd5(Md5Util.md5(file));
                    } else {
                        if (!TextUtils.isEmpty(attachment.getPath())) {
                            new File(attachment.getPath()).delete();
                        }
                        attachment.setPath("");
                    }
                    message.setContent(JsonUtils.toJson(attachment));
                    DatabaseManager.getProfileDao().updateMessage(message);
                }
            }
        }
    }

    /**
     * Works like buildRoomJson with an extra boolean original field, for example
     * {"content_type":"image/jpeg","original":true,"user_id":"u1"}.
     */
    public static String buildOriginalJson(String id, boolean isRoom, String contentType, boolean isOriginal) {
        JsonObject object = new JsonObject();
        object.addProperty("content_type", contentType);
        object.addProperty("original", isOriginal);
        if (isRoom) {
            object.addProperty("room_id", id);
        } else {
            object.addProperty("user_id", id);
        }
        return object.toString();
    }

    /**
     * Sets status 5 on a received message. Messages sent by the current user, and messages already
     * in status 101, are left alone, and the early return also skips the refresh. The conversation
     * summary changes only when it holds the same seq, so reading an older message does not alter
     * the status shown for a newer one. currentUserId must not be null, since equalsIgnoreCase is
     * called on it.
     */
    public static void markMessageAsRead(long messageId, boolean isGroup) {
        String currentUserId = AppPreferences.getInstance().getNowUserId();
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) {
                if (currentUserId.equalsIgnoreCase(message.getFromUserId())) return;
                if (101 == message.getStatus()) return;
                message.setStatus(5);
                DatabaseManager.getLogDao().updateMessage(message);
                if (isSameSeq(message.getRoomId(), 2, message.getSeq())) {
                    DatabaseManager.getAvatarDao().updateGroupStatusBySeq(message.getRoomId(), message.getSeq(), 5);
                }
                DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
                DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message != null) {
                if (currentUserId.equalsIgnoreCase(message.getFromUserId())) return;
                if (101 == message.getStatus()) return;
                message.setStatus(5);
                DatabaseManager.getProfileDao().updateMessage(message);
                // The one-to-one summary is keyed by the sender here, since the check above has
                // already ruled out messages from the current user.
                if (isSameSeq(message.getFromUserId(), 1, message.getSeq())) {
                    DatabaseManager.getAvatarDao().updateUserStatusBySeq(message.getFromUserId(), message.getSeq(), 5);
                }
                DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
                DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
            }
        }
    }

    /**
     * The stored group name wins over fallbackName even when it is empty. The fallback is used
     * only when the group is not found, and "" is returned when both are missing.
     */
    public static String getGroupName(String roomId, String fallbackName) {
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);
        if (group != null) return group.getGroupName();
        if (!TextUtils.isEmpty(fallbackName)) return fallbackName;
        return "";
    }

    /**
     * Always refreshes; call setMessageStatusAndNotify with false to batch refreshes.
     */
    public static void setMessageStatus(boolean isGroup, long messageId, int status) {
        setMessageStatusAndNotify(isGroup, messageId, status, true);
    }

    /**
     * Maps any cache path to the thumbnail directory by file name alone; for example,
     * "/x/y/abc.jpg" becomes the thumbnail directory plus "abc.jpg". If that file is gone, it is
     * rebuilt from the bytes the setting store keeps under the same path. The path is returned
     * even when no bytes exist, so callers must still check the file. An empty input returns "".
     */
    public static String getCachedFilePath(@NonNull String cachePath) {
        if (TextUtils.isEmpty(cachePath)) return "";
        File cacheFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getThumbnailDirectory(), new File(cachePath).getName());
        String filePath = cacheFile.getAbsolutePath();
        if (isExistingFile(filePath)) return filePath;
        byte[] bytes = DatabaseManager.getSettingStore().getThumbnailBytes(filePath);
        if (bytes != null) {
            FileUtils.writeBytes(bytes, new File(filePath));
        }
        return filePath;
    }

    /**
     * Writes the status first with updateStatus. For every status except 102 and 107, it then
     * reloads the row and passes it to updateConversationContent so the conversation summary
     * follows. A row that is missing at reload returns before the refresh, even when notify is
     * true.
     */
    public static void setMessageStatusAndNotify(boolean isGroup, long messageId, int status, boolean notify) {
        GroupMessage groupMessage;
        UserMessage userMessage;
        if (isGroup) {
            DatabaseManager.getLogDao().updateStatus(messageId, status);
            if (status != 102 && status != 107) {
                groupMessage = DatabaseManager.getLogDao().loadById(messageId);
                if (groupMessage == null) return;
                groupMessage.setStatus(status);
                updateConversationContent(null, groupMessage);
            }
            if (notify) {
                DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            }
        } else {
            DatabaseManager.getProfileDao().updateStatus(messageId, status);
            if (status != 102 && status != 107) {
                userMessage = DatabaseManager.getProfileDao().loadById(messageId);
                if (userMessage == null) return;
                userMessage.setStatus(status);
                updateConversationContent(userMessage, null);
            }
            if (notify) {
                DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            }
        }
    }

    /**
     * Prefers realName, then nickName, then fallbackName, and never returns null. For example, a
     * user with an empty realName and the nickname "n1" gives "n1".
     */
    public static String getDisplayName(String userId, String fallbackName) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        String displayName = fallbackName;
        if (user != null) {
            if (!TextUtils.isEmpty(user.getRealName())) {
                displayName = user.getRealName();
            } else if (!TextUtils.isEmpty(user.getNickName())) {
                displayName = user.getNickName();
            }
        }
        return displayName == null ? "" : displayName;
    }

    /**
     * Refreshes once after the whole list is processed.
     */
    public static void setMessagesStatus(boolean isGroup, List<Long> list, int status) {
        setMessagesStatusAll(isGroup, list, status, true);
    }

    /**
     * Ids starting with "temp" never count as existing, whatever the database holds, and neither
     * do empty ids.
     */
    public static boolean isGroupExists(String roomId) {
        return !TextUtils.isEmpty(roomId) && !roomId.startsWith("temp") && DatabaseManager.getRecordDao().loadGroup(roomId, true) != null;
    }

    /**
     * Unlike setMessageStatusAndNotify, each row is saved through updateMessage, and the
     * conversation summary is synced only for status 101. Ids with no row are skipped. When notify
     * is true, the refresh runs once after the loop. list must not be null.
     */
    public static void setMessagesStatusAll(boolean isGroup, List<Long> list, int status, boolean notify) {
        if (isGroup) {
            GroupMessage groupMessage;
            for (Long mid : list) {
                groupMessage = DatabaseManager.getLogDao().loadById(mid);
                if (groupMessage == null) continue;
                groupMessage.setStatus(status);
                DatabaseManager.getLogDao().updateMessage(groupMessage);
                if (status == 101) {
                    updateConversationContent(null, groupMessage);
                }
            }
            if (notify) {
                DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            }
        } else {
            UserMessage userMessage;
            for (Long mid : list) {
                userMessage = DatabaseManager.getProfileDao().loadById(mid);
                if (userMessage == null) continue;
                userMessage.setStatus(status);
                DatabaseManager.getProfileDao().updateMessage(userMessage);
                if (status == 101) {
                    updateConversationContent(userMessage, null);
                }
            }
            if (notify) {
                DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            }
        }
    }

    /**
     * Adds a local system text to the room that names the rejected members. The format string is
     * chosen by isAllRejected and receives rejectedNames as its only argument.
     */
    @SuppressLint("CheckResult")
    public static void sendRejectMembersNotice(String roomId, String rejectedNames, boolean isAllRejected) {
        GroupMessage message = MessageHelper.createOutgoingGroupMessage(roomId);
        message.setType(MsgType.SYS_TEXT);
        message.setContent(String.format(ResourceUtils.getString(BaseApplication.getAppContext(), isAllRejected ? R.string.message_reject_members_reject : R.string.message_reject_members), rejectedNames));
        // The room id becomes the sender, and because toUserId is set from getFromUserId on the
        // next line, it becomes the room id too. Swapping the two lines would change the
        // recipient.
        message.setFromUserId(message.getRoomId());
        message.setToUserId(message.getFromUserId());
        message.setFromUserAvatar("");
        message.setFromUserNickname("");
        // The conversation is saved as unread before the message row is stored, and both stores
        // are refreshed at the end.
        DatabaseManager.getAvatarDao().saveGroupMessageUnread(message);
        DatabaseManager.getLogDao().saveIfNewer(message);
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
    }

    /**
     * Writes a type 10052 notice into the chat: the room-locked text for a group, the banned text
     * for a user. The notice is stored as an unread conversation entry, and both stores are
     * refreshed.
     */
    public static void sendRoomLockedNotice(boolean isGroup, String targetId) {
        if (isGroup) {
            GroupMessage message = MessageHelper.createTypedGroupMessage(10052, targetId, ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_room_locked_notice));
            DatabaseManager.getLogDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveGroupMessageUnread(message);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            UserMessage message = MessageHelper.createUserMessageFrom(targetId, 10052, ResourceUtils.getString(BaseApplication.getAppContext(), R.string.base_reject_banned));
            DatabaseManager.getProfileDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveUserMessageUnread(message);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * Batch form of sendRoomLockedNotice. The text is looked up once, and the refresh runs once
     * after all ids instead of once per id.
     */
    public static void sendRoomLockedNoticeToUsers(boolean isGroup, ArrayList<String> userIds) {
        if (isGroup) {
            String notice = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_room_locked_notice);
            for (String userId : userIds) {
                GroupMessage message = MessageHelper.createTypedGroupMessage(10052, userId, notice);
                DatabaseManager.getLogDao().saveIfNewer(message);
                DatabaseManager.getAvatarDao().saveGroupMessageUnread(message);
            }
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            String notice = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.base_reject_banned);
            for (String userId : userIds) {
                UserMessage message = MessageHelper.createUserMessageFrom(userId, 10052, notice);
                DatabaseManager.getProfileDao().saveIfNewer(message);
                DatabaseManager.getAvatarDao().saveUserMessageUnread(message);
            }
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * Stores a locally created message and returns its id, or -1 for empty content. timestamp
     * replaces the time set by MessageHelper only when it exceeds 1533657600000, so 0 or any
     * smaller value keeps the factory time. The message row is saved before the conversation
     * summary, and no refresh is sent.
     */
    public static long insertMessage(boolean isGroup, String chatId, int type, String content, long timestamp) {
        if (TextUtils.isEmpty(content)) return -1;
        long messageId;
        if (isGroup) {
            GroupMessage message = MessageHelper.createTypedGroupMessage(type, chatId, content);
            if (timestamp > 1533657600000L) {
                message.setTimestamp(timestamp);
            }
            // For type 11, the search text is built from the content before newlines are turned
            // into <br>, so it carries none of the tags added here. For example, "a\nb" is stored
            // as "a<br>b".
            if (type == 11) {
                message.setSearchContent(AtHtml.parse(message.getContent()).toString());
                message.setContent(content.replace("\n", "<br>"));
            }
            DatabaseManager.getLogDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveGroupMessage(message);
            // The id is read after saveIfNewer, so it is whatever value the save left on the
            // object.
            messageId = message.getId();
        } else {
            UserMessage message = MessageHelper.createUserMessageWithType(type, chatId, content);
            if (timestamp > 1533657600000L) {
                message.setTimestamp(timestamp);
            }
            DatabaseManager.getProfileDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveUserMessage(message);
            messageId = message.getId();
        }
        return messageId;
    }

    /**
     * Follows the same contract as insertMessage for attachments. It returns -1 when the
     * attachment is null, has no local path, or MessageHelper builds no message from it.
     */
    public static long insertAttachmentMessage(boolean isGroup, String chatId, AttachmentMessage attachment, long timestamp) {
        long messageId = -1;
        if (attachment == null || TextUtils.isEmpty(attachment.getPath())) return -1;
        if (isGroup) {
            GroupMessage message = MessageHelper.createGroupAttachmentMessage(chatId, attachment);
            if (message == null) return -1;
            if (timestamp > 1533657600000L) {
                message.setTimestamp(timestamp);
            }
            DatabaseManager.getLogDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveGroupMessage(message);
            messageId = message.getId();
        } else {
            UserMessage message = MessageHelper.createUserAttachmentMessage(chatId, attachment);
            if (message == null) return -1;
            if (timestamp > 1533657600000L) {
                message.setTimestamp(timestamp);
            }
            DatabaseManager.getProfileDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveUserMessage(message);
            messageId = message.getId();
        }
        return messageId;
    }

    /**
     * Works for one-to-one chats only; a group call returns without writing. Unlike
     * sendRoomLockedNotice, only the conversation list is refreshed here, not the user message
     * store.
     */
    public static void sendRejectNotice(boolean isGroup, String userId) {
        if (isGroup) return;
        UserMessage message = MessageHelper.createUserMessageFrom(userId, 10052, ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_reject_notice));
        DatabaseManager.getProfileDao().saveIfNewer(message);
        DatabaseManager.getAvatarDao().saveUserMessageUnread(message);
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
    }

    /**
     * Batch form of sendRejectNotice, with a single lookup of the text and a single refresh.
     */
    public static void sendRejectNoticeToUsers(boolean isGroup, ArrayList<String> userIds) {
        if (isGroup) return;
        String notice = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.message_reject_notice);
        for (String userId : userIds) {
            UserMessage message = MessageHelper.createUserMessageFrom(userId, 10052, notice);
            DatabaseManager.getProfileDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveUserMessageUnread(message);
        }
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
    }

    public static void saveToGallery(File file) {
        insertIntoGallery(file, null);
    }

    /**
     * True when either the contact or the user record has a type of 100 or more. Both tables are
     * queried even when the first one already matches.
     */
    public static boolean isSpecialContact(String targetId) {
        Contact contact = DatabaseManager.getContactDao().findContactById(targetId);
        User user = DatabaseManager.getUserRepository().findUser(targetId);
        return (contact != null && contact.getType() >= 100) || (user != null && user.getType() >= 100);
    }

    /**
     * Copies a file into the public Pictures folder under a fresh name and asks the media scanner
     * to index it. The MIME type comes from the path, defaulting to image/jpeg, and a missing
     * extension is derived from that type. For example, "clip.mp4" gives video/mp4 and a name like
     * VID_<millis>.mp4, while a file whose type falls back to image/jpeg becomes IMG_<millis>.jpg.
     * The scan callback only logs.
     */
    public static void insertIntoGallery(File file, String extension) {
        String mimeType = FileUtils.getMimeType(file.getAbsolutePath(), "image/jpeg");
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        boolean isVideo = mimeType != null && mimeType.startsWith("video");
        File newFile = StorageDirs.publicPicturesFile((isVideo ? "VID_" : "IMG_") + System.currentTimeMillis() + "." + extension);
        FileUtils.copyFile(file, newFile);
        MediaScannerConnection.scanFile(BaseApplication.getAppContext(), new String[]{newFile.toString()},
                null,
                (path, uri) -> LogUtils.logDebug("刷新相册完成"));
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * Copies into public Downloads only when no file of that name exists there or its md5 differs,
     * so repeating the save of an identical file does nothing. After a copy, the scan broadcast
     * makes the file visible to media apps.
     */
    public static void copyToPublicAndScan(File file, String fileName) {
        File newFile = StorageDirs.publicDownloadFile(fileName);
        if (!newFile.exists() || !Md5Util.md5(newFile).equals(Md5Util.md5(file))) {
            FileUtils.copyFile(file, newFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(newFile));
            BaseApplication.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * An expectedSize of 0 or less always fails, so an unknown size never counts as complete.
     */
    public static boolean isFileComplete(File file, long expectedSize) {
        return file.exists() && expectedSize > 0 && expectedSize == file.length();
    }

    /**
     * Only types 2 to 5 need an attachment id, and every other type passes. The content is parsed
     * as the base AttachmentMessage, which is enough to read the id.
     */
    public static boolean hasAttachmentId(int type, String content) {
        if (type != 2 && type != 3 && type != 4 && type != 5) {
            return true;
        }
        AttachmentMessage attachment = JsonUtils.fromJson(content, AttachmentMessage.class);
        return attachment != null && !TextUtils.isEmpty(attachment.getId());
    }

    /**
     * An empty expected hash always fails, and the file is hashed only after the cheaper checks
     * pass.
     */
    public static boolean isFileMd5Matching(File file, String expectedMd5) {
        return file.exists() && !TextUtils.isEmpty(expectedMd5) && expectedMd5.equals(Md5Util.md5(file));
    }

    /**
     * Replaces the raw content string and refreshes, without checking that it matches the message
     * type.
     */
    public static void setMessageContent(boolean isGroup, Long messageId, String content) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) return;
            message.setContent(content);
            DatabaseManager.getLogDao().updateMessage(message);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return;
            message.setContent(content);
            DatabaseManager.getProfileDao().updateMessage(message);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * An empty or null path counts as missing without the disk being touched.
     */
    public static boolean isExistingFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Marks the message as expanded and stores the translation status in the extra JSON. A new
     * MessageExt is created when the extra is missing or does not parse, and any earlier
     * translation result in an existing extra is kept. Returns false only when the row does not
     * exist.
     */
    public static boolean setTranslateStatus(boolean isGroup, long messageId, int status) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) return false;
            MessageExt ext = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (ext == null) {
                ext = new MessageExt();
            }
            ext.setExpandStatus(true);
            ext.setTranslateStatus(status);
            message.setExtra(JsonUtils.toJson(ext));
            DatabaseManager.getLogDao().updateMessage(message);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return false;
            MessageExt ext = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (ext == null) {
                ext = new MessageExt();
            }
            ext.setExpandStatus(true);
            ext.setTranslateStatus(status);
            message.setExtra(JsonUtils.toJson(ext));
            DatabaseManager.getProfileDao().updateMessage(message);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
        return true;
    }

    /**
     * Applies the same rule as isFileComplete to a path: an empty path or a non-positive size
     * gives false.
     */
    public static boolean isFileSizeMatching(String filePath, long expectedSize) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists() && expectedSize > 0 && expectedSize == new File(filePath).length();
    }

    /**
     * Reads path and md5 from the stored attachment. A missing row, unparsable content or an empty
     * path leave filePath at "" and give false. Otherwise the file must exist and hash to the
     * recorded md5.
     */
    public static boolean isAttachmentFileValid(long messageId, boolean isGroup) {
        String filePath = "";
        String expectedMd5 = "";
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) {
                AttachmentMessage attachment = JsonUtils.fromJson(message.getContent(), AttachmentMessage.class);
                if (attachment != null) {
                    filePath = attachment.getPath();
                    expectedMd5 = attachment.getMd5();
                }
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message != null) {
                AttachmentMessage attachment = JsonUtils.fromJson(message.getContent(), AttachmentMessage.class);
                if (attachment != null) {
                    filePath = attachment.getPath();
                    expectedMd5 = attachment.getMd5();
                }
            }
        }
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists() && expectedMd5.equals(Md5Util.md5(new File(filePath)));
    }

    /**
     * String form of isFileMd5Matching, with an extra guard for an empty path.
     */
    public static boolean isFileHashMatching(String filePath, String expectedMd5) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists() && !TextUtils.isEmpty(expectedMd5) && expectedMd5.equals(Md5Util.md5(new File(filePath)));
    }

    /**
     * Returns true, after showing a toast, when the target is a real user whose relation is
     * anything but 2. Relation 1 gets the single-follow hint, and any other value gets the general
     * hint; for example, relation 0 shows follow_tip_of_chat and returns true. Relation 2,
     * non-user types, unknown users and empty ids return false with no toast.
     */
    public static boolean checkFollowRelation(String targetId) {
        if (TextUtils.isEmpty(targetId)) return false;
        User user = DatabaseManager.getUserRepository().findUser(targetId);
        if (user != null && !FriendType.isNonUser(user.getType())) {
            if (user.getUserRelation() == 1) {
                ToastUtils.showToast(R.string.follow_single_tip_of_chat);
                return true;
            }
            if (user.getUserRelation() != 2) {
                ToastUtils.showToast(R.string.follow_tip_of_chat);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A plain string prefix test against the public Pictures path, with no path normalisation.
     */
    public static boolean isInPicturesDir(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
    }

    /**
     * Forgets the local file by clearing path, and audioPath for audio, without deleting anything
     * on disk. refresh decides whether the list is notified.
     */
    public static void clearAttachmentPath(long messageId, boolean isGroup, boolean refresh) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) return;
            AttachmentMessage attachment = parseAttachmentMessage(message.getType(), message.getContent());
            if (attachment == null) return;
            attachment.setPath("");
            if (attachment instanceof AudioMessage) {
                ((AudioMessage) attachment).setAudioPath("");
            }
            message.setContent(JsonUtils.toJson(attachment));
            DatabaseManager.getLogDao().updateMessage(message);
            if (refresh) {
                DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return;
            AttachmentMessage attachment = parseAttachmentMessage(message.getType(), message.getContent());
            if (attachment == null) return;
            attachment.setPath("");
            if (attachment instanceof AudioMessage) {
                ((AudioMessage) attachment).setAudioPath("");
            }
            message.setContent(JsonUtils.toJson(attachment));
            DatabaseManager.getProfileDao().updateMessage(message);
            if (refresh) {
                DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            }
        }
    }

    /**
     * Looks for an md5-named copy first in the StorageDirs.callShowFile location and then in the
     * public Pictures folder. It returns the first existing one, or "" when neither exists. The
     * extension comes from CommonUtil.defaultExtension for the content type, so a copy saved under
     * another extension is not found.
     */
    public static String findLocalImagePath(String md5, String contentType) {
        String fileName = md5 + "." + CommonUtil.defaultExtension(contentType);
        File file = StorageDirs.callShowFile(fileName);
        if (fileExists(file)) return file.getAbsolutePath();

        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + fileName);
        if (fileExists(file)) return file.getAbsolutePath();

        return "";
    }

    /**
     * Leaves the conversation in place and only clears its unread count, and only when a
     * conversation exists for this id and kind.
     */
    public static void removeConversation(String fromId, int type) {
        Conversation conversation = DatabaseManager.getAvatarDao().queryConversation(fromId, type, true);
        if (conversation != null) DatabaseManager.getAvatarDao().clearUnread(fromId, type);
    }

    /**
     * Uses the same lookup order as findLocalImagePath, but a file counts only when its length
     * equals expectedSize, so files of any other length are skipped. An expectedSize of 0 finds
     * nothing.
     */
    public static String findLocalImagePathBySize(String md5, String contentType, long expectedSize) {
        String fileName = md5 + "." + CommonUtil.defaultExtension(contentType);
        File file = StorageDirs.callShowFile(fileName);
        if (isFileComplete(file, expectedSize)) return file.getAbsolutePath();

        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + fileName);
        if (isFileComplete(file, expectedSize)) return file.getAbsolutePath();

        return "";
    }

    /**
     * The unique work name is built from the parts present. For example, group message 42 without
     * a path gives "collect_G_42", and a user path "/p" with messageId -1 gives "collect_/p". With
     * KEEP, a second collect of the same item is ignored while the first is pending or running.
     */
    public static void enqueueCollect(boolean isGroup, long messageId, String path) {
        String uniqueName = "collect_" + (isGroup ? "G_" : "") + (messageId > -1 ? messageId : "") + (!TextUtils.isEmpty(path) ? path : "");
        Data data = new Data.Builder()
                .putBoolean("isRoom", isGroup)
                .putLong("messageId", messageId)
                .putString("path", path)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CollectWorker.class)
                .setInputData(data)
                .build();
        WorkManager.getInstance().enqueueUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Uses the same two-place lookup as findLocalImagePath, but the first place is
     * StorageDirs.md5CacheFile.
     */
    public static String findLocalGifPath(String md5, String contentType) {
        String fileName = md5 + "." + CommonUtil.defaultExtension(contentType);
        File file = StorageDirs.md5CacheFile(fileName);
        if (fileExists(file)) return file.getAbsolutePath();

        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + fileName);
        if (fileExists(file)) return file.getAbsolutePath();

        return "";
    }

    /**
     * A missing file returns a new bean with none of the fields below set. For video,
     * MediaMetadataRetriever reads the duration and a sync frame near 1000 microseconds to get
     * width and height. Any runtime or IO error is printed, and the bean is returned without those
     * values. mimeType must not be null.
     */
    public static MediaBean buildMediaBean(String path, String mimeType) {
        File file = new File(path);
        MediaBean bean = new MediaBean();
        if (!file.exists()) return bean;

        bean.path = path;
        bean.mimeType = mimeType;
        bean.size = file.length();

        if (mimeType.startsWith("video")) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                bean.duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                Bitmap bitmap = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                bean.width = bitmap.getWidth();
                bean.height = bitmap.getHeight();
                retriever.release();
                bitmap.recycle();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        bean.title = "";
        bean.originalPath = "";
        return bean;
    }

    /**
     * An empty id or an unknown group is reported as locked, so the check fails closed.
     */
    public static boolean isGroupLocked(String targetId) {
        if (TextUtils.isEmpty(targetId)) return true;
        Group group = DatabaseManager.getRecordDao().loadGroup(targetId, true);
        if (group == null) return true;
        return group.getIsLocked();
    }

    /**
     * Copies the emoji fields into a message and gives the message a local preview image. When the
     * emoji has stored image bytes, the path registered for their md5 is reused if the file there
     * still hashes correctly; otherwise the bytes are written to a new md5-named cache file and
     * registered. The native flag in the extra is set for emoji type 1, and the size is cast to
     * int.
     */
    public static EmojiMessage buildEmojiMessage(Emoji emoji) {
        EmojiMessage emojiMessage = new EmojiMessage();
        emojiMessage.setMd5(emoji.getMd5());
        emojiMessage.setPath(emoji.getPath());
        emojiMessage.setUrl(emoji.getUrl());
        emojiMessage.setHeight(emoji.getHeight());
        emojiMessage.setWidth(emoji.getWidth());
        if (emoji.getImage() != null) {
            String md5 = Md5Util.getBytesMd5(emoji.getImage());
            String path = DatabaseManager.getSettingStore().getPathByMd5(md5);
            if (isFileHashMatching(path, md5)) {
                emojiMessage.setImagePath(path);
            } else {
                File file = StorageDirs.publicCacheFile(md5 + "." + ImageUtil.getExtensionFromBytes(emoji.getImage()));
                FileUtils.writeBytes(emoji.getImage(), file);
                DatabaseManager.getSettingStore().saveThumbnailBytes(emoji.getImage(), file.getAbsolutePath(), md5);
                emojiMessage.setImagePath(file.getAbsolutePath());
            }
        } else {
            byte[] bytesToSave;
            File file = new File(emoji.getPath());
            // Without stored bytes, the emoji file itself is the source. For example, a 30000-byte
            // file is compressed by ImageUtil, while a 20000-byte file is read byte for byte. The
            // saved file is named from the md5 of the bytes actually written.
            if (file.length() > 22528L) {
                bytesToSave = ImageUtil.compressFileToThumbnailBytes(file);
            } else {
                bytesToSave = FileUtils.readBytes(file.getAbsolutePath());
            }
            File saveFile = StorageDirs.publicCacheFile(Md5Util.getBytesMd5(bytesToSave) + ".jpg");
            FileUtils.writeBytes(bytesToSave, saveFile);
            DatabaseManager.getSettingStore().saveThumbnailBytes(bytesToSave, saveFile.getAbsolutePath(), Md5Util.md5(saveFile));
            emojiMessage.setImagePath(saveFile.getAbsolutePath());
        }
        emojiMessage.setId(emoji.getAttachmentId());
        EmotionExtra extra = new EmotionExtra();
        extra.setNative(emoji.getType() == 1);
        emojiMessage.setExtra(JsonUtils.toJson(extra).getBytes());
        emojiMessage.setContentType(emoji.getContentType());
        emojiMessage.setSize((int) emoji.getSize());
        return emojiMessage;
    }

    /**
     * True for relation 1 or 2. Any other value, an unknown user or an empty id gives false.
     */
    public static boolean isFriendOrFollowing(String targetId) {
        boolean result = false;
        if (TextUtils.isEmpty(targetId)) return false;
        User user = DatabaseManager.getUserRepository().findUser(targetId);
        if (user == null) return false;
        if (user.getUserRelation() == 2) {
            result = true;
        } else if (user.getUserRelation() == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the final file for an attachment, named by its md5 and placed by type: images under
     * callShowFile, audio in the internal cache, video under md5CacheFile, files under
     * downloadFile, and type 8 under productionFile. Any other type gives null, which callers
     * treat as unsupported.
     */
    private static File getAttachmentFile(int type, AttachmentMessage message) {
        boolean isExists = MimeTypeMap.getSingleton().hasMimeType(message.getContentType());
        switch (type) {
            case 2:
                return StorageDirs.callShowFile(message.getMd5() + "." + CommonUtil.extensionFromMime(message.getContentType(), "jpg"));
            case 3:
                return StorageDirs.internalCacheFile(message.getMd5() + "." + CommonUtil.extensionFromMime(message.getContentType(), "mp3"));
            case 4:
                return StorageDirs.md5CacheFile(message.getMd5() + "." + CommonUtil.extensionFromMime(message.getContentType(), "mp4"));
            case 5:
                // Files take the extension MimeTypeMap gives for the content type, or otherwise
                // the one in the file name. For example, application/pdf gives "<md5>.pdf", and an
                // unknown type with the name "notes.xyz" gives "<md5>.xyz". With no extension
                // found, the name is the bare md5. The cast holds because parseAttachmentMessage
                // reads type 5 as FileMessage.
                String extension;
                if (isExists) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(message.getContentType());
                } else {
                    extension = MimeTypeMap.getFileExtensionFromUrl(((FileMessage) message).getFileName());
                }
                return StorageDirs.downloadFile(message.getMd5() + (TextUtils.isEmpty(extension) ? "" : "." + extension));
            case 8:
                return StorageDirs.productionFile(message.getMd5() + "." + CommonUtil.extensionFromMime(message.getContentType(), "jpg"));
        }
        return null;
    }

    /**
     * True for a real user whose relation is not 2, so relation 1 and every other value count.
     * Non-user types, unknown users and empty ids give false.
     */
    public static boolean isNotStrangerUser(String targetId) {
        boolean result = false;
        if (TextUtils.isEmpty(targetId)) return false;
        User user = DatabaseManager.getUserRepository().findUser(targetId);
        if (user == null) return false;
        if (!FriendType.isNonUser(user.getType()) && user.getUserRelation() != 2) {
            result = true;
        }
        return result;
    }

    /**
     * KEEP on a name derived from the temporary room id makes repeated requests for the same room
     * collapse into the first one while it is pending or running.
     */
    public static void enqueueCreateRoom(String tempRoomId, String groupName) {
        String uniqueName = "createRoom_" + tempRoomId;
        Data data = new Data.Builder()
                .putString("tempRoomId", tempRoomId)
                .putString("roomName", groupName)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CreateRoomWorker.class)
                .setInputData(data)
                .build();
        WorkManager.getInstance().enqueueUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * True when either the contact or the user record has a type that FriendType.isAssistant
     * accepts.
     */
    public static boolean isAssistant(String targetId) {
        Contact contact = DatabaseManager.getContactDao().findContactById(targetId);
        User user = DatabaseManager.getUserRepository().findUser(targetId);
        return (contact != null && FriendType.isAssistant(contact.getType())) || (user != null && FriendType.isAssistant(user.getType()));
    }

    /**
     * Removes the system content or notices of a chat and rebuilds its conversation summary from
     * the newest remaining message. Nothing happens when no such content exists. When isListEmpty
     * is true, the entries are deleted but the summary is left untouched. Otherwise the newest
     * remaining message is saved silently with newDraft and newAvatar, and if none remains the
     * conversation is deleted.
     */
    public static void refreshLastMessage(boolean isGroup, String roomId, String userId, boolean isListEmpty, String newDraft, String newAvatar) {
        if (isGroup) {
            if (TextUtils.isEmpty(DatabaseManager.getLogDao().getLatestSystemContent(roomId))) return;
            DatabaseManager.getLogDao().deleteSystemMessages(roomId);
            if (!isListEmpty) {
                GroupMessage message = DatabaseManager.getLogDao().findLatestMessage(roomId);
                if (message != null) {
                    // A summary in status 101 is stored as 0, so the rebuilt row does not carry
                    // that status over. Avatar and bubble frames are refreshed from the current
                    // user record.
                    if (message.getStatus() == 101) {
                        message.setStatus(0);
                    }
                    User user = DatabaseManager.getUserRepository().findUser(message.getFromUserId());
                    if (user != null) {
                        message.setFromUserAvatarFrame(user.getAvatarFrame());
                        message.setFromUserBubbleFrame(user.getBubbleFrame());
                    }
                    // Blank content is replaced by two spaces, so the saved summary never has
                    // empty content.
                    if (TextUtils.isEmpty(message.getContent())) {
                        message.setContent("  ");
                    }
                    DatabaseManager.getAvatarDao().saveSilentGroupMessage(message, newDraft, newAvatar);
                } else {
                    DatabaseManager.getAvatarDao().deleteConversation(roomId, 2);
                }
            }
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            if (TextUtils.isEmpty(DatabaseManager.getProfileDao().getNoticeContent(userId))) return;
            DatabaseManager.getProfileDao().deleteNoticesByUser(userId);
            if (!isListEmpty) {
                UserMessage message = DatabaseManager.getProfileDao().findLatestNonNotice(userId);
                if (message != null) {
                    if (message.getStatus() == 101) {
                        message.setStatus(0);
                    }
                    User user = DatabaseManager.getUserRepository().findUser(message.getFromUserId());
                    if (user != null) {
                        message.setFromUserAvatarFrame(user.getAvatarFrame());
                        message.setFromUserBubbleFrame(user.getBubbleFrame());
                    }
                    if (TextUtils.isEmpty(message.getContent())) {
                        message.setContent("  ");
                    }
                    DatabaseManager.getAvatarDao().saveSilentUserMessage(message, newDraft, newAvatar);
                } else {
                    DatabaseManager.getAvatarDao().deleteConversation(userId, 1);
                }
            }
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * True when either record has a type that FriendType.isOfficial accepts.
     */
    public static boolean isOfficial(String targetId) {
        Contact contact = DatabaseManager.getContactDao().findContactById(targetId);
        User user = DatabaseManager.getUserRepository().findUser(targetId);
        return (contact != null && FriendType.isOfficial(contact.getType())) || (user != null && FriendType.isOfficial(user.getType()));
    }

    /**
     * Removes the decrypted copy made by decryptAudioFile, found by the same secretKey + ".mp3"
     * name. Non-audio attachments are ignored, and errors are only printed.
     */
    public static void deleteAudioFile(AttachmentMessage attachmentMessage) {
        try {
            if (attachmentMessage instanceof AudioMessage) {
                File tempFile = StorageDirs.internalCacheFile(((AudioMessage) attachmentMessage).getSecretKey() + ".mp3");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one message. If it was the newest, the conversation summary moves to the next newest
     * message, with status 101 reset to 0, or the conversation is deleted when none is left. The
     * newest message is looked up before the delete, because afterwards the comparison would be
     * made against its successor. One-to-one chats are keyed by typeName, and groups by targetId.
     */
    public static void deleteMessage(boolean isGroup, String targetId, String typeName, Long messageId) {
        boolean isLastMessage;
        if (!isGroup) {
            isLastMessage = DatabaseManager.getProfileDao().findLatestNonNotice(typeName).getId() == messageId;
            DatabaseManager.getProfileDao().deleteById(messageId);
            if (isLastMessage) {
                UserMessage message = DatabaseManager.getProfileDao().findLatestNonNotice(typeName);
                if (message != null) {
                    if (message.getStatus() == 101) {
                        message.setStatus(0);
                    }
                    DatabaseManager.getAvatarDao().saveSilentUserMessage(message, null, null);
                } else {
                    DatabaseManager.getAvatarDao().deleteConversation(typeName, 1);
                }
                DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
            }
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        } else {
            isLastMessage = DatabaseManager.getLogDao().findLatestMessage(targetId).getId() == messageId;
            DatabaseManager.getLogDao().deleteById(messageId);
            if (isLastMessage) {
                GroupMessage message = DatabaseManager.getLogDao().findLatestMessage(targetId);
                if (message != null) {
                    if (message.getStatus() == 101) {
                        message.setStatus(0);
                    }
                    DatabaseManager.getAvatarDao().saveSilentGroupMessage(message, null, null);
                } else {
                    DatabaseManager.getAvatarDao().deleteConversation(targetId, 2);
                }
                DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
            }
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * True when the conversation summary holds a message whose seq equals newSeq, and false when
     * the summary content does not parse. messageType 2 reads the summary as a group message; any
     * other value reads it as a user message.
     */
    private static boolean isSameSeq(String conversationId, int messageType, long newSeq) {
        boolean result = true;
        ConversationRepository conversationRepository = DatabaseManager.getAvatarDao();
        Conversation conversation = conversationRepository.queryConversation(conversationId, messageType, true);
        if (messageType == 2) {
            GroupMessage groupMessage = JsonUtils.fromJson(conversation.getContent(), GroupMessage.class);
            if (groupMessage == null) return false;
            if (groupMessage.getSeq() != newSeq) result = false;
            return result;
        } else {
            UserMessage userMessage = JsonUtils.fromJson(conversation.getContent(), UserMessage.class);
            if (userMessage == null) return false;
            if (userMessage.getSeq() != newSeq) result = false;
            return result;
        }
    }

    /**
     * Passes the varargs values to deleteByUserAndTypes for the chat, keyed by typeName for
     * one-to-one chats and by targetId for groups, then refreshes that store. The conversation
     * list is not refreshed.
     */
    public static void updateStatuses(boolean isGroup, String targetId, String typeName, int... statuses) {
        if (!isGroup) {
            DatabaseManager.getProfileDao().deleteByUserAndTypes(typeName, statuses);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        } else {
            DatabaseManager.getLogDao().deleteByUserAndTypes(targetId, statuses);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        }
    }

    /**
     * Refreshes the message store for the chat kind, then always refreshes the conversation list.
     */
    public static void notifyDataChanged(boolean isGroup) {
        if (isGroup) {
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
    }

    /**
     * Thin delegation to AgencyRouter with all arguments unchanged.
     */
    public static void scheduleAgencyDownload(long messageId, boolean isGroup, String serverPath, String localPath, String fileName, int type) {
        AgencyRouter.startMessageTaskDetailed(messageId, isGroup, serverPath, localPath, fileName, type);
    }

    /**
     * Returns the md5-named file for the attachment only when it exists and hashes to the stored
     * md5, and null otherwise. Unlike isAttachmentFileValid, the location is derived from type and
     * md5 rather than read from the stored path.
     */
    public static File getValidAttachmentFile(long messageId, boolean isGroup) {
        File file;
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) {
                AttachmentMessage attachment = parseAttachmentMessage(message.getType(), message.getContent());
                if (attachment != null) {
                    file = getAttachmentFile(message.getType(), attachment);
                    if (file != null && file.exists() && attachment.getMd5().equals(Md5Util.md5(file))) {
                        return file;
                    }
                }
            }
        } else {
            UserMessage userMessage = DatabaseManager.getProfileDao().loadById(messageId);
            if (userMessage != null) {
                AttachmentMessage attachment = parseAttachmentMessage(userMessage.getType(), userMessage.getContent());
                if (attachment != null) {
                    file = getAttachmentFile(userMessage.getType(), attachment);
                    if (file != null && file.exists() && attachment.getMd5().equals(Md5Util.md5(file))) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Not tied to a message: it passes id -1 and a one-to-one flag, and orientation goes through
     * as the type argument, which is annotated to be at least 101.
     */
    public static void scheduleSingleAgencyTask(String serverPath, String localPath, String fileName, @IntRange(from = 101) int orientation) {
        scheduleAgencyDownload(-1, false, serverPath, localPath, fileName, orientation);
    }

    /**
     * Status 0 is written through setMessageStatus first, which also syncs the summary and
     * refreshes, so the change is visible before the worker starts. The worker input holds only
     * isRoom and messageId. Plain enqueue means each call adds another request.
     */
    public static void resendMessage(boolean isGroup, long messageId) {
        setMessageStatus(isGroup, messageId, 0);
        Data sendData = new Data.Builder()
                .putBoolean("isRoom", isGroup)
                .putLong("messageId", messageId)
                .build();
        OneTimeWorkRequest sendRequest = new OneTimeWorkRequest.Builder(SendMsgWorker.class)
                .setInputData(sendData)
                .build();
        WorkManager.getInstance().enqueue(sendRequest);
    }

    /**
     * Unlike setTranslateStatus, this does nothing when the extra is empty or does not parse, so a
     * message without an extension record cannot be expanded here.
     */
    public static void setExpandStatus(boolean isGroup, long messageId, boolean isExpanded) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) return;
            if (TextUtils.isEmpty(message.getExtra())) return;
            MessageExt ext = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (ext == null) return;
            ext.setExpandStatus(isExpanded);
            message.setExtra(JsonUtils.toJson(ext));
            DatabaseManager.getLogDao().updateMessage(message);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return;
            if (TextUtils.isEmpty(message.getExtra())) return;
            MessageExt ext = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (ext == null) return;
            ext.setExpandStatus(isExpanded);
            message.setExtra(JsonUtils.toJson(ext));
            DatabaseManager.getProfileDao().updateMessage(message);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * Replaces the chat's draft. Existing system messages (group) or notices (one-to-one) are
     * deleted first, then a SYS_DRAFT message with the content is saved and the conversation
     * summary updated. The user branch keys everything by myId, while the group branch uses
     * targetId and also stores roomName and roomAvatar on the message.
     */
    public static void sendRoomInfoMessage(String content, boolean isGroup, String targetId, String myId, String roomName, String roomAvatar) {
        if (isGroup) {
            DatabaseManager.getLogDao().deleteSystemMessages(targetId);
            GroupMessage message = MessageHelper.createOutgoingGroupMessage(targetId);
            message.setType(MsgType.SYS_DRAFT);
            message.setContent(content);
            message.setFromRoomName(roomName);
            message.setFromRoomIcon(roomAvatar);
            DatabaseManager.getLogDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveGroupMessage(message);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            DatabaseManager.getProfileDao().deleteNoticesByUser(myId);
            UserMessage message = MessageHelper.createOutgoingUserMessage(myId);
            message.setType(MsgType.SYS_DRAFT);
            message.setContent(content);
            DatabaseManager.getProfileDao().saveIfNewer(message);
            DatabaseManager.getAvatarDao().saveUserMessage(message);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * Holds the single mapping from message type to attachment class shared by the read, save and
     * check helpers: 2 image, 3 audio, 4 video, 5 file and 8 emoji. Every other type yields null,
     * which those callers treat as not an attachment.
     */
    private static AttachmentMessage parseAttachmentMessage(int type, String content) {
        switch (type) {
            case 2:
                return JsonUtils.fromJson(content, ImageMessage.class);
            case 3:
                return JsonUtils.fromJson(content, AudioMessage.class);
            case 4:
                return JsonUtils.fromJson(content, VideoMessage.class);
            case 5:
                return JsonUtils.fromJson(content, FileMessage.class);
            case 8:
                return JsonUtils.fromJson(content, EmojiMessage.class);
            default:
                return null;
        }
    }

    /**
     * Stores a received emoji as a type 0 Emoji with the current time, copying its fields. The
     * preview bytes are looked up under imagePath in the same setting store that buildEmojiMessage
     * writes to with saveThumbnailBytes, and they are omitted when not found.
     */
    public static void saveEmoji(EmojiMessage emojiMessage) {
        Emoji emoji = new Emoji();
        emoji.setType(0);
        emoji.setAttachmentId(emojiMessage.getId());
        emoji.setMd5(emojiMessage.getMd5());
        emoji.setSize(emojiMessage.getSize());
        emoji.setCreated(ClockSync.getInstance().now());
        emoji.setContentType(emojiMessage.getContentType());
        emoji.setHeight(emojiMessage.getHeight());
        emoji.setWidth(emojiMessage.getWidth());
        emoji.setUrl(emojiMessage.getUrl());
        emoji.setPath(emojiMessage.getPath());
        if (!TextUtils.isEmpty(emojiMessage.getImagePath())) {
            byte[] bytes = DatabaseManager.getSettingStore().getThumbnailBytes(emojiMessage.getImagePath());
            if (bytes != null) {
                emoji.setImage(bytes);
            }
        }
        emoji.setExtra(emojiMessage.getExtra());
        DatabaseManager.getMediaDao().saveOrReplace(emoji);
    }

    /**
     * Parses the content by the stored type. Returns null when the row is missing or the type has
     * no attachment class.
     */
    public static AttachmentMessage getAttachmentMessage(long messageId, boolean isGroup) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) {
                return parseAttachmentMessage(message.getType(), message.getContent());
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return null;
            return parseAttachmentMessage(message.getType(), message.getContent());
        }
        return null;
    }

    /**
     * Turns an image message into a type 0 Emoji. When the image has no URL but has a thumbnail,
     * the cached thumbnail is copied into the private cache under the md5 name and used as the
     * emoji path; getCachedFilePath restores it first if needed. Otherwise the message path is
     * kept. A missing id or URL is stored as "".
     */
    public static void saveImageAsEmoji(ImageMessage source) {
        String sourcePath = source.getPath();
        if (TextUtils.isEmpty(source.getUrl()) && !TextUtils.isEmpty(source.getThumbnailPath())) {
            File targetFile = StorageDirs.privateCacheFile(source.getMd5() + "." + CommonUtil.defaultExtension(source.getContentType()));
            FileUtils.copyFile(new File(getCachedFilePath(source.getThumbnailPath())), targetFile);
            sourcePath = targetFile.getAbsolutePath();
        }
        Emoji emoji = new Emoji();
        emoji.setType(0);
        emoji.setAttachmentId(TextUtils.isEmpty(source.getId()) ? "" : source.getId());
        emoji.setMd5(source.getMd5());
        emoji.setSize(source.getSize());
        emoji.setCreated(ClockSync.getInstance().now());
        emoji.setContentType(source.getContentType());
        emoji.setHeight(source.getHeight());
        emoji.setWidth(source.getWidth());
        emoji.setUrl(!TextUtils.isEmpty(source.getUrl()) ? source.getUrl() : "");
        emoji.setPath(sourcePath);
        if (!TextUtils.isEmpty(source.getThumbnailPath())) {
            byte[] bytes = DatabaseManager.getSettingStore().getThumbnailBytes(source.getThumbnailPath());
            if (bytes != null) {
                emoji.setImage(bytes);
            }
        }
        emoji.setExtra(JsonUtils.toJson(new EmotionExtra()).getBytes());
        DatabaseManager.getMediaDao().saveOrReplace(emoji);
    }

    /**
     * Works like getAttachmentMessage, but the caller's type chooses the class, so the content can
     * be read as a different attachment kind than the row states.
     */
    public static AttachmentMessage getAttachmentMessageByType(long messageId, boolean isGroup, int type) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message != null) {
                return parseAttachmentMessage(type, message.getContent());
            }
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return null;
            return parseAttachmentMessage(type, message.getContent());
        }
        return null;
    }

    /**
     * Saves a local image file as a type 0 Emoji. It is copied to the private cache as <md5>.gif
     * for image/gif and <md5>.jpg otherwise, and the copy supplies the stored path and size.
     * dimensions holds the width at index 0 and the height at index 1. The preview bytes are the
     * compressed thumbnail when the source exceeds 22528 bytes, and the raw copy otherwise.
     */
    public static void saveFileAsEmoji(File file, int[] dimensions, String attachmentId, String url) {
        String contentType = FileUtils.getMimeType(file.getAbsolutePath(), "image/jpeg");
        String md5 = Md5Util.md5(file);
        File targetFile = StorageDirs.privateCacheFile(md5 + ("image/gif".equalsIgnoreCase(contentType) ? ".gif" : ".jpg"));
        FileUtils.copyFile(file, targetFile);
        Emoji emoji = new Emoji();
        emoji.setType(0);
        emoji.setAttachmentId(TextUtils.isEmpty(attachmentId) ? "" : attachmentId);
        emoji.setMd5(md5);
        emoji.setSize((int) targetFile.length());
        emoji.setCreated(ClockSync.getInstance().now());
        emoji.setContentType(contentType);
        emoji.setHeight(dimensions[1]);
        emoji.setWidth(dimensions[0]);
        emoji.setUrl(TextUtils.isEmpty(url) ? "" : url);
        emoji.setPath(targetFile.getAbsolutePath());
        byte[] imageBytes;
        if (file.length() > 22528L) {
            imageBytes = ImageUtil.compressFileToThumbnailBytes(file);
        } else {
            imageBytes = FileUtils.readBytes(targetFile.getAbsolutePath());
        }
        emoji.setImage(imageBytes);
        emoji.setExtra(JsonUtils.toJson(new EmotionExtra()).getBytes());
        DatabaseManager.getMediaDao().saveOrReplace(emoji);
    }

    /**
     * Joins the users' nicknames with "、" inside double quotes. An unknown user or an empty
     * nickname leaves an empty slot but keeps its separator. For example, ids {a, b, c} with only
     * b unknown give "x、、z" in quotes, and an empty array gives just the two quote marks.
     */
    @SuppressLint("CheckResult")
    public static String buildNickNames(String[] id) {
        StringBuilder builder = new StringBuilder();
        builder.append("\"");
        for (int i = 0; i < id.length; i++) {
            User toUser = DatabaseManager.getUserRepository().findUser(id[i]);
            String toUsername = toUser != null && !TextUtils.isEmpty(toUser.getNickName()) ? toUser.getNickName() : "";
            if (!TextUtils.isEmpty(toUsername)) {
                builder.append(toUsername);
            }
            if (i < id.length - 1) {
                builder.append("、");
            }
        }
        builder.append("\"");
        return builder.toString();
    }

    /**
     * Stores a finished translation: the result is saved with translation status 1 and the message
     * marked as expanded. The extra is created when it is absent, and a missing row returns
     * silently.
     */
    public static void setTranslateResult(boolean isGroup, long messageId, String result) {
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) return;
            MessageExt ext = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (ext == null) {
                ext = new MessageExt();
            }
            ext.setExpandStatus(true);
            ext.setTranslateResult(result);
            ext.setTranslateStatus(1);
            message.setExtra(JsonUtils.toJson(ext));
            DatabaseManager.getLogDao().updateMessage(message);
            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return;
            MessageExt ext = JsonUtils.fromJson(message.getExtra(), MessageExt.class);
            if (ext == null) {
                ext = new MessageExt();
            }
            ext.setExpandStatus(true);
            ext.setTranslateResult(result);
            ext.setTranslateStatus(1);
            message.setExtra(JsonUtils.toJson(ext));
            DatabaseManager.getProfileDao().updateMessage(message);
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }
}
