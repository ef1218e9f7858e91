/*
 * Moves large binary payloads out of stored chat-message JSON and back. cacheMediaContent writes
 * the bytes of image, video, emoji, audio, location and URL messages to a file named by their MD5,
 * stores them in the thumbnail database and leaves only the path in the JSON. restoreMediaContent
 * fills the bytes back from that database by path. guessImageExtension picks the file suffix from
 * the leading bytes, and upgradeGiftMessages rewrites stored URL messages that carry gift data
 * into gift messages through parseGiftContent.
 */
package com.syralia.database.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.ThumbnailDatabase;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.DBConstants;
import com.syralia.database.constants.MsgType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.GiftName;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.LocationMessage;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.lib.message.bean.protobuf.ChatMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageMediaUtils {

    /**
     * Returns content unchanged for other type codes, for JSON that does not parse, and when the
     * payload is null or empty. Otherwise the bytes are hashed, written to a file named hash plus
     * extension, saved in the thumbnail database under that path and hash, and replaced in the
     * JSON by the path and an empty array. Identical payloads hash the same, so they map to the
     * same file name.
     */
    public static String cacheMediaContent(Context context, ThumbnailDatabase thumbnailBytesDatabase, int msgType, String content) {
        // Each type code selects the message class used to parse the JSON and which byte field and
        // path field are swapped.
        if (msgType == 2) {
            ImageMessage message = JsonUtils.fromJson(content, ImageMessage.class);
            if (message != null && message.getThumbnail() != null && message.getThumbnail().length > 0) {
                String md5 = Md5Util.getBytesMd5(message.getThumbnail());
                File file = FileUtils.getFile(context, md5 + "." + guessImageExtension(message.getThumbnail()));
                FileUtils.writeBytes(message.getThumbnail(), file);
                thumbnailBytesDatabase.saveThumbnailBytes(message.getThumbnail(), file.getAbsolutePath(), md5);
                message.setThumbnailPath(file.getAbsolutePath());
                // Emptying the bytes after recording the path is what shrinks the stored JSON; the
                // recorded path is the key restoreMediaContent uses later.
                message.setThumbnail(new byte[0]);
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 4) {
            VideoMessage message = JsonUtils.fromJson(content, VideoMessage.class);
            if (message != null && message.getThumbnail() != null && message.getThumbnail().length > 0) {
                String md5 = Md5Util.getBytesMd5(message.getThumbnail());
                File file = FileUtils.getFile(context, md5 + "." + guessImageExtension(message.getThumbnail()));
                FileUtils.writeBytes(message.getThumbnail(), file);
                thumbnailBytesDatabase.saveThumbnailBytes(message.getThumbnail(), file.getAbsolutePath(), md5);
                message.setThumbnailPath(file.getAbsolutePath());
                message.setThumbnail(new byte[0]);
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 8) {
            EmojiMessage message = JsonUtils.fromJson(content, EmojiMessage.class);
            if (message != null && message.getImage() != null && message.getImage().length > 0) {
                String md5 = Md5Util.getBytesMd5(message.getImage());
                File file = FileUtils.getFile(context, md5 + "." + guessImageExtension(message.getImage()));
                FileUtils.writeBytes(message.getImage(), file);
                thumbnailBytesDatabase.saveThumbnailBytes(message.getImage(), file.getAbsolutePath(), md5);
                message.setImagePath(file.getAbsolutePath());
                message.setImage(new byte[0]);
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 3) {
            AudioMessage message = JsonUtils.fromJson(content, AudioMessage.class);
            if (message != null && message.getAudio() != null && message.getAudio().length > 0) {
                String md5 = Md5Util.getBytesMd5(message.getAudio());
                // Audio always gets an mp3 suffix; guessImageExtension is used only for the
                // image-like payloads.
                File file = FileUtils.getFile(context, md5 + "." + "mp3");
                FileUtils.writeBytes(message.getAudio(), file);
                thumbnailBytesDatabase.saveThumbnailBytes(message.getAudio(), file.getAbsolutePath(), md5);
                message.setAudioPath(file.getAbsolutePath());
                message.setAudio(new byte[0]);
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 7) {
            LocationMessage message = JsonUtils.fromJson(content, LocationMessage.class);
            if (message != null && message.getImage() != null && message.getImage().length > 0) {
                String md5 = Md5Util.getBytesMd5(message.getImage());
                File file = FileUtils.getFile(context, md5 + "." + guessImageExtension(message.getImage()));
                FileUtils.writeBytes(message.getImage(), file);
                thumbnailBytesDatabase.saveThumbnailBytes(message.getImage(), file.getAbsolutePath(), md5);
                message.setPath(file.getAbsolutePath());
                message.setImage(new byte[0]);
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 10) {
            URLMessage message = JsonUtils.fromJson(content, URLMessage.class);
            if (message != null && message.getImage() != null && message.getImage().length > 0) {
                String md5 = Md5Util.getBytesMd5(message.getImage());
                File file = FileUtils.getFile(context, md5 + "." + guessImageExtension(message.getImage()));
                FileUtils.writeBytes(message.getImage(), file);
                thumbnailBytesDatabase.saveThumbnailBytes(message.getImage(), file.getAbsolutePath(), md5);
                message.setImagePath(file.getAbsolutePath());
                message.setImage(new byte[0]);
                content = JsonUtils.toJson(message);
            }
        }
        return content;
    }



    /**
     * Reverses cacheMediaContent for the same type codes. When the stored path field is non-empty,
     * the bytes are read back from the thumbnail database by that path, not from the file, and the
     * JSON is rebuilt. The path stays in the JSON alongside the restored bytes. Other types,
     * unparsable JSON or an empty path return content unchanged.
     */
    public static String restoreMediaContent(ThumbnailDatabase thumbnailBytesDatabase, int msgType, String content) {
        if (msgType == 2) {
            ImageMessage message = JsonUtils.fromJson(content, ImageMessage.class);
            if (message != null && !TextUtils.isEmpty(message.getThumbnailPath())) {
                message.setThumbnail(thumbnailBytesDatabase.getThumbnailBytes(message.getThumbnailPath()));
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 4) {
            VideoMessage message = JsonUtils.fromJson(content, VideoMessage.class);
            if (message != null && !TextUtils.isEmpty(message.getThumbnailPath())) {
                message.setThumbnail(thumbnailBytesDatabase.getThumbnailBytes(message.getThumbnailPath()));
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 8) {
            EmojiMessage message = JsonUtils.fromJson(content, EmojiMessage.class);
            if (message != null && !TextUtils.isEmpty(message.getImagePath())) {
                message.setImage(thumbnailBytesDatabase.getThumbnailBytes(message.getImagePath()));
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 3) {
            AudioMessage message = JsonUtils.fromJson(content, AudioMessage.class);
            if (message != null && !TextUtils.isEmpty(message.getAudioPath())) {
                message.setAudio(thumbnailBytesDatabase.getThumbnailBytes(message.getAudioPath()));
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 7) {
            LocationMessage message = JsonUtils.fromJson(content, LocationMessage.class);
            if (message != null && !TextUtils.isEmpty(message.getPath())) {
                message.setImage(thumbnailBytesDatabase.getThumbnailBytes(message.getPath()));
                content = JsonUtils.toJson(message);
            }
        } else if (msgType == 10) {
            URLMessage message = JsonUtils.fromJson(content, URLMessage.class);
            if (message != null && !TextUtils.isEmpty(message.getImagePath())) {
                message.setImage(thumbnailBytesDatabase.getThumbnailBytes(message.getImagePath()));
                content = JsonUtils.toJson(message);
            }
        }
        return content;
    }

    /**
     * Inspects only the first four bytes and falls back to jpg for null input, for fewer than four
     * bytes, or for an unrecognised signature.
     */
    public static String guessImageExtension(byte[] bytes) {
        if (bytes != null && bytes.length >= 4) {
            StringBuilder builder = new StringBuilder();

            // Builds an eight-character hex string, padding single digits; e.g. byte 0x0A gives
            // "a", which is stored as "0a" and then uppercased to "0A".
            for(int i = 0; i < 4; ++i) {
                String s = Integer.toHexString(bytes[i] & 255);
                if (s.length() < 2) {
                    builder.append(0);
                }

                builder.append(s);
            }

            String code = builder.toString().toUpperCase();
            String type = "jpg";
            // Signatures are found with contains, so a match anywhere in the hex string counts;
            // e.g. leading bytes 89 50 4E 47 give "89504E47" and so png.
            if (code.contains("FFD8FF")) {
                type = "jpg";
            } else if (code.contains("89504E47")) {
                type = "png";
            } else if (code.contains("47494638")) {
                type = "gif";
            } else if (code.contains("424D")) {
                type = "bmp";
            }

            return type;
        } else {
            return "jpg";
        }
    }



    /**
     * Converts a protobuf gift payload into the app's gift JSON and search text on the given
     * message. Each name's bytes are decoded with the platform default charset and added both to
     * the localized name list and to the search names passed to DBConstants.formatSearchName. A
     * malformed payload throws from parseFrom before userMessage is changed.
     */
    private static void parseGiftContent(ByteString content, UserMessage userMessage) throws InvalidProtocolBufferException {
        ChatMessages.GiftMessage giftMessage = ChatMessages.GiftMessage.parseFrom(content);
        GiftMessage message = new GiftMessage();
        message.setId(giftMessage.getId());
        message.setImage(giftMessage.getImage());
        message.setType(giftMessage.getType());
        message.setUrl(giftMessage.getUrl());
        message.setMd5(giftMessage.getMd5());
        message.setCount(giftMessage.getCount());
        List<GiftName> names = new ArrayList<>();
        List<String> searchNames = new ArrayList<>();
        for (ChatMessages.GiftMessage.GiftName name : giftMessage.getNamesList()) {
            names.add(new GiftName(name.getLang(), new String(name.getName().toByteArray())));
            searchNames.add(new String(name.getName().toByteArray()));
        }
        message.setNames(names);
        userMessage.setContent(JsonUtils.toJson(message));
        userMessage.setSearchContent(DBConstants.formatSearchName(searchNames.toArray(new String[0])));
    }

    /**
     * Loads the messages listByType returns for MsgType.URL and keeps those whose JSON parses to a
     * URLMessage with type 3 and non-null extra data. It converts the kept messages in place to
     * MsgType.GIFT and removes all others from the list, so a single updateMessages call writes
     * back only converted rows.
     */
    public static void upgradeGiftMessages() {
        List<UserMessage> giftMessages = DatabaseManager.getProfileDao().listByType(MsgType.URL);
        // A null result means there is nothing to upgrade; an empty list also skips the update
        // through the size check below.
        if (giftMessages == null) {
            return;
        }
        Iterator<UserMessage> iterator = giftMessages.iterator();
        while (iterator.hasNext()) {
            UserMessage userMessage = iterator.next();
            URLMessage urlMessage = JsonUtils.fromJson(userMessage.getContent(), URLMessage.class);
            if (urlMessage != null && urlMessage.getType() == 3 && urlMessage.getExtra() != null) {
                // The type is set before parsing, so when parsing throws, the row is still written
                // back as a gift with its old content.
                userMessage.setType(MsgType.GIFT);
                ByteString content = ByteString.copyFrom(urlMessage.getExtra());
                try {
                    parseGiftContent(content, userMessage);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Rows that hold no gift data are dropped from the list, not from the database, so
            // updateMessages sees only converted rows.
            iterator.remove();
        }
        if (giftMessages.size() > 0) {
            DatabaseManager.getProfileDao().updateMessages(giftMessages);
        }
    }
}
