/*
 * Stand-in for the app's chat websocket server (part of the local backend, see LocalServer): binary
 * WebSocketProtos frames; PING answered by PONG with the server time (Int64Value); each chat message
 * relayed to its receivers (private or group) with the server's seq, answered to the sender with a
 * CHAT_MESSAGE_NOTICE DELIVERED carrying the client's seq (or UNREACHABLE / REJECTED); chat frames
 * kept until the receiver ACKs their frame id, and served by GET /v1/message/offline/{next_id};
 * take-back notices ACKed and forwarded; user and room notices pushed for the REST changes.
 */
package com.syralia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Int64Value;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.syralia.lib.message.bean.protobuf.ChatMessages.ChatMessage;
import com.syralia.lib.message.bean.protobuf.ChatMessages.RandomMiniGameMessage;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.ChatMessageNoticeMessage;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.RoomNoticeMessage;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.SystemNoticeMessage;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.UserNoticeMessage;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.UserOfflineMessage;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.WebSocketMessage;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class ChatRelay {

    private static final int OFFLINE_PAGE = 50;
    /** The built-in file-transfer assistant: messages to it stay on the sender's devices. */
    private static final String ASSISTANT_ID = "99999";

    private final LocalServer server;
    private final Random random = new Random();
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    /** per user: frames not yet ACKed (chat) or not yet delivered (notices to an offline user) */
    private final Map<String, LinkedHashMap<Long, Stored>> pending = new HashMap<>();
    private final AtomicLong frameIds = new AtomicLong(System.currentTimeMillis());
    private final AtomicLong messageSeqs = new AtomicLong(System.currentTimeMillis() * 1000);

    private static final class Stored {
        long frameId, seq, created;
        byte[] frame;
    }

    ChatRelay(LocalServer server) {
        this.server = server;
    }

    WebSocketListener listenerFor(String uid) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (server) {
                    sockets.computeIfAbsent(uid, k -> new ArrayList<>()).add(ws);
                    LocalServer.User u = server.users.get(uid);
                    pushUserNotice(uid, UserNoticeMessage.Type.USER_SYNC_DATA, UserNoticeMessage.UserSyncData.newBuilder()
                            .setContactsVersion(u.contactsVersion).setGroupsVersion(u.groupsVersion)
                            .setConversationVersion(u.conversationVersion).setUserSettingsVersion(1)
                            .setOfflineMessageCount(pending.getOrDefault(uid, new LinkedHashMap<>()).size()).build());
                    pushAppSettings(uid);
                }
            }

            @Override
            public void onMessage(WebSocket ws, okio.ByteString bytes) {
                WebSocketMessage frame;
                try {
                    frame = WebSocketMessage.parseFrom(bytes.toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    ws.close(4020, "invalid message");
                    return;
                }
                synchronized (server) {
                    try {
                        receive(uid, ws, frame);
                    } catch (InvalidProtocolBufferException e) {
                        ws.close(4020, "invalid message");
                    }
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                gone(uid, ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                gone(uid, ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                gone(uid, ws);
            }
        };
    }

    private void gone(String uid, WebSocket ws) {
        synchronized (server) {
            List<WebSocket> list = sockets.get(uid);
            if (list != null) list.remove(ws);
        }
    }

    void disconnect(String uid) {
        List<WebSocket> list = sockets.remove(uid);
        if (list != null) for (WebSocket ws : list) ws.close(4010, "logged out");
    }

    /** The user signed in on another device: the old device's sockets are told USER_OFFLINE, then closed. */
    void signedInElsewhere(String uid, String deviceName, String deviceId) {
        List<WebSocket> list = sockets.remove(uid);
        if (list == null) return;
        WebSocketMessage f = frame(WebSocketMessage.Type.USER_OFFLINE, UserOfflineMessage.newBuilder()
                .setReason(UserOfflineMessage.Reason.OTHER_DEVICE_LOGIN).setDeviceId(deviceId)
                .setDeviceName(ByteString.copyFromUtf8(deviceName == null ? "" : deviceName)).build());
        for (WebSocket ws : list) {
            send(ws, f);
            ws.close(4010, "signed in elsewhere");
        }
    }

    void closeAll() {
        synchronized (server) {
            for (List<WebSocket> list : sockets.values()) for (WebSocket ws : list) ws.close(1001, "server stopped");
            sockets.clear();
        }
    }

    // ---- frames from a client ----

    private void receive(String uid, WebSocket ws, WebSocketMessage frame) throws InvalidProtocolBufferException {
        switch (frame.getType()) {
            case PING:
                send(ws, WebSocketMessage.newBuilder().setId(frame.getId()).setVersion(1.0F).setType(WebSocketMessage.Type.PONG)
                        .setData(Int64Value.newBuilder().setValue(System.currentTimeMillis()).build().toByteString()).build());
                break;
            case ACK: {
                LinkedHashMap<Long, Stored> mine = pending.get(uid);
                if (mine != null) mine.remove(frame.getId());
                break;
            }
            case CHAT_MESSAGE:
                relayChat(uid, ws, ChatMessage.parseFrom(frame.getData()));
                break;
            case CHAT_MESSAGE_NOTICE:
                ack(ws, frame.getId());
                forwardNotice(uid, ChatMessageNoticeMessage.parseFrom(frame.getData()));
                break;
            case ROOM_NOTICE: {
                ack(ws, frame.getId());
                RoomNoticeMessage notice = RoomNoticeMessage.parseFrom(frame.getData());
                LocalServer.Room room = server.rooms.get(notice.getRoomId());
                if (room != null && room.members.containsKey(uid) && notice.getType() == RoomNoticeMessage.Type.NOTICE) {
                    room.announcement = RoomNoticeMessage.NoticeMessage.parseFrom(notice.getData()).getNotice().toStringUtf8();
                    pushAnnouncement(room, server.users.get(uid));
                }
                break;
            }
            default:
                break;
        }
    }

    private void ack(WebSocket ws, long id) {
        send(ws, WebSocketMessage.newBuilder().setId(id).setVersion(1.0F).setType(WebSocketMessage.Type.ACK).build());
    }

    /** Friends reach each other; a stranger reaches a user who takes strangers' messages. */
    private boolean related(LocalServer.User a, LocalServer.User b) {
        return a.friends.containsKey(b.id) || b.friends.containsKey(a.id) || !server.mineRoutes.refusesStrangers(b);
    }

    private void relayChat(String uid, WebSocket ws, ChatMessage message) throws InvalidProtocolBufferException {
        LocalServer.User sender = server.users.get(uid);
        long serverSeq = messageSeqs.incrementAndGet();
        ChatMessage.Builder out = message.toBuilder().setFromUserId(uid).setSeq(serverSeq);
        if (out.getFromUserNickname().isEmpty()) out.setFromUserNickname(ByteString.copyFromUtf8(sender.nickName));
        if (out.getFromUserAvatar().isEmpty()) out.setFromUserAvatar(sender.avatar);
        ChatMessageNoticeMessage.Builder notice = ChatMessageNoticeMessage.newBuilder()
                .setType(ChatMessageNoticeMessage.Type.DELIVERED).setSeq(message.getSeq()).setServerMsgSeq(serverSeq)
                .setMsgTypeValue(message.getTypeValue()).setTimestamp(System.currentTimeMillis()).setFromUserId(uid);
        if (message.getType() == ChatMessage.Type.RANDOM_MINI_GAME) {
            RandomMiniGameMessage game = RandomMiniGameMessage.parseFrom(message.getContent());
            int number = 1 + random.nextInt(game.getType() == RandomMiniGameMessage.Type.DICE ? 6 : 3);
            out.setContent(game.toBuilder().setNumber(number).build().toByteString());
            notice.setRandomGameNumber(number);
        }
        List<String> receivers = new ArrayList<>();
        if (!message.getToRoomId().isEmpty()) {
            LocalServer.Room room = server.rooms.get(message.getToRoomId());
            notice.setToRoomId(message.getToRoomId());
            if (room == null || !room.members.containsKey(uid)) {
                notice.setType(ChatMessageNoticeMessage.Type.UNREACHABLE);
            } else {
                out.setFromRoomId(room.id).setFromRoomName(ByteString.copyFromUtf8(room.name)).setFromRoomIcon(room.icon);
                for (String member : room.members.keySet()) if (!member.equals(uid)) receivers.add(member);
            }
        } else {
            String to = message.getToUserId();
            LocalServer.User target = server.users.get(to);
            notice.setToUserId(to);
            if (to.equals(ASSISTANT_ID) || to.equals(uid)) {
                // delivered: nothing to relay
            } else if (target == null || !related(sender, target)) {
                notice.setType(ChatMessageNoticeMessage.Type.UNREACHABLE);
            } else if (target.blacklist.contains(uid)) {
                notice.setType(ChatMessageNoticeMessage.Type.UNREACHABLE).setToTargetBlocked(true);
            } else {
                LocalServer.Friend f = target.friends.get(uid);
                out.setFromUserRelation(f == null ? 0 : f.relation);
                receivers.add(to);
            }
        }
        for (String receiver : receivers) deliver(receiver, WebSocketMessage.Type.CHAT_MESSAGE, out.build(), serverSeq, true);
        notice.setDeliveredUserCount(receivers.size());
        send(ws, frame(WebSocketMessage.Type.CHAT_MESSAGE_NOTICE, notice.build()));
    }

    /** A take-back (or other) notice about one of the sender's messages, forwarded to its peers. */
    private void forwardNotice(String uid, ChatMessageNoticeMessage notice) {
        ChatMessageNoticeMessage.Builder out = notice.toBuilder().setFromUserId(uid);
        List<String> receivers = new ArrayList<>();
        if (!notice.getToRoomId().isEmpty()) {
            LocalServer.Room room = server.rooms.get(notice.getToRoomId());
            if (room == null || !room.members.containsKey(uid)) return;
            out.setFromRoomId(room.id);
            for (String member : room.members.keySet()) if (!member.equals(uid)) receivers.add(member);
        } else if (server.users.containsKey(notice.getToUserId())) {
            receivers.add(notice.getToUserId());
        }
        for (String receiver : receivers) deliver(receiver, WebSocketMessage.Type.CHAT_MESSAGE_NOTICE, out.build(), notice.getSeq(), false);
    }

    // ---- frames to clients ----

    private WebSocketMessage frame(WebSocketMessage.Type type, MessageLite data) {
        return WebSocketMessage.newBuilder().setId(frameIds.incrementAndGet()).setVersion(1.0F).setType(type)
                .setData(data.toByteString()).build();
    }

    private static void send(WebSocket ws, WebSocketMessage frame) {
        ws.send(okio.ByteString.of(frame.toByteArray()));
    }

    /** Chat frames are kept until ACKed; notices only while the user has no open socket. */
    private void deliver(String uid, WebSocketMessage.Type type, MessageLite data, long seq, boolean keepUntilAck) {
        WebSocketMessage f = frame(type, data);
        List<WebSocket> open = sockets.get(uid);
        boolean online = open != null && !open.isEmpty();
        if (keepUntilAck || !online) {
            Stored s = new Stored();
            s.frameId = f.getId();
            s.seq = seq;
            s.created = System.currentTimeMillis();
            s.frame = f.toByteArray();
            pending.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(f.getId(), s);
        }
        if (online) for (WebSocket ws : open) send(ws, f);
    }

    JsonObject offlinePage(String uid, long nextId) {
        LinkedHashMap<Long, Stored> mine = pending.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        JsonArray messages = new JsonArray();
        long last = 0;
        Iterator<Stored> it = mine.values().iterator();
        while (it.hasNext() && messages.size() < OFFLINE_PAGE) {
            Stored s = it.next();
            if (nextId > 0 && s.frameId <= nextId) continue;
            JsonObject m = new JsonObject();
            m.addProperty("message_id", s.seq);
            m.addProperty("data", Base64.getEncoder().encodeToString(s.frame));
            m.addProperty("created", s.created);
            m.addProperty("id", s.frameId);
            messages.add(m);
            last = s.frameId;
            it.remove();
        }
        JsonObject page = new JsonObject();
        page.addProperty("next_id", it.hasNext() ? last : 0);
        page.add("messages", messages);
        return page;
    }

    void pushUserNotice(String uid, UserNoticeMessage.Type type, MessageLite data) {
        UserNoticeMessage.Builder b = UserNoticeMessage.newBuilder().setType(type);
        if (data != null) b.setData(data.toByteString());
        deliver(uid, WebSocketMessage.Type.USER_NOTICE, b.build(), 0, false);
    }

    /** The app's settings, sent to each new connection: the splash's version, text and speech translation on. */
    void pushAppSettings(String uid) {
        deliver(uid, WebSocketMessage.Type.SYSTEM_NOTICE, SystemNoticeMessage.newBuilder().setType(SystemNoticeMessage.Type.APP_SETTINGS)
                .setData(SystemNoticeMessage.AppSettings.newBuilder().setStartupPic(SplashRoutes.SPLASH_VERSION)
                        .setTranslation(SystemNoticeMessage.AppSettings.TranslationSettings.newBuilder().setText(true).setSpeech(true))
                        .build().toByteString()).build(), 0, false);
    }

    void pushPendingFriend(LocalServer.User target, LocalServer.User from, String message) {
        pushUserNotice(target.id, UserNoticeMessage.Type.PENDING_FRIEND, UserNoticeMessage.PendingFriendData.newBuilder()
                .setUserId(from.id).setNickname(ByteString.copyFromUtf8(from.nickName)).setAvatar(from.avatar)
                .setPendingCount(target.requests.size()).setMessage(ByteString.copyFromUtf8(message == null ? "" : message)).build());
    }

    void pushNewContact(LocalServer.User to, LocalServer.User contact) {
        pushUserNotice(to.id, UserNoticeMessage.Type.NEW_CONTACT, UserNoticeMessage.ContactUserData.newBuilder()
                .setUserId(contact.id).setNickname(ByteString.copyFromUtf8(contact.nickName)).setAvatar(contact.avatar)
                .setGender(contact.gender).setPicture(contact.picture).setFirstTime(true)
                .setArea(ByteString.copyFromUtf8(contact.area)).setSignature(ByteString.copyFromUtf8(contact.signature))
                .setRelation(UserNoticeMessage.ContactUserData.Relation.PAIR).build());
    }

    void pushNewMoment(LocalServer.Post post, LocalServer.User from) {
        UserNoticeMessage.NewMomentData data = UserNoticeMessage.NewMomentData.newBuilder().setVersion(post.created)
                .setTimestamp(post.created).setMomentId(post.id).setFromUserId(from.id).setFromUserAvatar(from.avatar)
                .setFromUserNickname(ByteString.copyFromUtf8(from.nickName)).build();
        for (Map.Entry<String, LocalServer.Friend> f : from.friends.entrySet()) {
            if (f.getValue().relation == 2) pushUserNotice(f.getKey(), UserNoticeMessage.Type.NEW_MOMENT, data);
        }
    }

    /** type 1 = comment (with CommentExtra), 2 = like; sent to the post's owner. */
    void pushMomentNotice(LocalServer.Post post, LocalServer.User from, int type, JsonObject comment, boolean community) {
        if (post.userId.equals(from.id)) return;
        UserNoticeMessage.NewMomentNoticeData.Builder b = UserNoticeMessage.NewMomentNoticeData.newBuilder().setTotal(1)
                .setType(type).setMessageId(frameIds.get() + 1).setTimestamp(System.currentTimeMillis()).setMomentId(post.id)
                .setMomentOwner(post.userId).setFromUserId(from.id).setFromUserNickname(ByteString.copyFromUtf8(from.nickName))
                .setFromUserAvatar(from.avatar).setFresh(true);
        if (comment != null) {
            UserNoticeMessage.NewMomentNoticeData.CommentExtra.Builder extra = UserNoticeMessage.NewMomentNoticeData.CommentExtra
                    .newBuilder().setCommentId(comment.get("id").getAsLong())
                    .setContent(ByteString.copyFromUtf8(comment.get("content").getAsString()));
            if (comment.has("reply_user_id")) extra.setCommentReplyUserId(comment.get("reply_user_id").getAsString());
            b.setExtra(extra.build().toByteString());
        }
        pushUserNotice(post.userId, community ? UserNoticeMessage.Type.NEW_COMMUNITY_NOTICE : UserNoticeMessage.Type.NEW_MOMENT_NOTICE, b.build());
    }

    void pushTaskCompleted(LocalServer.User user, long taskId, int coin) {
        pushUserNotice(user.id, UserNoticeMessage.Type.TASK_COMPLETED, UserNoticeMessage.TaskCompletedData.newBuilder()
                .setId(taskId).setCoin(coin).addNames(UserNoticeMessage.TaskCompletedData.TaskName.newBuilder()
                        .setLang("en").setName(ByteString.copyFromUtf8("task " + taskId))).build());
    }

    // ---- room notices ----

    private static RoomNoticeMessage.UserData userData(LocalServer.User u) {
        return RoomNoticeMessage.UserData.newBuilder().setUserId(u.id).setNickname(ByteString.copyFromUtf8(u.nickName))
                .setAvatar(u.avatar).build();
    }

    private void pushRoom(LocalServer.Room room, RoomNoticeMessage.Type type, MessageLite data, List<String> extra) {
        RoomNoticeMessage notice = RoomNoticeMessage.newBuilder().setType(type).setTimestamp(System.currentTimeMillis())
                .setRoomId(room.id).setRoomName(ByteString.copyFromUtf8(room.name)).setRoomIcon(room.icon)
                .setData(data.toByteString()).build();
        List<String> to = new ArrayList<>(room.members.keySet());
        for (String id : extra) if (!to.contains(id)) to.add(id);
        for (String id : to) deliver(id, WebSocketMessage.Type.ROOM_NOTICE, notice, 0, false);
    }

    void pushRoomJoin(LocalServer.Room room, LocalServer.User inviter, List<String> added) {
        if (added.isEmpty()) return;
        RoomNoticeMessage.JoinMessage.Builder b = RoomNoticeMessage.JoinMessage.newBuilder()
                .setMode(RoomNoticeMessage.JoinMessage.JoinMode.INVITE).setInviter(userData(inviter));
        for (String id : added) b.addJoinUser(userData(server.users.get(id)));
        pushRoom(room, RoomNoticeMessage.Type.USER_JOIN, b.build(), new ArrayList<>());
    }

    void pushRoomDelete(LocalServer.Room room, LocalServer.User operator, List<String> removed) {
        if (removed.isEmpty()) return;
        RoomNoticeMessage.DeleteMessage.Builder b = RoomNoticeMessage.DeleteMessage.newBuilder().setOperator(userData(operator));
        for (String id : removed) b.addDeletedUser(userData(server.users.get(id)));
        pushRoom(room, RoomNoticeMessage.Type.USER_DELETE, b.build(), removed);
    }

    void pushRoomQuit(LocalServer.Room room, LocalServer.User user) {
        pushRoom(room, RoomNoticeMessage.Type.USER_QUIT, userData(user), new ArrayList<>());
    }

    void pushRoomTransfer(LocalServer.Room room, LocalServer.User operator, LocalServer.User owner) {
        pushRoom(room, RoomNoticeMessage.Type.ROOM_TRANSFER, RoomNoticeMessage.TransferMessage.newBuilder()
                .setOperator(userData(operator)).setOwner(userData(owner)).build(), new ArrayList<>());
    }

    void pushRoomUpdate(LocalServer.Room room, RoomNoticeMessage.Type type, String oldValue, String newValue) {
        pushRoom(room, type, RoomNoticeMessage.DataUpdatedMessage.newBuilder()
                .setOldValue(ByteString.copyFromUtf8(oldValue == null ? "" : oldValue))
                .setNewValue(ByteString.copyFromUtf8(newValue == null ? "" : newValue)).build(), new ArrayList<>());
    }

    void pushRoomNickname(LocalServer.Room room, LocalServer.User user) {
        pushRoom(room, RoomNoticeMessage.Type.ROOM_NICKNAME_UPDATE, RoomNoticeMessage.RoomNicknameUpdatedMessage.newBuilder()
                .setUserId(user.id).setNickname(ByteString.copyFromUtf8(user.nickName)).setAvatar(user.avatar)
                .setRoomNickname(ByteString.copyFromUtf8(room.members.getOrDefault(user.id, ""))).build(), new ArrayList<>());
    }

    void pushAnnouncement(LocalServer.Room room, LocalServer.User user) {
        pushRoom(room, RoomNoticeMessage.Type.NOTICE, RoomNoticeMessage.NoticeMessage.newBuilder().setUserId(user.id)
                .setNickname(ByteString.copyFromUtf8(user.nickName)).setAvatar(user.avatar)
                .setNotice(ByteString.copyFromUtf8(room.announcement == null ? "" : room.announcement)).build(), new ArrayList<>());
    }
}
