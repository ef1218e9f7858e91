package com.syralia.message.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Emoji;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.EmojiType;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.message.AttachmentMessage;

import java.io.File;

/**
 * Adds a sticker to the user's collection (MessageUtils.enqueueCollect): the image of a chat
 * message ("isRoom", "messageId") or a local file ("path") is copied into the collection
 * directory under its md5 and stored as a COLLECTION emoji.
 */
public class CollectWorker extends Worker {

    public CollectWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String path = getInputData().getString("path");
        final boolean isRoom = getInputData().getBoolean("isRoom", false);
        final long messageId = getInputData().getLong("messageId", -1L);
        if (TextUtils.isEmpty(path) && messageId > -1) {
            path = findMessageFile(isRoom, messageId);
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            LogUtils.logInfo("collect: no local file for message " + messageId);
            return Result.failure();
        }
        try {
            File source = new File(path);
            String md5 = Md5Util.md5(source);
            if (DatabaseManager.getEmojiDao().findByMd5AndType(EmojiType.COLLECTION, md5, 0) != null) {
                // Already in the collection.
                return Result.success();
            }
            File saved = StorageDirs.privateCacheFile(md5 + '.' + ImageUtil.getExtensionForPath(path));
            if (!saved.exists()) {
                com.syralia.comp.base.ui.FileUtils.copyFile(source, saved);
            }
            int[] size = ImageUtil.getImageSizeFromPath(saved.getAbsolutePath());
            Emoji emoji = new Emoji();
            emoji.setType(EmojiType.COLLECTION);
            emoji.setPath(saved.getAbsolutePath());
            emoji.setMd5(md5);
            emoji.setAttachmentId(md5);
            emoji.setContentType(com.syralia.comp.base.ui.FileUtils.getMimeType(saved.getAbsolutePath(), "image/jpeg"));
            emoji.setWidth(size[0]);
            emoji.setHeight(size[1]);
            emoji.setSize(saved.length());
            emoji.setCreated(System.currentTimeMillis());
            DatabaseManager.getEmojiDao().saveOrReplace(emoji);
            // EmojiPagerView reloads and shows its custom page
            EventBusHelper.post(2031);
            return Result.success();
        } catch (RuntimeException e) {
            LogUtils.logError("collect failed", e);
            return Result.failure();
        }
    }

    private static String findMessageFile(boolean isRoom, long messageId) {
        String content;
        if (isRoom) {
            GroupMessage message = DatabaseManager.getGroupMessageDao().loadById(messageId);
            content = message == null ? null : message.getContent();
        } else {
            UserMessage message = DatabaseManager.getUserMessageDao().loadById(messageId);
            content = message == null ? null : message.getContent();
        }
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        AttachmentMessage attachment = JsonUtils.fromJson(content, AttachmentMessage.class);
        return attachment == null ? null : attachment.getPath();
    }
}
