package com.syralia.message.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.syralia.base.util.StringUtil;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.database.constants.FriendType;
import com.syralia.comp.base.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Sends what the chat input produces to the chat's one target (a room, or a user): every send is
 * one SendMsgWorker request through MessageUtils.enqueueSendMessage, with the message type and the
 * input keys that the worker reads (content, path, lat/lng, gameType, emojiType, attachment...).
 */
public class MessageSender {

    private final boolean isRoom;
    private String roomId;
    private final String userId;

    public MessageSender(boolean isRoom, String roomId, String userId) {
        this.isRoom = isRoom;
        this.roomId = roomId;
        this.userId = userId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * @return false when there is nothing to send (empty text, or a room text that is only
     * mention markup), so the input keeps its content
     */
    public boolean sendTextMessage(String content, boolean isTextEmpty) {
        if (isTextEmpty || TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            return false;
        }
        boolean rich = isRoom && StringUtil.hasAtMention(content);
        Bundle bundle = targetBundle(rich ? 11 : 1);
        bundle.putString("content", content);
        bundle.putBoolean("isRichText", rich);
        MessageUtils.enqueueSendMessage(bundle);
        return true;
    }

    public void sendEmoji(String path, int emojiType, long catalogId) {
        Bundle bundle = targetBundle(8);
        bundle.putString("path", path);
        bundle.putInt("emojiType", emojiType);
        bundle.putLong("emojiCatlog", catalogId);
        MessageUtils.enqueueSendMessage(bundle);
    }

    /** A voice message that the recorder saved at path, of duration (the input's sendVoice). */
    public void sendFile(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bundle bundle = targetBundle(3);
        bundle.putString("path", path);
        bundle.putInt("duration", (int) duration);
        MessageUtils.enqueueSendMessage(bundle);
    }

    /** A document picked in the file chooser. */
    public void sendFile(File file) {
        if (file == null) {
            return;
        }
        Bundle bundle = targetBundle(5);
        bundle.putString("path", file.getAbsolutePath());
        MessageUtils.enqueueSendMessage(bundle);
    }

    /** A message whose body is already built: extra is its type (6 card, 10 link...), json its body. */
    public void sendCustom(String json, String extra) {
        int type;
        try {
            type = Integer.parseInt(extra);
        } catch (NumberFormatException e) {
            return;
        }
        Bundle bundle = targetBundle(type);
        bundle.putString("attachment", json);
        MessageUtils.enqueueSendMessage(bundle);
    }

    public void sendGame(int gameType) {
        Bundle bundle = targetBundle(9);
        bundle.putInt("gameType", gameType);
        MessageUtils.enqueueSendMessage(bundle);
    }

    /** An ImageMessage (type 2) or EmojiMessage (type 8) built from a picked uri. */
    public void sendMessageObject(Object message, int type) {
        Bundle bundle = targetBundle(type);
        bundle.putString("attachment", JsonUtils.toJson(message));
        MessageUtils.enqueueSendMessage(bundle);
    }

    /** Photos and videos picked in the album; each becomes its own message. */
    public void sendMedias(ArrayList<MediaBean> medias) {
        if (medias == null || medias.isEmpty()) {
            return;
        }
        Bundle bundle = targetBundle(2);
        bundle.putParcelableArrayList("mediaBeans", medias);
        MessageUtils.enqueueSendMessage(bundle);
    }

    /** A photo or video that the camera saved at path. */
    public void sendPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaBean bean = MessageUtils.buildMediaBean(path, FileUtils.getMimeType(path, "image/jpeg"));
        sendMedias(new ArrayList<>(Collections.singletonList(bean)));
    }

    public void sendLocation(double latitude, double longitude, String name, String address, String imagePath) {
        Bundle bundle = targetBundle(7);
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lng", longitude);
        bundle.putString("name", name);
        bundle.putString("addr", address);
        bundle.putString("path", imagePath);
        MessageUtils.enqueueSendMessage(bundle);
    }

    /** The target of the forward screen: this chat. */
    public Bundle buildSelectedBundle() {
        Bundle bundle = new Bundle();
        if (isRoom) {
            bundle.putString("roomId", roomId);
        } else {
            bundle.putStringArrayList("userIds", new ArrayList<>(Collections.singletonList(userId)));
        }
        return bundle;
    }

    /** The card of the contact picked in the contact list, for the forward screen to send. */
    public Bundle buildTransferBundle(boolean isOfficial, String contactId) {
        CardMessage card = new CardMessage();
        card.setId(contactId);
        card.setType(1);
        User user = DatabaseManager.getUserRepository().findUser(contactId);
        // the card's extra names the contact's type and user name, as the card bubble reads them
        UserExtra extra = new UserExtra();
        extra.setType(isOfficial ? FriendType.ISUSER : FriendType.NORMAL);
        if (user != null) {
            card.setName(user.getNickName());
            card.setAvatar(user.getAvatar());
            extra.setType(Math.max(extra.getType(), user.getType()));
            extra.setUserName(user.getUserName());
        }
        card.setExtra(JsonUtils.toJson(extra).getBytes());
        Bundle bundle = new Bundle();
        bundle.putParcelable("cardMessage", card);
        bundle.putString("cardName", card.getName());
        bundle.putBoolean("isOfficial", isOfficial);
        return bundle;
    }

    private Bundle targetBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (isRoom) {
            bundle.putStringArrayList("toRoomIds", new ArrayList<>(Collections.singletonList(roomId)));
        } else {
            bundle.putStringArrayList("toUserIds", new ArrayList<>(Collections.singletonList(userId)));
        }
        return bundle;
    }
}
