/*
 * Converts between the app's Envelope objects and the protobuf WebSocketMessage frames carried
 * over the socket, in both directions. On the way out, toWebSocketMessage chooses a branch from
 * the envelope (private chat, group chat, or a notice of type 7 or 9), and buildChatMessage reads
 * the JSON content stored in a UserMessage and encodes it into the protobuf payload for its type
 * through the fill...Builder methods. On the way in, fromWebSocketMessage parses the frame's data
 * by frame type and hands it to the handle... methods. Those decode nested payloads, convert them
 * through MessageEntityConverter and attach the result to a fresh Envelope, either as a chat
 * message or through attachNotice. Apart from the vibration and badge helpers, each method works
 * only on its arguments and local builders, so calls need no particular order.
 */
package com.syralia.remote.util;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.Int64Value;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syralia.base.storage.LanguageDetector;
import com.syralia.base.util.AtHtml;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.DBConstants;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.Answer;
import com.syralia.lib.message.bean.ConversationChangedData;
import com.syralia.lib.message.bean.Device;
import com.syralia.lib.message.bean.ForwardData;
import com.syralia.lib.message.bean.GiftName;
import com.syralia.lib.message.bean.IceUpdate;
import com.syralia.lib.message.bean.InfoData;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.Offer;
import com.syralia.lib.message.bean.TaskCompletedData;
import com.syralia.lib.message.bean.UserData;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.CallMessage;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.EmotionExtra;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.InfoUrlMessage;
import com.syralia.lib.message.bean.message.LocationMessage;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;
import com.syralia.lib.message.bean.message.URLCardExtra;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.lib.message.bean.message.WowTopicExtra;
import com.syralia.lib.message.bean.notice.AppSettingsNotice;
import com.syralia.lib.message.bean.notice.DataUpdatedNotice;
import com.syralia.lib.message.bean.notice.DeleteNotice;
import com.syralia.lib.message.bean.notice.GroupAnnouncementNotice;
import com.syralia.lib.message.bean.notice.GroupCardUpdateNotice;
import com.syralia.lib.message.bean.notice.JoinNotice;
import com.syralia.lib.message.bean.notice.MessageNotice;
import com.syralia.lib.message.bean.notice.NewMomentNotice;
import com.syralia.lib.message.bean.notice.NewMomentNoticeCommentExtra;
import com.syralia.lib.message.bean.notice.OnlineDeviceNotice;
import com.syralia.lib.message.bean.notice.OperateResultNotice;
import com.syralia.lib.message.bean.notice.RoomNotice;
import com.syralia.lib.message.bean.notice.ServerTimeUpdateNotice;
import com.syralia.lib.message.bean.notice.SyncDataNotice;
import com.syralia.lib.message.bean.notice.SystemNotice;
import com.syralia.lib.message.bean.notice.TransferNotice;
import com.syralia.lib.message.bean.notice.UserNotice;
import com.syralia.lib.message.bean.notice.UserOfflineNotice;
import com.syralia.lib.message.bean.notice.WebSocketAvailabilityNotice;
import com.syralia.lib.message.bean.protobuf.ChatMessages;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;
import com.syralia.remote.bean.Envelope;
import com.syralia.lib.ringtone.audio.VibratorHelper;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and no instance state; every conversion takes its inputs as arguments
 * and returns or fills the objects it is given.
 */
public class EnvelopeHelper {
    /**
     * Log tag used only by the debug line in handleRoomNotice; the rest of the class logs through
     * LogUtils.
     */
    private static final String TAG = "EnvelopeHelper";

    // 前台收到自己会话中的消息：短震提示
    public static void notifyOwnMessage() {
        // A new VibratorHelper is built on the application context on every call; nothing is
        // cached between calls.
        new VibratorHelper(BaseApplication.getAppContext()).vibrateShort();
    }

    // 清除未读数角标
    public static void clearUnread() {
        // Resets the badge by setting the count to zero outright rather than lowering it, so any
        // count held elsewhere is overwritten.
        AgencyRouter.setMessageCount(0);
    }

    /********************************************** 外部调用 ***************************************************/

    // 构建 WebSocket 可用性通知
    public static Envelope buildWebSocketAvailabilityEnvelope(int availability, int errorCode) {
        // The availability value is stored in the notice's type field. The notice is tagged 50 and
        // placed in an envelope of type 2, the same envelope type attachNotice sets for every
        // notice. Notice types 50, 51 and 52 are produced only by the local builders here;
        // fromWebSocketMessage never creates them.
        WebSocketAvailabilityNotice content = new WebSocketAvailabilityNotice();
        content.setType(availability);
        // -1 means there is no error code, and the code field keeps its default. Any other value,
        // including 0, is copied. For example, (availability 1, errorCode -1) gives a notice with
        // type 1 and no code, while (1, 0) sets code 0.
        if (errorCode != -1) {
            content.setCode(errorCode);
        }
        Notice notice = new Notice();
        notice.setData(content);
        notice.setType(50);
        Envelope envelope = new Envelope();
        envelope.setType(2);
        envelope.setNotice(notice);
        return envelope;
    }

    // 构建服务器时间更新通知
    public static Envelope buildServerTimeUpdateEnvelope(long timeStamp) {
        // Same shape as the availability envelope: a ServerTimeUpdateNotice holding the timestamp,
        // wrapped as notice type 51 in a type-2 envelope.
        ServerTimeUpdateNotice content = new ServerTimeUpdateNotice();
        content.setTimeStamp(timeStamp);

        Notice notice = new Notice();
        notice.setData(content);
        notice.setType(51);

        Envelope envelope = new Envelope();
        envelope.setType(2);
        envelope.setNotice(notice);
        return envelope;
    }

    // 构建操作结果通知
    public static Envelope buildOperateResultEnvelope(final OperateResultNotice result) {
        // Wraps the caller's OperateResultNotice directly as notice type 52; no conversion is
        // applied to it.
        Notice notice = new Notice();
        notice.setData(result);
        notice.setType(52);

        Envelope envelope = new Envelope();
        envelope.setType(2);
        envelope.setNotice(notice);
        return envelope;
    }

    // 构建用户下线通知
    public static Envelope buildUserOfflineEnvelope(final int code, final int errorCode) {
        // Reason and error code go into a UserOfflineNotice attached as notice type 4.
        // handleUserOffline uses the same type for a server USER_OFFLINE frame, so offline events
        // built on the device and those sent by the server reach consumers in the same form.
        UserOfflineNotice notice = new UserOfflineNotice();
        notice.setReason(code);
        notice.setErrorCode(errorCode);

        Envelope envelope = new Envelope();
        attachNotice(notice, 4, envelope);
        return envelope;
    }

    /**
     * 将 Envelope 转换为 WebSocketMessage
     */
    public static WebSocketProtos.WebSocketMessage toWebSocketMessage(Envelope envelope) {
        LogUtils.logDebug("extract: ");
        // The frame id is the current time in milliseconds when the frame is built, and the
        // version is always 1.0.
        WebSocketProtos.WebSocketMessage.Builder webSocketMessage = WebSocketProtos.WebSocketMessage.newBuilder();
        webSocketMessage.setId(System.currentTimeMillis());
        webSocketMessage.setVersion(1.0f);

        // Private messages are checked first. The group test runs only when isPrivateMessage is
        // false, and the notice branch only when both tests fail.
        if (envelope.isPrivateMessage()) {
            // isGroup false means the room arguments are never read and toUserId is always
            // written.
            AbstractMessageLite data = toChatMessage(envelope.getMessage(), false);
            webSocketMessage.setType(WebSocketProtos.WebSocketMessage.Type.CHAT_MESSAGE).setData(data.toByteString());
        } else if (envelope.isGroupMessage()) {
            // The group message is first flattened into a UserMessage so one encoder serves both
            // kinds. Room id, name and icon are passed separately because toUserMessage does not
            // copy them.
            UserMessage message = toUserMessage(envelope.getGroupMessage());
            AbstractMessageLite data = buildChatMessage(message, true, envelope.getGroupMessage().getRoomId(),
                    envelope.getGroupMessage().getFromRoomName(), envelope.getGroupMessage().getFromRoomIcon());
            webSocketMessage.setType(WebSocketProtos.WebSocketMessage.Type.CHAT_MESSAGE).setData(data.toByteString());
        } else {
            // Only notice types 7 (message notice) and 9 (room notice) can be sent. For any other
            // notice type the frame is returned with just its id and version, and no type or data.
            switch (envelope.getNotice().getType()) {
                case 7:
                    // 消息通知
                    webSocketMessage.setType(WebSocketProtos.WebSocketMessage.Type.CHAT_MESSAGE_NOTICE)
                            .setData(toChatMessageNoticeProto(envelope).toByteString());
                    break;
                case 9:
                    // 群通知
                    webSocketMessage.setType(WebSocketProtos.WebSocketMessage.Type.ROOM_NOTICE)
                            .setData(toRoomNoticeProto(envelope).toByteString());
                    break;
                default:
                    LogUtils.logDebug("该WebSocket消息类型暂未匹配到相应处理机制");
                    break;
            }
        }
        return webSocketMessage.build();
    }

    /**
     * 填充 Envelope 实体
     */
    public static final Envelope fromWebSocketMessage(WebSocketProtos.WebSocketMessage webSocketMessage){
        LogUtils.logDebug("填充的WebSocketMessage消息类型："+webSocketMessage.getType());
        // A fresh Envelope is created up front and returned on every path, so callers always get
        // an object back. For ACK frames, unmatched types or a parse failure, it stays in the
        // state its constructor gives it.
        Envelope envelope = new Envelope();
        try {
            switch (webSocketMessage.getType()) {
                // ACK frames carry nothing to convert, so the envelope comes back untouched.
                case ACK:
                    break;
                case CHAT_MESSAGE:
                    // The data bytes are parsed as the message type named by the outer frame type.
                    // Bytes that cannot be parsed throw InvalidProtocolBufferException, which the
                    // catch below handles.
                    ChatMessages.ChatMessage chatMessage = ChatMessages.ChatMessage.parseFrom(webSocketMessage.getData());
                    handleChatMessage(chatMessage, envelope);
                    break;
                case SYSTEM_NOTICE:
                    WebSocketProtos.SystemNoticeMessage systemNoticeMessage = WebSocketProtos.SystemNoticeMessage.parseFrom(webSocketMessage.getData());
                    // A system notice whose sub-type is not one of these four leaves the inner
                    // switch without touching the envelope.
                    switch (systemNoticeMessage.getType()) {
                        case APP_VERSION:
                            handleAppVersion(systemNoticeMessage, envelope);
                            break;
                        case USER_ONLINE_DEVICE:
                            handleOnlineDevice(systemNoticeMessage, envelope);
                            break;
                        case TRANSLATION:
                            handleTranslation(systemNoticeMessage, envelope);
                            break;
                        case APP_SETTINGS:
                            handleAppSettings(systemNoticeMessage, envelope);
                            break;
                    }
                    break;
                case CHAT_MESSAGE_NOTICE:
                    WebSocketProtos.ChatMessageNoticeMessage chatMessageNoticeMessage = WebSocketProtos.ChatMessageNoticeMessage.parseFrom(webSocketMessage.getData());
                    handleChatMessageNotice(chatMessageNoticeMessage, envelope);
                    break;
                case USER_NOTICE:
                    WebSocketProtos.UserNoticeMessage userNoticeMessage = WebSocketProtos.UserNoticeMessage.parseFrom(webSocketMessage.getData());
                    handleUserNotice(userNoticeMessage, envelope);
                    break;
                case USER_OFFLINE:
                    WebSocketProtos.UserOfflineMessage userOfflineMessage = WebSocketProtos.UserOfflineMessage.parseFrom(webSocketMessage.getData());
                    handleUserOffline(userOfflineMessage, envelope);
                    break;
                case ROOM_NOTICE:
                    WebSocketProtos.RoomNoticeMessage roomNoticeMessage = WebSocketProtos.RoomNoticeMessage.parseFrom(webSocketMessage.getData());
                    handleRoomNotice(roomNoticeMessage, envelope);
                    break;
                default:
                    LogUtils.logDebug("该WebSocket消息类型暂未匹配到相应处理机制");
                    break;
            }
        } catch (Exception e) {
            // Every exception from parsing or from the handlers ends here and is only logged. A
            // malformed frame therefore yields the same blank envelope as an ACK. Chat messages
            // have their own catch in handleChatMessage, so their content errors never reach this
            // point.
            e.printStackTrace();
            LogUtils.logError("填充操作出现异常：", e.getCause());
        }
        return envelope;
    }

    // 从 GroupMessage 中还原 UserMessage
    public static UserMessage toUserMessage(GroupMessage groupMessage){
        // Copies the group message field by field into a UserMessage so group sends can reuse
        // buildChatMessage. Room name and icon are not copied; toWebSocketMessage passes them to
        // the encoder separately.
        UserMessage userMessage = new UserMessage();
        userMessage.setSeq(groupMessage.getSeq());
        userMessage.setFromUserId(groupMessage.getRoomId());
        userMessage.setVersion(groupMessage.getVersion());
        userMessage.setType(groupMessage.getType());
        userMessage.setToUserId(groupMessage.getToUserId());
        userMessage.setFromUserNickname(groupMessage.getFromUserNickname());
        userMessage.setFromUserAvatar(groupMessage.getFromUserAvatar());
        userMessage.setFromUserType(groupMessage.getFromUserType());
        userMessage.setFromUserId(groupMessage.getFromUserId());
        userMessage.setToDeviceType(groupMessage.getToDeviceType());
        userMessage.setTimestamp(groupMessage.getTimestamp());
        userMessage.setContent(groupMessage.getContent());
        userMessage.setUuid(groupMessage.getUuid());
        return userMessage;
    }


    /********************************************** Envelope->PublicServer starting ***************************************************/

    private static ChatMessages.ChatMessage buildChatMessage(UserMessage userMessage, boolean isGroup, String groupId, String groupName,String groupIcon){
        LogUtils.logDebug("extractChatMessage==>" + userMessage.getType());
        // Sequence, sender type, relation and timestamp are always written. The string fields
        // below are set only when non-empty, because protobuf builder setters throw on null, and
        // an empty value would match the unset default anyway.
        ChatMessages.ChatMessage.Builder chatMessage = ChatMessages.ChatMessage.newBuilder()
                .setSeq(userMessage.getSeq())
                .setFromUserType(userMessage.getFromUserType())
                .setFromUserRelation(userMessage.getFromUserRelation())
                .setTimestamp(userMessage.getTimestamp());
        if(!TextUtils.isEmpty(userMessage.getFromUserAvatar())){
            chatMessage.setFromUserAvatar(userMessage.getFromUserAvatar());
        }

        if(!TextUtils.isEmpty(userMessage.getFromUserNickname())){
            // The nickname is sent as UTF-8 bytes rather than as a proto string, hence
            // copyFromUtf8.
            chatMessage.setFromUserNickname(ByteString.copyFromUtf8(userMessage.getFromUserNickname()));
        }

        if(!TextUtils.isEmpty(userMessage.getUuid())){
            chatMessage.setUuid(userMessage.getUuid());
        }

        // In a group the room id is the target, and toUserId is added only when present. In a
        // private chat toUserId is written directly, and room name and icon are never set.
        if (isGroup) {
            if (!TextUtils.isEmpty(groupId)) {
                chatMessage.setToRoomId(groupId);
            }
            if(!TextUtils.isEmpty(userMessage.getToUserId())){
                chatMessage.setToUserId(userMessage.getToUserId());
            }

            if (!TextUtils.isEmpty(groupName)) {
                chatMessage.setFromRoomName(ByteString.copyFromUtf8(groupName));
            }
            //房间头像
            if(!TextUtils.isEmpty(groupIcon)){
                chatMessage.setFromRoomIcon(groupIcon);
            }
        } else {
            chatMessage.setToUserId(userMessage.getToUserId());
        }


        // The local type number selects the payload encoder. Each fill method sets the protobuf
        // type and turns the stored JSON or text into the content bytes for that type. A type
        // outside this list sends only the header fields, with no type or content.
        switch (userMessage.getType()) {
            case 1:
                fillTextBuilder(chatMessage, userMessage);
                break;
            case 2:
                fillImageBuilder(chatMessage, userMessage);
                break;
            case 3:
                fillAudioBuilder(chatMessage, userMessage);
                break;
            case 4:
                fillVideoBuilder(chatMessage, userMessage);
                break;
            case 5:
                fillFileBuilder(chatMessage, userMessage);
                break;
            case 6:
                fillContactsBuilder(chatMessage, userMessage);
                break;
            case 7:
                fillLocationBuilder(chatMessage, userMessage);
                break;
            case 8:
                fillEmoticonBuilder(chatMessage, userMessage);
                break;
            case 9:
                fillRandomMiniGameBuilder(chatMessage, userMessage);
                break;
            case 10:
                fillUrlBuilder(chatMessage, userMessage);
                break;
            case 11:
                fillRichTextBuilder(chatMessage, userMessage);
                break;
            case 12:
                fillInfoUrlBuilder(chatMessage, userMessage);
                break;
            // Both call kinds share fillCallBuilder, which writes the raw number 21 or 22 as the
            // type value instead of using an enum constant.
            case 21:
            case 22:
                // 语音、视频通话
                fillCallBuilder(chatMessage, userMessage);
                break;
            default:
                LogUtils.logDebug("该聊天消息类型暂未匹配到相应处理机制");
                break;
        }
        return chatMessage.build();
    }

    /**
     * 提取 ChatMessage 消息
     */
    private static ChatMessages.ChatMessage toChatMessage(UserMessage userMessage, boolean isGroup) {
        // Private-chat shortcut: isGroup is false, so the three null room arguments are never
        // read.
        return buildChatMessage(userMessage, isGroup,null,null,null);
    }

    /**
     * 提取 MessageNotice 消息为 Proto 对象
     */
    private static WebSocketProtos.ChatMessageNoticeMessage toChatMessageNoticeProto(Envelope envelope){
        LogUtils.logDebug("extractMessageNotice: " + envelope.toString());
        Notice notice = envelope.getNotice();
        // The cast works because toWebSocketMessage calls this only for notice type 7, the type
        // handleChatMessageNotice uses when it attaches a MessageNotice. Type, sequence, device
        // type and timestamp are always copied.
        MessageNotice messageNotice = (MessageNotice) notice.getData();
        WebSocketProtos.ChatMessageNoticeMessage.Builder builder = WebSocketProtos.ChatMessageNoticeMessage.newBuilder()
                .setTypeValue(messageNotice.getType())
                .setSeq(messageNotice.getSeq())
                .setToDeviceType(messageNotice.getToDeviceType())
                .setTimestamp(messageNotice.getTimestamp());

        // The user and room targets are each optional; only the non-empty ones are set on the
        // builder.
        if(!TextUtils.isEmpty(messageNotice.getToUserId())){
            builder.setToUserId(messageNotice.getToUserId());
        }

        if(!TextUtils.isEmpty(messageNotice.getToRoomId())){
            builder.setToRoomId(messageNotice.getToRoomId());
        }

        return builder.build();
    }

    /**
     * 提取 RoomNotice 消息为 Proto 对象
     */
    private static WebSocketProtos.RoomNoticeMessage toRoomNoticeProto(Envelope envelope) {
        LogUtils.logDebug("extractRoomNotice: " + envelope.toString());
        Notice notice = envelope.getNotice();
        // Relies on notice type 9 holding a RoomNotice, which is what handleRoomNotice attaches.
        // The room name is sent as UTF-8 bytes, which handleRoomNotice decodes back into a string.
        RoomNotice roomNotice = (RoomNotice) notice.getData();
        WebSocketProtos.RoomNoticeMessage.Builder builder = WebSocketProtos.RoomNoticeMessage.newBuilder()
                .setTypeValue(roomNotice.getType())
                .setTimestamp(roomNotice.getTimestamp())
                .setRoomId(roomNotice.getRoomId())
                .setRoomName(ByteString.copyFromUtf8(roomNotice.getRoomName()))
                .setRoomIcon(roomNotice.getRoomIcon());
        // Only the room notice's own type 9 (announcement) has a payload encoder. Every other room
        // notice is sent with the header fields only, and its data is left empty.
        switch (((RoomNotice) notice.getData()).getType()) {
            case 9:
                // 群公告
                fillGroupAnnouncementBuilder(builder, (GroupAnnouncementNotice) ((RoomNotice) notice.getData()).getData());
                break;
        }
        return builder.build();
    }


    /**
     * Encodes the announcement as a NoticeMessage and stores its bytes in the room notice's data
     * field. Nickname and text go as UTF-8 bytes, user id and avatar as strings.
     * buildGroupAnnouncementNotice reads the same shape on receipt.
     */
    private static void fillGroupAnnouncementBuilder(WebSocketProtos.RoomNoticeMessage.Builder roomNoticeMessage, GroupAnnouncementNotice notice) {
        roomNoticeMessage.setData(WebSocketProtos.RoomNoticeMessage.NoticeMessage.newBuilder()
                .setUserId(notice.getUserId())
                .setNickname(ByteString.copyFromUtf8(notice.getNickname()))
                .setAvatar(notice.getAvatar())
                .setNotice(ByteString.copyFromUtf8(notice.getNotice()))
                .build().toByteString());
    }

    /**
     * Only the description of the answer is carried. The encoded Answer becomes the call's data
     * bytes, which fillAnswerData turns back into an Answer.
     */
    private static void fillAnswerBuilder(ChatMessages.CallMessage.Builder call, Answer answer) {
        call.setData(ChatMessages.CallMessage.Answer.newBuilder()
                .setDescription(answer.getDescription())
                .build().toByteString());
    }

    /**
     * Mirror of fillAnswerBuilder for the offer: the description alone is encoded into the call's
     * data, and fillOfferData reverses it.
     */
    private static void fillOfferBuilder(ChatMessages.CallMessage.Builder call, Offer offer){
        call.setData(ChatMessages.CallMessage.Offer.newBuilder()
        .setDescription(offer.getDescription())
        .build().toByteString());
    }

    /**
     * The stored content is JSON with an integer type, an optional token and, for call types 1, 2,
     * 3 and 8, a data object. That object is turned back into a string and parsed into the
     * matching bean before it is encoded. For example, content with type 3 and a data object
     * holding sdpMid, index and sdp becomes a CallMessage with type value 3 and encoded IceUpdate
     * bytes as its data.
     */
    private static void fillCallBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        LogUtils.logDebug("extractCallMessage");
        int type=userMessage.getType();
        // The chat type is written as a raw number (21 or 22), since this method is reached for
        // both call kinds.
        chatMessage.setTypeValue(type);
        JsonObject jsonObject = JsonUtils.fromJson(userMessage.getContent(), JsonObject.class);
        int callType=jsonObject.get("type").getAsInt();
        ChatMessages.CallMessage.Builder call=ChatMessages.CallMessage.newBuilder().setTypeValue(callType);
        //token
        if(jsonObject.get("token")!=null){
            // JsonObject.get returns null for an absent key, so the token is read only when the
            // key exists, and set only when it is non-empty.
            String token=jsonObject.get("token").getAsString();
            if(!TextUtils.isEmpty(token)){
                call.setToken(token);
            }
        }
        // Any other call type is encoded with only its type and token and no data. On receipt,
        // fillCallContent builds a data-less CallMessage for reject, hang-up, busy and failed.
        switch (callType){
            case 1://offer
                String data1=jsonObject.getAsJsonObject("data").toString();
                Offer offer = JsonUtils.fromJson(data1, Offer.class);
                fillOfferBuilder(call,offer);
                break;
            case 2://answer
                String data2=jsonObject.getAsJsonObject("data").toString();
                Answer answer = JsonUtils.fromJson(data2, Answer.class);
                fillAnswerBuilder(call,answer);
                break;
            case 3://iceupdate
                String data3=jsonObject.getAsJsonObject("data").toString();
                IceUpdate iceUpdate = JsonUtils.fromJson(data3, IceUpdate.class);
                LogUtils.logDebug(JsonUtils.toJson(iceUpdate));
                fillIceUpdateBuilder(call,iceUpdate);
                break;
            case 8://forward
                String data8=jsonObject.getAsJsonObject("data").toString();
                ForwardData forwardData = JsonUtils.fromJson(data8,ForwardData.class);
                LogUtils.logDebug(JsonUtils.toJson(forwardData));
                fillForwardBuilder(call,forwardData);
                break;
        }
        // The finished CallMessage bytes replace the chat content.
        chatMessage.setContent(call.build().toByteString());
    }

    /**
     * reachable is always set. data is added as UTF-8 bytes only when it is non-empty.
     * fillForwardData decodes an absent data field to an empty string.
     */
    private static void fillForwardBuilder(ChatMessages.CallMessage.Builder call,ForwardData forwardData) {
        ChatMessages.CallMessage.Forward.Builder builder=ChatMessages.CallMessage.Forward.newBuilder()
                .setReachable(forwardData.isReachable());

        if(!TextUtils.isEmpty(forwardData.getData())){
            builder.setData(ByteString.copyFromUtf8(forwardData.getData()));
        }
        call.setData(builder.build().toByteString());
    }

    /**
     * Copies the three ICE fields one to one. fillIceUpdateData copies them back on receipt.
     */
    private static void fillIceUpdateBuilder(ChatMessages.CallMessage.Builder call, IceUpdate iceUpdate) {
        call.setData(ChatMessages.CallMessage.IceUpdate.newBuilder()
        .setSdpMid(iceUpdate.getSdpMid())
        .setSdpMlineIndex(iceUpdate.getSdpMlineIndex())
        .setSdp(iceUpdate.getSdp())
        .build().toByteString());
    }

    /**
     * 填充 Text 类型消息二进制内容
     */
    private static void fillTextBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // Text is sent as the raw UTF-8 bytes of the stored string, with no wrapper message.
        // fillTextContent decodes them back.
        chatMessage.setType(ChatMessages.ChatMessage.Type.TEXT);
        chatMessage.setContent(ByteString.copyFromUtf8(userMessage.getContent()));
    }

    /**
     * 填充 Image 类型消息二进制内容
     */
    private static void fillImageBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // The stored JSON is parsed into an ImageMessage. Id, content type, size, dimensions and
        // md5 are set directly. The four optional fields below are added only when non-null,
        // because protobuf setters reject null.
        chatMessage.setType(ChatMessages.ChatMessage.Type.IMAGE);
        ImageMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), ImageMessage.class);
        ChatMessages.ImageMessage.Builder builder = ChatMessages.ImageMessage.newBuilder()
                .setId(messageBean.getId())
                .setContentType(messageBean.getContentType())
                .setSize(messageBean.getSize())
                .setWidth(messageBean.getWidth())
                .setHeight(messageBean.getHeight())
                .setMd5(messageBean.getMd5());
        // The file name goes as UTF-8 bytes. The thumbnail is a byte array copied into a
        // ByteString, while url and original go as strings.
        if (messageBean.getFileName() != null) {
            builder.setFileName(ByteString.copyFromUtf8(messageBean.getFileName()));
        }
        if (messageBean.getThumbnail() != null) {
            builder.setThumbnail(ByteString.copyFrom(messageBean.getThumbnail()));
        }
        if (messageBean.getUrl() != null) {
            builder.setUrl(messageBean.getUrl());
        }
        if (messageBean.getOriginal() != null) {
            builder.setOriginal(messageBean.getOriginal());
        }
        chatMessage.setContent(builder.build().toByteString());
    }

    /**
     * 填充 Audio 类型消息二进制内容
     */
    private static void fillAudioBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // Content type, size, duration and md5 are always set. Id, url, secret key, audio bytes,
        // language and source are each added only when non-null. On receipt, fillAudioContent
        // normalizes the language code.
        chatMessage.setType(ChatMessages.ChatMessage.Type.AUDIO);
        AudioMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), AudioMessage.class);
        ChatMessages.AudioMessage.Builder builder = ChatMessages.AudioMessage.newBuilder()
                .setContentType(messageBean.getContentType())
                .setSize(messageBean.getSize())
                .setDuration(messageBean.getDuration())
                .setMd5(messageBean.getMd5());
        if (messageBean.getId() != null) {
            builder.setId(messageBean.getId());
        }
        if (messageBean.getUrl() != null) {
            builder.setUrl(messageBean.getUrl());
        }
        if(messageBean.getSecretKey()!=null){
            builder.setSecretKey(messageBean.getSecretKey());
        }
        if (messageBean.getAudio() != null) {
            builder.setAudio(ByteString.copyFrom(messageBean.getAudio()));
        }

        if(messageBean.getLang() != null){
            builder.setLang(messageBean.getLang());
        }

        // The source user is encoded as a nested SourceUser holding the user id and a UTF-8
        // nickname.
        if(messageBean.getSource()!=null){
            builder.setSource(ChatMessages.AudioMessage.SourceUser.newBuilder().setUserId(messageBean.getSource().getUserId())
            .setNickname(ByteString.copyFromUtf8(messageBean.getSource().getNickname())));
        }
        chatMessage.setContent(builder.build().toByteString());
    }

    /**
     * 填充 Video 类型消息二进制内容
     */
    private static void fillVideoBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // Every video field except the thumbnail is set directly. The thumbnail bytes are added
        // only when present.
        chatMessage.setType(ChatMessages.ChatMessage.Type.VIDEO);
        VideoMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), VideoMessage.class);
        ChatMessages.VideoMessage.Builder builder = ChatMessages.VideoMessage.newBuilder()
                .setId(messageBean.getId())
                .setContentType(messageBean.getContentType())
                .setSize(messageBean.getSize())
                .setDuration(messageBean.getDuration())
                .setUrl(messageBean.getUrl())
                .setMd5(messageBean.getMd5());
        if (messageBean.getThumbnail() != null) {
            builder.setThumbnail(ByteString.copyFrom(messageBean.getThumbnail()));
        }
        chatMessage.setContent(builder.build().toByteString());
    }

    /**
     * 填充 Contacts 类型消息二进制内容
     */
    private static void fillContactsBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // The card's type, id and UTF-8 name are always set. The extra field is filled differently
        // for the two card kinds, as the comment below notes.
        chatMessage.setType(ChatMessages.ChatMessage.Type.CONTACTS);
        CardMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), CardMessage.class);
        ChatMessages.ContactsMessage.Builder contactsBuilder = ChatMessages.ContactsMessage.newBuilder()
                .setTypeValue(messageBean.getType())
                .setId(messageBean.getId())
                .setName(ByteString.copyFromUtf8(messageBean.getName()));

        //群名片和个人名片 extra 的类型不一样
        if (2 == messageBean.getType()) {//群名片会存在 totalUser
            // A group card with totalUser 25 sends extra as the text "25". fillContactsContent
            // turns that text back into 25 with Integer.valueOf.
            contactsBuilder.setExtra(ByteString.copyFromUtf8(String.valueOf(messageBean.getTotalUser())));
        } else {
            if (messageBean.getExtra() != null) {
                // For other cards the stored extra holds JSON bytes of a UserExtra. It is
                // re-encoded as a protobuf UserExtra: type always, introduction and username only
                // when non-empty. When the stored extra is null, no extra is sent.
                UserExtra extraBean = JsonUtils.fromJson(new String(messageBean.getExtra()), UserExtra.class);
                ChatMessages.ContactsMessage.UserExtra.Builder extra = ChatMessages.ContactsMessage.UserExtra.newBuilder();
                extra.setType(extraBean.getType());

                if (!TextUtils.isEmpty(extraBean.getIntroduction())){
                    extra.setIntroduction(ByteString.copyFromUtf8(extraBean.getIntroduction()));
                }

                if (!TextUtils.isEmpty(extraBean.getUserName())){
                    extra.setUsername(extraBean.getUserName());
                }

                contactsBuilder.setExtra(extra.build().toByteString());
            }
        }

        // The avatar is added only when non-empty, for both card kinds.
        if (!TextUtils.isEmpty(messageBean.getAvatar())) {
            contactsBuilder.setAvatar(messageBean.getAvatar());
        }


        chatMessage.setContent(contactsBuilder.build().toByteString());
    }

    /**
     * 填充 Location 类型消息二进制内容
     */
    private static void fillLocationBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // Longitude and latitude are numbers. Title and address go as UTF-8 bytes and the map
        // image as raw bytes, all in a single LocationMessage.
        chatMessage.setType(ChatMessages.ChatMessage.Type.LOCATION);
        LocationMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), LocationMessage.class);
        chatMessage.setContent(ChatMessages.LocationMessage.newBuilder()
                .setLongitude(messageBean.getLongitude())
                .setLatitude(messageBean.getLatitude())
                .setTitle(ByteString.copyFromUtf8(messageBean.getTitle()))
                .setLocation(ByteString.copyFromUtf8(messageBean.getLocation()))
                .setImage(ByteString.copyFrom(messageBean.getImage()))
                .build().toByteString());
    }

    /**
     * 填充 Emoticon 类型消息二进制内容
     */
    private static void fillEmoticonBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // The debug lines dump every emoticon field before encoding; the image is logged by length
        // only.
        chatMessage.setType(ChatMessages.ChatMessage.Type.EMOTICON);
        EmojiMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), EmojiMessage.class);
        LogUtils.logDebug("extractEmotionMessage:getId()==>" + messageBean.getId());
        LogUtils.logDebug("extractEmotionMessage:getContentType()==> " + messageBean.getContentType());
        LogUtils.logDebug("extractEmotionMessage:getSize()==> " + messageBean.getSize());
        LogUtils.logDebug("extractEmotionMessage:getWidth()==> " + messageBean.getWidth());
        LogUtils.logDebug("extractEmotionMessage:getHeight()==> " + messageBean.getHeight());
        LogUtils.logDebug("extractEmotionMessage:getImage().length==> " + (messageBean.getImage() != null ? messageBean.getImage().length : "null"));
        LogUtils.logDebug("extractEmotionMessage:getUrl()==> " + messageBean.getUrl());
        LogUtils.logDebug("extractEmotionMessage:getMd5()==> " + messageBean.getMd5());
        LogUtils.logDebug("extractEmotionMessage:getExtra()==> " + messageBean.getExtra());
        // Content type, size and dimensions are always set. Id, url, extra, md5 and image are each
        // added only when non-null.
        ChatMessages.EmoticonMessage.Builder builder = ChatMessages.EmoticonMessage.newBuilder()
                .setContentType(messageBean.getContentType())
                .setSize(messageBean.getSize())
                .setWidth(messageBean.getWidth())
                .setHeight(messageBean.getHeight());
        if (messageBean.getId() != null) {
            builder.setId(messageBean.getId());
        }
        if (messageBean.getUrl() != null) {
            builder.setUrl(messageBean.getUrl());
        }
        if (messageBean.getExtra() != null) {
            // The stored extra holds JSON bytes of an EmotionExtra. Only its native flag is copied
            // into the protobuf extra, and fillEmoticonContent rebuilds the JSON from that flag.
            EmotionExtra extraBean = JsonUtils.fromJson(new String(messageBean.getExtra()), EmotionExtra.class);
            ChatMessages.EmoticonMessage.EmotionExtra.Builder emoticonExtra = ChatMessages.EmoticonMessage.EmotionExtra.newBuilder();
            emoticonExtra.setNative(extraBean.isNative());
            builder.setExtra(emoticonExtra.build().toByteString());
        }
        if (messageBean.getMd5() != null) {
            builder.setMd5(messageBean.getMd5());
        }
        if (messageBean.getImage() != null) {
            builder.setImage(ByteString.copyFrom(messageBean.getImage()));
        }

        chatMessage.setContent(builder.build().toByteString());
    }

    /**
     * 填充 Url 类型消息二进制内容
     */
    private static void fillUrlBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // Title, description and url are set only when non-empty, and the image only when
        // non-null. The kind number is written last.
        chatMessage.setType(ChatMessages.ChatMessage.Type.URL);
        URLMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), URLMessage.class);
        ChatMessages.UrlMessage.Builder builder = ChatMessages.UrlMessage.newBuilder();
        if (!TextUtils.isEmpty(messageBean.getTitle())) {
            builder.setTitle(ByteString.copyFromUtf8(messageBean.getTitle()));
        }
        if (!TextUtils.isEmpty(messageBean.getDescription())) {
            builder.setDescription(ByteString.copyFromUtf8(messageBean.getDescription()));
        }
        if (!TextUtils.isEmpty(messageBean.getUrl())) {
            builder.setUrl(messageBean.getUrl());
        }
        if (messageBean.getImage() != null) {
            builder.setImage(ByteString.copyFrom(messageBean.getImage()));
        }

        if(messageBean.getExtra()!=null){
            // The raw extra bytes are set first as a fallback. When the bean is a card, an article
            // share or a topic, the typed protobuf extra below replaces them, so the raw bytes go
            // out only for other kinds.
            builder.setExtra(ByteString.copyFrom(messageBean.getExtra()));

            if(messageBean.isCard()){
                //名片
                URLCardExtra cardExtra = JsonUtils.fromJson(new String(messageBean.getExtra()), URLCardExtra.class);
                ChatMessages.UrlMessage.ECardExtra.Builder eCardExtra = ChatMessages.UrlMessage.ECardExtra.newBuilder();
                if(!TextUtils.isEmpty(cardExtra.getUserId())){
                    eCardExtra.setUserId(cardExtra.getUserId());
                }
                if(!TextUtils.isEmpty(cardExtra.getUserAvatar())){
                    eCardExtra.setUserAvatar(cardExtra.getUserAvatar());
                }

                if(!TextUtils.isEmpty(cardExtra.getUserNickname())){
                    eCardExtra.setUserNickname(ByteString.copyFromUtf8(cardExtra.getUserNickname()));
                }
                builder.setExtra(eCardExtra.build().toByteString());

            }else if(messageBean.isArticleShare()){
                // Article-share extra: user id, avatar and nickname are optional as for cards,
                // while the article id and type are always copied.
                URLArticleShareExtra articleShare = JsonUtils.fromJson(new String(messageBean.getExtra()), URLArticleShareExtra.class);
                ChatMessages.UrlMessage.WowExtra.Builder eArticleExtra = ChatMessages.UrlMessage.WowExtra.newBuilder();

                if(!TextUtils.isEmpty(articleShare.getUserId())){
                    eArticleExtra.setUserId(articleShare.getUserId());
                }

                if(!TextUtils.isEmpty(articleShare.getUserAvatar())){
                    eArticleExtra.setUserAvatar(articleShare.getUserAvatar());
                }

                if(!TextUtils.isEmpty(articleShare.getUserNickname())){
                    eArticleExtra.setUserNickname(ByteString.copyFromUtf8(articleShare.getUserNickname()));
                }
                // Id and type are chained onto the builder without checks, unlike the optional
                // user fields above.
                eArticleExtra.setId(articleShare.getId()).setType(articleShare.getType());
                builder.setExtra(eArticleExtra.build().toByteString());
            }else if(messageBean.isWowTopic()){
                // When fromJson yields null, the raw extra set above is kept unchanged.
                WowTopicExtra wowTopicExtra = JsonUtils.fromJson(new String(messageBean.getExtra()), WowTopicExtra.class);
                if(wowTopicExtra!=null){
                    ChatMessages.UrlMessage.WowTopicExtra.Builder wowTopicExtraItem = ChatMessages.UrlMessage.WowTopicExtra.newBuilder();
                    wowTopicExtraItem.setId(wowTopicExtra.getId());
                    // Each topic content becomes one TopicContent, in the original order. Language
                    // and UTF-8 content are always set, and the description only when non-empty.
                    for (WowTopicExtra.Contents contents : wowTopicExtra.getContents()) {
                        ChatMessages.UrlMessage.WowTopicExtra.TopicContent.Builder wowTopicContentItem = ChatMessages.UrlMessage.WowTopicExtra.TopicContent.newBuilder();
                        wowTopicContentItem.setLang(contents.getLang());
                        wowTopicContentItem.setContent(ByteString.copyFromUtf8(contents.getContent()));
                        if(!TextUtils.isEmpty(contents.getDescription())){
                            wowTopicContentItem.setDescription(ByteString.copyFromUtf8(contents.getDescription()));
                        }
                        wowTopicExtraItem.addContents(wowTopicContentItem.build());
                    }
                    builder.setExtra(wowTopicExtraItem.build().toByteString());
                }
            }
        }

        // The URL kind is sent as a number. fillUrlContent reads it to decide how to decode extra:
        // 1 card, 2 article share, 3 gift, 4 topic, and anything else keeps the raw bytes.
        builder.setTypeValue(messageBean.getType());
        chatMessage.setContent(builder.build().toByteString());
    }

    /**
     * 填充 File 类型消息二进制内容
     */
    private static void fillFileBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // Id, content type, size, url and md5 are copied directly. The file name always goes as
        // UTF-8 bytes.
        chatMessage.setType(ChatMessages.ChatMessage.Type.FILE);
        FileMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), FileMessage.class);
        chatMessage.setContent(ChatMessages.FileMessage.newBuilder()
                .setId(messageBean.getId())
                .setContentType(messageBean.getContentType())
                .setSize(messageBean.getSize())
                .setFileName(ByteString.copyFromUtf8(TextUtils.isEmpty(messageBean.getFileName()) ? "Unknown file" : //空字符串时设置为 Unknown file
                        messageBean.getFileName()))
                .setUrl(messageBean.getUrl())
                .setMd5(messageBean.getMd5())
                .build().toByteString());
    }

    /**
     * 填充 RandomMiniGame类型消息二进制内容
     */
    private static void fillRandomMiniGameBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage) {
        // A mini-game payload holds only its numeric type and the number value.
        chatMessage.setType(ChatMessages.ChatMessage.Type.RANDOM_MINI_GAME);
        GameMessage messageBean = JsonUtils.fromJson(userMessage.getContent(), GameMessage.class);
        chatMessage.setContent(ChatMessages.RandomMiniGameMessage.newBuilder()
                .setTypeValue(messageBean.getType())
                .setNumber(messageBean.getNumber())
                .build().toByteString());
    }

    /**
     * Rich text travels like plain text, as raw UTF-8 bytes. On receipt, buildGroupMessage renders
     * it through AtHtml.fromHtml to build a group message's search text.
     */
    private static void fillRichTextBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage){
        chatMessage.setType(ChatMessages.ChatMessage.Type.RICH_TEXT);
        chatMessage.setContent(ByteString.copyFromUtf8(userMessage.getContent()));
    }

    /**
     * Each InfoData becomes one item, in list order. Its type is always set, and title, image,
     * description and url only when non-empty. A null or empty list still sends an InfoUrlMessage,
     * just with no items.
     */
    private static void fillInfoUrlBuilder(ChatMessages.ChatMessage.Builder chatMessage, UserMessage userMessage){
        chatMessage.setType(ChatMessages.ChatMessage.Type.INFO_URL);
        InfoUrlMessage infoUrlMessage = JsonUtils.fromJson(userMessage.getContent(), InfoUrlMessage.class);
        ChatMessages.InfoUrlMessage.Builder infoUrlMessageBuilder = ChatMessages.InfoUrlMessage.newBuilder();
        if(infoUrlMessage.getInfoDataList()!=null && !infoUrlMessage.getInfoDataList().isEmpty()){
            for (InfoData infoData : infoUrlMessage.getInfoDataList()) {
                ChatMessages.InfoUrlMessage.InfoData.Builder infoDataBuilder = ChatMessages.InfoUrlMessage.InfoData.newBuilder().setTypeValue(infoData.getType());
                if(!TextUtils.isEmpty(infoData.getTitle())){
                    infoDataBuilder.setTitle(ByteString.copyFromUtf8(infoData.getTitle()));
                }
                if(!TextUtils.isEmpty(infoData.getImage())){
                    infoDataBuilder.setImage(infoData.getImage());
                }

                if(!TextUtils.isEmpty(infoData.getDescription())){
                    infoDataBuilder.setDescription(ByteString.copyFromUtf8(infoData.getDescription()));
                }
                if(!TextUtils.isEmpty(infoData.getUrl())){
                    // Unlike the other url fields in this class, this url is stored as UTF-8 bytes
                    // rather than as a string.
                    infoDataBuilder.setUrl(ByteString.copyFromUtf8(infoData.getUrl()));
                }
                infoUrlMessageBuilder.addItems(infoDataBuilder.build());
            }
        }
        chatMessage.setContent(infoUrlMessageBuilder.build().toByteString());
    }


    /********************************************Envelope -> PublicServer ending ********************************************/

    /********************************************PublicServer -> Envelope starting***********************************************/

    /**
     * 填充聊天消息中的文本内容
     */
    public static UserMessage fillTextContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) {
        // Decodes the bytes with the platform default charset, which on Android is UTF-8, matching
        // copyFromUtf8 on the sending side. Unlike the other content fillers it is public and
        // returns the same UserMessage, so it can be chained.
        userMessage.setContent(new String(chatMessage.getContent().toByteArray()));
        return userMessage;
    }

    /**
     * 填充聊天消息中的图片文件内容
     */
    private static void fillImageContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // The protobuf image is converted to the app bean and stored as JSON. That JSON is the
        // same form fillImageBuilder parses when the message is sent again.
        ChatMessages.ImageMessage imageMessage = ChatMessages.ImageMessage.parseFrom(chatMessage.getContent());
        ImageMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(imageMessage);
        userMessage.setContent(JsonUtils.toJson(messageBean));
    }

    /**
     * 填充聊天消息中的音频文件内容
     */
    private static void fillAudioContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        ChatMessages.AudioMessage audioMessage = ChatMessages.AudioMessage.parseFrom(chatMessage.getContent());
        AudioMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(audioMessage);
        // The received language code is passed through LanguageDetector's normalizer before the
        // bean is stored.
        messageBean.setLang(LanguageDetector.getInstance().normalizeLanguageCode(messageBean.getLang()));
        if(audioMessage.getSource()!=null){
            ChatMessages.AudioMessage.SourceUser sourceUser = audioMessage.getSource();
            messageBean.setSource(MessageEntityConverter.INSTANCE.dto2Vo(sourceUser));
        }
        userMessage.setContent(JsonUtils.toJson(messageBean));
    }

    /**
     * 填充聊天消息中的视频文件内容
     */
    private static void fillVideoContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // Same pattern as images: parse the VideoMessage, convert it and store the bean as JSON
        // content.
        ChatMessages.VideoMessage videoMessage = ChatMessages.VideoMessage.parseFrom(chatMessage.getContent());
        VideoMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(videoMessage);
        userMessage.setContent(JsonUtils.toJson(messageBean));
    }

    /**
     * 填充聊天消息中的自定义表情内容
     */
    private static void fillEmoticonContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // The converter output gets its extra rebuilt separately. The protobuf extra is parsed as
        // an EmotionExtra and re-encoded as JSON bytes, reversing fillEmoticonBuilder.
        ChatMessages.EmoticonMessage emoticonMessage = ChatMessages.EmoticonMessage.parseFrom(chatMessage.getContent());
        EmojiMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(emoticonMessage);
        // An empty extra field parses to the default EmotionExtra, so a missing extra is stored as
        // native false rather than causing an error.
        ChatMessages.EmoticonMessage.EmotionExtra emotionExtra = ChatMessages.EmoticonMessage.EmotionExtra.parseFrom(emoticonMessage.getExtra());
        EmotionExtra emotionExtraBean = new EmotionExtra();
        emotionExtraBean.setNative(emotionExtra.getNative());
        messageBean.setExtra(JsonUtils.toJson(emotionExtraBean).getBytes());
        userMessage.setContent(JsonUtils.toJson(messageBean));
    }

    /**
     * 填充聊天消息中的 URL 内容
     */
    private static void fillUrlContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // The URL kind number decides how extra is decoded. Each typed branch re-encodes it as
        // JSON bytes, the form fillUrlBuilder reads back through isCard, isArticleShare and
        // isWowTopic.
        ChatMessages.UrlMessage urlMessage = ChatMessages.UrlMessage.parseFrom(chatMessage.getContent());
        URLMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(urlMessage);
        // Card extras are parsed as ECardExtra and stored as URLCardExtra JSON.
        if (urlMessage.getTypeValue() == 1) {
            // 名片
            ChatMessages.UrlMessage.ECardExtra eCardExtra = ChatMessages.UrlMessage.ECardExtra.parseFrom(urlMessage.getExtra());
            URLCardExtra cardExtraBean = MessageEntityConverter.INSTANCE.dto2Vo(eCardExtra);
            messageBean.setExtra(JsonUtils.toJson(cardExtraBean).getBytes());
        }else if(urlMessage.getTypeValue()==2){
            //文章分享
            ChatMessages.UrlMessage.WowExtra eArticleShareExtra = ChatMessages.UrlMessage.WowExtra.parseFrom(urlMessage.getExtra());
            URLArticleShareExtra articleShareExtra = MessageEntityConverter.INSTANCE.dto2Vo(eArticleShareExtra);
            messageBean.setExtra(JsonUtils.toJson(articleShareExtra).getBytes());
        }else if(urlMessage.getTypeValue()==3){
            //礼物消息
            userMessage.setType(13);
            // Gifts arrive as URL kind 3. The local type is changed to 13 and the method returns
            // early, so the gift bean becomes the content and the URL bean and URL search text are
            // skipped.
            fillGiftContent(urlMessage.getExtra(),userMessage);
            return;
        }else if(urlMessage.getTypeValue()==4){
            //wow 话题分享
            ChatMessages.UrlMessage.WowTopicExtra wowTopicExtra = ChatMessages.UrlMessage.WowTopicExtra.parseFrom(urlMessage.getExtra());
            // The topic is rebuilt by hand: its id, then each content converted in order into a
            // new list.
            WowTopicExtra wowTopicExtraBean = new WowTopicExtra();
            wowTopicExtraBean.setId(wowTopicExtra.getId());
            List<WowTopicExtra.Contents> contentsList = new ArrayList<>();
            for (int i = 0; i < wowTopicExtra.getContentsCount(); i++) {
                ChatMessages.UrlMessage.WowTopicExtra.TopicContent topicContent = wowTopicExtra.getContents(i);
                WowTopicExtra.Contents contentBean = MessageEntityConverter.INSTANCE.dto2Vo(topicContent);
                contentsList.add(contentBean);
            }
            wowTopicExtraBean.setContents(contentsList);
            messageBean.setExtra(JsonUtils.toJson(wowTopicExtraBean).getBytes());
        } else {
            // For other kinds, the extra bytes are stored exactly as received.
            messageBean.setExtra(urlMessage.getExtra().toByteArray());
        }

        userMessage.setContent(JsonUtils.toJson(messageBean));
        // The search text is the title followed by the description after DBConstants.formatDesc.
        userMessage.setSearchContent(messageBean.getTitle() + DBConstants.formatDesc(messageBean.getDescription()));
    }

    /**
     * 填充聊天消息中的文件内容
     */
    private static void fillFileContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // File content is stored as JSON, and the file name alone becomes the search text.
        ChatMessages.FileMessage fileMessage = ChatMessages.FileMessage.parseFrom(chatMessage.getContent());
        FileMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(fileMessage);
        userMessage.setContent(JsonUtils.toJson(messageBean));
        // The sending side sends an empty name as "Unknown file", so such a file becomes
        // searchable under that text.
        userMessage.setSearchContent(messageBean.getFileName());
    }

    /**
     * 填充聊天消息中的联系人内容
     */
    private static void fillContactsContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // The converter covers the common card fields. Extra is then decoded by card type, and
        // only user cards supply an introduction.
        ChatMessages.ContactsMessage contactsMessage = ChatMessages.ContactsMessage.parseFrom(chatMessage.getContent());
        CardMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(contactsMessage);

        // Stays empty unless the card is a user card, so for other cards formatDesc gets an empty
        // string.
        String introduction = "";
        //如果是 user
        if (contactsMessage.getType() == ChatMessages.ContactsMessage.Type.USER) {
            ChatMessages.ContactsMessage.UserExtra userExtra = ChatMessages.ContactsMessage.UserExtra.parseFrom(contactsMessage.getExtra());
            UserExtra extra = MessageEntityConverter.INSTANCE.dto2Vo(userExtra);
            messageBean.setExtra(JsonUtils.toJson(extra).getBytes());
            introduction = extra.getIntroduction();
        } else if (contactsMessage.getType() != ChatMessages.ContactsMessage.Type.ROOM) {
            // Other non-user cards read extra as an Int64Value and store its serialized bytes as
            // the local extra; a ROOM card's extra is the member count as text, read below.
            Int64Value int64Value = Int64Value.parseFrom(contactsMessage.getExtra());
            messageBean.setExtra(int64Value.toByteArray());
        }
        // Group cards carry their member count as text. For example, extra bytes "25" set
        // totalUser to 25, while an empty extra leaves totalUser unset.
        if (contactsMessage.getType() == ChatMessages.ContactsMessage.Type.ROOM) {
            String content = new String(contactsMessage.getExtra().toByteArray());
            if (!TextUtils.isEmpty(content)) {
                messageBean.setTotalUser(Integer.valueOf(content));
            }
        }
        userMessage.setContent(JsonUtils.toJson(messageBean));
        // The search text is the card name followed by the formatted introduction.
        userMessage.setSearchContent(messageBean.getName() + DBConstants.formatDesc(introduction));
    }

    /**
     * 填充聊天消息中的地址内容
     */
    private static void fillLocationContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // Parse, convert and store as JSON, the form fillLocationBuilder reads back.
        ChatMessages.LocationMessage locationMessage = ChatMessages.LocationMessage.parseFrom(chatMessage.getContent());
        LocationMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(locationMessage);
        userMessage.setContent(JsonUtils.toJson(messageBean));
    }

    /**
     * 填充聊天消息中的随机小游戏内容
     */
    private static void fillRandomMiniGameContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // The mini-game type and number are stored as JSON through the converter.
        ChatMessages.RandomMiniGameMessage randomMiniGameMessage = ChatMessages.RandomMiniGameMessage.parseFrom(chatMessage.getContent());
        GameMessage messageBean = MessageEntityConverter.INSTANCE.dto2Vo(randomMiniGameMessage);
        userMessage.setContent(JsonUtils.toJson(messageBean));
    }

    private static void fillRichTextContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // Same decoding as plain text: the bytes become a string with the default charset.
        String content = new String(chatMessage.getContent().toByteArray());
        userMessage.setContent(content);
    }

    private static void fillInfoUrlContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        ChatMessages.InfoUrlMessage infoUrlMessage = ChatMessages.InfoUrlMessage.parseFrom(chatMessage.getContent());
        // Starts from an empty list, so the stored JSON always holds a list, even when no items
        // arrived.
        InfoUrlMessage infoUrlMessageBean = new InfoUrlMessage();
        infoUrlMessageBean.setInfoDataList(new ArrayList<>());
        for (ChatMessages.InfoUrlMessage.InfoData infoData : infoUrlMessage.getItemsList()) {
            InfoData infoDataBean = MessageEntityConverter.INSTANCE.dto2Vo(infoData);
            infoUrlMessageBean.getInfoDataList().add(infoDataBean);
        }
        userMessage.setContent(JsonUtils.toJson(infoUrlMessageBean));
    }

    private static void fillAnswerData(ChatMessages.CallMessage.Answer answer, CallMessage<Answer> callMessage) {
        // Only the description is carried over into a new Answer, the reverse of
        // fillAnswerBuilder.
        Answer answer1 = new Answer();
        answer1.setDescription(answer.getDescription());
        callMessage.setData(answer1);
    }

    private static void fillOfferData(ChatMessages.CallMessage.Offer offer, CallMessage<Offer> callMessage) {
        // Only the description is carried over into a new Offer, the reverse of fillOfferBuilder.
        Offer offer1 = new Offer();
        offer1.setDescription(offer.getDescription());
        callMessage.setData(offer1);
    }

    private static void fillIceUpdateData(ChatMessages.CallMessage.IceUpdate iceUpdate, CallMessage<IceUpdate> callMessage) {
        // Copies mid, line index and sdp into a new IceUpdate, mirroring fillIceUpdateBuilder.
        IceUpdate iceUpdate1 = new IceUpdate();
        iceUpdate1.setSdpMid(iceUpdate.getSdpMid());
        iceUpdate1.setSdpMlineIndex(iceUpdate.getSdpMlineIndex());
        iceUpdate1.setSdp(iceUpdate.getSdp());
        callMessage.setData(iceUpdate1);
    }

    private static void fillForwardData(ChatMessages.CallMessage.Forward forward, CallMessage<ForwardData> callMessage) {
        // reachable is copied as received, and the forwarded payload is turned back from bytes
        // into a string.
        ForwardData data = new ForwardData();
        data.setReachable(forward.getReachable());
        // An absent data field gives empty bytes and therefore an empty string, not null.
        data.setData(new String(forward.getData().toByteArray()));
        callMessage.setData(data);
    }

    /**
     * 填充聊天消息中的通话内容
     */
    private static void fillCallContent(ChatMessages.ChatMessage chatMessage, UserMessage userMessage) throws InvalidProtocolBufferException {
        // The outer CallMessage's type decides which nested message the data bytes hold. Offer,
        // answer, ICE update and forward payloads are parsed and converted.
        ChatMessages.CallMessage callMessage = ChatMessages.CallMessage.parseFrom(chatMessage.getContent());
        CallMessage callMessage1 = null;
        switch (callMessage.getType()) {
            case OFFER:
                ChatMessages.CallMessage.Offer offer = ChatMessages.CallMessage.Offer.parseFrom(callMessage.getData());
                callMessage1 = new CallMessage<Offer>();
                fillOfferData(offer, callMessage1);
                break;
            case ANSWER:
                ChatMessages.CallMessage.Answer answer = ChatMessages.CallMessage.Answer.parseFrom(callMessage.getData());
                callMessage1 = new CallMessage<Answer>();
                fillAnswerData(answer, callMessage1);
                break;
            case UPDATE:
                ChatMessages.CallMessage.IceUpdate iceUpdate = ChatMessages.CallMessage.IceUpdate.parseFrom(callMessage.getData());
                callMessage1 = new CallMessage<IceUpdate>();
                fillIceUpdateData(iceUpdate, callMessage1);
                break;
            case REJECT:
            case HANGUP:
            case BUSY:
            case FAILED:
                // Reject, hang-up, busy and failed carry no payload, so an empty CallMessage is
                // used just to hold the type and token.
                callMessage1 = new CallMessage<Answer>();
                break;
            case FORWARD:
                ChatMessages.CallMessage.Forward forward = ChatMessages.CallMessage.Forward.parseFrom(callMessage.getData());
                callMessage1 = new CallMessage<ForwardData>();
                fillForwardData(forward, callMessage1);
                break;
        }
        // The numeric call type and the token are copied onto the bean, which is then stored as
        // JSON content.
        callMessage1.setType(callMessage.getTypeValue());
        callMessage1.setToken(callMessage.getToken());
        userMessage.setContent(JsonUtils.toJson(callMessage1));
    }

    // 专门给礼物提供的填充内容方法
    private static void fillGiftContent(ByteString content,UserMessage userMessage) throws InvalidProtocolBufferException {
        // The converter fills the gift's other fields. The names are rebuilt below from their byte
        // form.
        ChatMessages.GiftMessage giftMessage = ChatMessages.GiftMessage.parseFrom(content);
        GiftMessage giftMessageBean = MessageEntityConverter.INSTANCE.dto2Vo(giftMessage);
        List<GiftName> giftNames = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Each name is decoded once for the (lang, name) pair kept in the bean and again for the
        // plain list used for search.
        for (ChatMessages.GiftMessage.GiftName name : giftMessage.getNamesList()) {
            giftNames.add(new GiftName(name.getLang(),new String(name.getName().toByteArray())));
            names.add(new String(name.getName().toByteArray()));
        }
        giftMessageBean.setNames(giftNames);
        userMessage.setContent(JsonUtils.toJson(giftMessageBean));
        // All decoded names are joined by DBConstants.formatSearchName into one search string. For
        // example, a gift named in two languages can be found by either name.
        userMessage.setSearchContent(DBConstants.formatSearchName(names.toArray(new String[]{})));
    }

    /**
     * 填充通知内容到 Notice 对象中
     */
    private static <T extends Parcelable> void attachNotice(T data, int type, Envelope envelope) {
        // Incoming notices other than room notices, and the local offline envelope, are attached
        // here. The envelope becomes type 2 and gets a new Notice holding the data under the given
        // notice type. The Parcelable bound restricts what can be attached.
        Notice notice = new Notice<T>();
        notice.setType(type);
        notice.setData(data);
        // Type 2 is the envelope type for notices, while handleChatMessage uses type 1 for
        // messages.
        envelope.setType(2);
        envelope.setNotice(notice);
    }

    /**
     * 填充聊天消息
     */
    private static void handleChatMessage(ChatMessages.ChatMessage chatMessage, Envelope envelope) {
        try {
            // The header fields are converted first. The switch then replaces the content with a
            // decoded form, mostly JSON.
            UserMessage userMessage = MessageEntityConverter.INSTANCE.dto2Vo(chatMessage);

            switch (chatMessage.getType()) {
                case TEXT:
                    fillTextContent(chatMessage, userMessage);
                    break;
                case IMAGE:
                    fillImageContent(chatMessage, userMessage);
                    break;
                case AUDIO:
                    fillAudioContent(chatMessage, userMessage);
                    break;
                case VIDEO:
                    fillVideoContent(chatMessage, userMessage);
                    break;
                case FILE:
                    fillFileContent(chatMessage, userMessage);
                    break;
                case CONTACTS:
                    fillContactsContent(chatMessage, userMessage);
                    break;
                case LOCATION:
                    fillLocationContent(chatMessage, userMessage);
                    break;
                case EMOTICON:
                    fillEmoticonContent(chatMessage, userMessage);
                    break;
                case URL:
                    fillUrlContent(chatMessage, userMessage);
                    break;
                case RANDOM_MINI_GAME:
                    fillRandomMiniGameContent(chatMessage, userMessage);
                    break;
                case RICH_TEXT:
                    fillRichTextContent(chatMessage, userMessage);
                    break;
                case INFO_URL:
                    fillInfoUrlContent(chatMessage, userMessage);
                    break;
                case VOICE_CALL:
                case VIDEO_CALL:
                    fillCallContent(chatMessage, userMessage);
                    break;
                case GIFT:
                    // A direct GIFT frame decodes the same payload as a gift inside a URL message,
                    // but here the type comes from the converted header; only the URL path forces
                    // type 13.
                    fillGiftContent(chatMessage.getContent(),userMessage);
                    break;

                default:
                    LogUtils.logDebug("该聊天消息类型暂未匹配到相应处理机制");
                    // For unknown types the raw bytes are kept as text, so the content is
                    // preserved even though it is not understood.
                    userMessage.setContent(new String(chatMessage.getContent().toByteArray()));
                    break;
            }

            envelope.setType(1);
            // The envelope is set only after the content decoded without error. If an exception
            // was thrown earlier, the catch below leaves the envelope untouched. An empty
            // fromRoomId marks a private message; otherwise the message is rebuilt as a
            // GroupMessage with room data.
            if(TextUtils.isEmpty(chatMessage.getFromRoomId())){
                envelope.setMessage(userMessage);
            }else{
                // 群消息
                GroupMessage groupMessage = buildGroupMessage(userMessage, chatMessage);
                envelope.setGroupMessage(groupMessage);
            }
        } catch (Exception e) {
            LogUtils.logDebug("填充聊天消息发生错误：" + e.getMessage());
        }

    }

    /**
     * 填充 MessageNotice 消息到 notice 对象中
     */
    private static void handleChatMessageNotice(WebSocketProtos.ChatMessageNoticeMessage chatMessageNoticeMessage, Envelope envelope) {
        // The converted notice is attached as type 7, the type toWebSocketMessage sends back out
        // as CHAT_MESSAGE_NOTICE.
        MessageNotice wrap = MessageEntityConverter.INSTANCE.dto2Vo(chatMessageNoticeMessage);
        attachNotice(wrap, 7, envelope);
    }

    /**
     * 填充 RoomNotice 消息到 notice 对象中
     */
    private static void handleRoomNotice(WebSocketProtos.RoomNoticeMessage roomNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {

        // Each room sub-type's data bytes are parsed into their own message and wrapped in a
        // RoomNotice. After the switch, the outer room fields are copied onto whichever wrapper
        // was built, and the result is attached as notice type 9.
        Notice notice = new Notice();
        RoomNotice roomNoticeWrap=null;
        // The builders return wrappers holding only the payload; room id, name, icon, type and
        // timestamp are added after the switch.
        switch (roomNoticeMessage.getType()){
            case USER_JOIN:
                //用户加入群聊
                roomNoticeWrap=buildJoinNotice(WebSocketProtos.RoomNoticeMessage.JoinMessage.parseFrom(roomNoticeMessage.getData()));
                break;
            case USER_DELETE:
                roomNoticeWrap=buildDeleteNotice(WebSocketProtos.RoomNoticeMessage.DeleteMessage.parseFrom(roomNoticeMessage.getData()));
                break;
            case ROOM_TRANSFER:
                roomNoticeWrap=buildRoomTransferNotice(WebSocketProtos.RoomNoticeMessage.TransferMessage.parseFrom(roomNoticeMessage.getData()));
                break;
            case USER_QUIT:
                roomNoticeWrap=buildUserQuitNotice(WebSocketProtos.RoomNoticeMessage.UserData.parseFrom(roomNoticeMessage.getData()));
                break;
            case ROOM_ICON_UPDATE:
            case ROOM_NAME_UPDATE:
                // Icon and name updates share one payload shape holding the old and new values.
                roomNoticeWrap=buildDataUpdatedNotice(WebSocketProtos.RoomNoticeMessage.DataUpdatedMessage.parseFrom(roomNoticeMessage.getData()));
                break;
            case LOCKED:
                //群锁
                roomNoticeWrap = new RoomNotice<>();
                break;
            case NOTICE:
                roomNoticeWrap=buildGroupAnnouncementNotice(WebSocketProtos.RoomNoticeMessage.NoticeMessage.parseFrom(roomNoticeMessage.getData()));
                break;
            case ROOM_NICKNAME_UPDATE:
                roomNoticeWrap=buildGroupCardUpdateNotice(WebSocketProtos.RoomNoticeMessage.RoomNicknameUpdatedMessage.parseFrom(roomNoticeMessage.getData()));
                break;
            case UNKNOWN:
                //不处理直接忽略
                Log.d(TAG, "未知的群消息通知类型，跳过处理");
            default:
                break;
        }
        roomNoticeWrap.setRoomId(roomNoticeMessage.getRoomId());
        // The room name arrives as bytes and is decoded into a string, the reverse of copyFromUtf8
        // in toRoomNoticeProto.
        roomNoticeWrap.setRoomName(new String(roomNoticeMessage.getRoomName().toByteArray()));
        roomNoticeWrap.setRoomIcon(roomNoticeMessage.getRoomIcon());
        roomNoticeWrap.setType(roomNoticeMessage.getTypeValue());
        roomNoticeWrap.setTimestamp(roomNoticeMessage.getTimestamp());
        // Built by hand here, but the result matches what attachNotice would give for type 9: a
        // notice holding the wrapper, in a type-2 envelope.
        notice.setType(9);
        notice.setData(roomNoticeWrap);
        envelope.setType(2);
        envelope.setNotice(notice);
    }

    /**
     * Every user-notice handler follows one pattern: copy the outer type number, parse the data
     * bytes into the sub-message, convert it and attach it as notice type 8. Consumers tell them
     * apart by the UserNotice type.
     */
    private static void handleNewMoment(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.NewMomentData userNoticeData = WebSocketProtos.UserNoticeMessage.NewMomentData.parseFrom(userNoticeMessage.getData().toByteArray());
        userNotice.setData(MessageEntityConverter.INSTANCE.dto2Vo(userNoticeData));
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * Pending friend requests follow the shared pattern, with the payload converted by
     * MessageEntityConverter.
     */
    private static void handlePendingFriend(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.PendingFriendData pendingFriendData = WebSocketProtos.UserNoticeMessage.PendingFriendData.parseFrom(userNoticeMessage.getData().toByteArray());
        userNotice.setData(MessageEntityConverter.INSTANCE.dto2Vo(pendingFriendData));
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * New contacts follow the shared pattern, with the contact's data converted by
     * MessageEntityConverter.
     */
    private static void handleNewContact(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.ContactUserData contactUserData = WebSocketProtos.UserNoticeMessage.ContactUserData.parseFrom(userNoticeMessage.getData().toByteArray());
        userNotice.setData(MessageEntityConverter.INSTANCE.dto2Vo(contactUserData));
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * The conversation change is copied field by field into a ConversationChangedData: id, target
     * id, target type and change type as a number.
     */
    private static void handleConversationChanged(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.ConversationChangedData contactUserData = WebSocketProtos.UserNoticeMessage.ConversationChangedData.parseFrom(userNoticeMessage.getData().toByteArray());
        ConversationChangedData data=new ConversationChangedData();
        data.setId(contactUserData.getId());
        data.setTargetId(contactUserData.getTargetId());
        data.setTargetType(contactUserData.getTargetType());
        data.setType(contactUserData.getTypeValue());
        userNotice.setData(data);
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * Shared by moment and community notices. Every header field is copied by hand, and the
     * nickname is decoded from bytes. Only a notice whose data type is 1 carries a comment extra;
     * other types leave extra unset.
     */
    private static void handleNewMomentNotice(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.NewMomentNoticeData data = WebSocketProtos.UserNoticeMessage.NewMomentNoticeData.parseFrom(userNoticeMessage.getData().toByteArray());
        NewMomentNotice wrap = new NewMomentNotice();
        wrap.setTotal(data.getTotal());
        wrap.setType(data.getType());
        wrap.setMessageId(data.getMessageId());
        wrap.setTimestamp(data.getTimestamp());
        wrap.setMomentId(data.getMomentId());
        wrap.setMomentOwner(data.getMomentOwner());
        wrap.setFromUserId(data.getFromUserId());
        wrap.setFromUserNickname(new String(data.getFromUserNickname().toByteArray()));
        wrap.setFromUserAvatar(data.getFromUserAvatar());
        wrap.setFromUserType(data.getFromUserType());
        wrap.setFresh(data.getFresh());
        // The comment extra has its own message type inside the extra bytes and is parsed only for
        // type 1, with the comment content decoded from bytes.
        if( data.getType() == 1){
            //评论内容
            WebSocketProtos.UserNoticeMessage.NewMomentNoticeData.CommentExtra commentExtra = WebSocketProtos.UserNoticeMessage.NewMomentNoticeData.CommentExtra.parseFrom(data.getExtra());
            NewMomentNoticeCommentExtra newMomentNoticeCommentExtra = new NewMomentNoticeCommentExtra();
            newMomentNoticeCommentExtra.setCommentId(commentExtra.getCommentId());
            newMomentNoticeCommentExtra.setCommentDeleted(commentExtra.getCommentDeleted());
            newMomentNoticeCommentExtra.setCommentReplyUserId(commentExtra.getCommentReplyUserId());
            newMomentNoticeCommentExtra.setContent(new String(commentExtra.getContent().toByteArray()));
            wrap.setExtra(newMomentNoticeCommentExtra);
        }
        userNotice.setData(wrap);
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * Copies the four data versions and the offline message count, which tell the receiver what
     * needs syncing.
     */
    private static void handleUserSyncData(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.UserSyncData userSyncData = WebSocketProtos.UserNoticeMessage.UserSyncData.parseFrom(userNoticeMessage.getData().toByteArray());
        SyncDataNotice syncDataNotice = new SyncDataNotice();
        syncDataNotice.setContactsVersion(userSyncData.getContactsVersion());
        syncDataNotice.setGroupsVersion(userSyncData.getGroupsVersion());
        syncDataNotice.setConversationVersion(userSyncData.getConversationVersion());
        syncDataNotice.setOfflineMessageCount(userSyncData.getOfflineMessageCount());
        syncDataNotice.setUserSettingsVersion(userSyncData.getUserSettingsVersion());
        userNotice.setData(syncDataNotice);
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * The converter builds the task data. The name list is then converted item by item in order
     * and set on it.
     */
    private static void handleTaskCompleted(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.TaskCompletedData taskCompleted = WebSocketProtos.UserNoticeMessage.TaskCompletedData.parseFrom(userNoticeMessage.getData().toByteArray());

        TaskCompletedData taskCompletedData = MessageEntityConverter.INSTANCE.dto2Vo(taskCompleted);
        List<TaskCompletedData.TaskName> names = new ArrayList<>();
        // Each protobuf task name becomes one TaskName, keeping its index order.
        for(int i=0;i< taskCompleted.getNamesCount();i++){
            names.add(MessageEntityConverter.INSTANCE.dto2Vo(taskCompleted.getNames(i)));
        }
        taskCompletedData.setNames(names);
        userNotice.setData(taskCompletedData);
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * The changed user data follows the shared pattern and is converted in one call.
     */
    private static void handleUserDataChanged(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        UserNotice userNotice = new UserNotice();
        userNotice.setType(userNoticeMessage.getTypeValue());
        WebSocketProtos.UserNoticeMessage.UserDataChanged userDataChanged = WebSocketProtos.UserNoticeMessage.UserDataChanged.parseFrom(userNoticeMessage.getData().toByteArray());
        userNotice.setData(MessageEntityConverter.INSTANCE.dto2Vo(userDataChanged));
        attachNotice(userNotice, 8, envelope);
    }

    /**
     * Dispatches on the user-notice type, and both moment-style types share one handler. Unknown
     * types still produce a type-8 notice holding only the type number, so consumers see them
     * rather than a blank envelope.
     */
    private static void handleUserNotice(WebSocketProtos.UserNoticeMessage userNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        switch (userNoticeMessage.getType()) {
            case PENDING_FRIEND:
                handlePendingFriend(userNoticeMessage, envelope);
                break;
            case NEW_CONTACT:
                handleNewContact(userNoticeMessage, envelope);
                break;
            case NEW_MOMENT:
                handleNewMoment(userNoticeMessage, envelope);
                break;
            case NEW_MOMENT_NOTICE:
            case NEW_COMMUNITY_NOTICE:
                handleNewMomentNotice(userNoticeMessage, envelope);
                break;
            case CONVERSATION_CHANGED:
                handleConversationChanged(userNoticeMessage, envelope);
                break;
            case USER_SYNC_DATA:
                handleUserSyncData(userNoticeMessage, envelope);
                break;
            case TASK_COMPLETED:
                handleTaskCompleted(userNoticeMessage, envelope);
                break;
            case USER_DATA_CHANGED:
                handleUserDataChanged(userNoticeMessage, envelope);
                break;
            default:
                // No payload is parsed here, so an unrecognized user notice cannot fail on its
                // data bytes.
                UserNotice userNotice = new UserNotice();
                userNotice.setType(userNoticeMessage.getTypeValue());
                attachNotice(userNotice, 8, envelope);
                break;
        }
    }

    /**
     * The converted announcement becomes the RoomNotice's payload; handleRoomNotice fills in the
     * room fields.
     */
    private static RoomNotice buildGroupAnnouncementNotice(WebSocketProtos.RoomNoticeMessage.NoticeMessage noticeMessage) {
        GroupAnnouncementNotice groupAnnouncementWrap = MessageEntityConverter.INSTANCE.dto2Vo(noticeMessage);
        RoomNotice roomNotice = new RoomNotice();
        roomNotice.setData(groupAnnouncementWrap);
        return roomNotice;
    }

    /**
     * Builds the payload for a change of group nickname. User id and avatar are copied, and
     * nickname and group nickname are decoded from bytes.
     */
    private static RoomNotice buildGroupCardUpdateNotice(WebSocketProtos.RoomNoticeMessage.RoomNicknameUpdatedMessage noticeMessage) {
        GroupCardUpdateNotice cardUpdateNotice = new GroupCardUpdateNotice();
        cardUpdateNotice.setUserId(noticeMessage.getUserId());
        cardUpdateNotice.setNickname(new String(noticeMessage.getNickname().toByteArray()));
        cardUpdateNotice.setAvatar(noticeMessage.getAvatar());
        // The member's group nickname comes from the roomNickname field.
        cardUpdateNotice.setGroupCard(new String(noticeMessage.getRoomNickname().toByteArray()));
        RoomNotice roomNotice = new RoomNotice();
        roomNotice.setData(cardUpdateNotice);
        return roomNotice;
    }

    /**
     * 填充群消息
     */
    private static GroupMessage buildGroupMessage(UserMessage userMessage, ChatMessages.ChatMessage chatMessage) {
        // Header values and decoded content come from the UserMessage. Room id, name and icon,
        // uuid and the avatar and bubble frames come from the raw protobuf message.
        GroupMessage groupMessage = new GroupMessage();
        groupMessage.setId(userMessage.getId());
        groupMessage.setSeq(userMessage.getSeq());
        groupMessage.setVersion(userMessage.getVersion());
        groupMessage.setType(userMessage.getType());
        groupMessage.setRoomId(chatMessage.getFromRoomId());
        groupMessage.setFromUserId(userMessage.getFromUserId());
        groupMessage.setFromUserNickname(userMessage.getFromUserNickname());
        groupMessage.setFromUserAvatar(userMessage.getFromUserAvatar());
        groupMessage.setFromUserType(userMessage.getFromUserType());
        groupMessage.setFromDeviceVersion(userMessage.getFromDeviceVersion());
        groupMessage.setToDeviceType(userMessage.getToDeviceType());
        groupMessage.setTimestamp(userMessage.getTimestamp());
        groupMessage.setContent(userMessage.getContent());
        groupMessage.setFromRoomName(new String(chatMessage.getFromRoomName().toByteArray()));
        groupMessage.setFromRoomIcon(chatMessage.getFromRoomIcon());
        groupMessage.setUuid(chatMessage.getUuid());

        // The avatar and bubble frame values are copied straight from the protobuf message.
        groupMessage.setFromUserAvatarFrame(chatMessage.getFromUserAvatarFrame());
        groupMessage.setFromUserBubbleFrame(chatMessage.getFromUserBubbleFrame());
        groupMessage.setSearchContent(userMessage.getSearchContent());
        // For rich-text messages the search text is replaced by the plain text that
        // AtHtml.fromHtml renders from the content, overriding whatever the content filler set.
        if(groupMessage.isRichTextType()){
            groupMessage.setSearchContent(AtHtml.fromHtml(userMessage.getContent()).toString());
        }

        return groupMessage;
    }

    /**
     * The operator and every removed member are converted into UserData with nicknames decoded
     * from bytes. The list keeps the server's order.
     */
    private static RoomNotice<DeleteNotice> buildDeleteNotice(WebSocketProtos.RoomNoticeMessage.DeleteMessage deleteMessage){
        WebSocketProtos.RoomNoticeMessage.UserData operator = deleteMessage.getOperator();
        UserData operatorData = new UserData();
        operatorData.setUserId(operator.getUserId());
        operatorData.setNickname(new String(operator.getNickname().toByteArray()));
        operatorData.setAvatar(operator.getAvatar());

        List<UserData> deletedUserList = new ArrayList<>();
        // One UserData per removed member; an empty list in the frame gives an empty list in the
        // notice.
        for (WebSocketProtos.RoomNoticeMessage.UserData user : deleteMessage.getDeletedUserList()) {
            UserData userData = new UserData();
            userData.setUserId(user.getUserId());
            userData.setNickname(new String(user.getNickname().toByteArray()));
            userData.setAvatar(user.getAvatar());
            deletedUserList.add(userData);
        }
        DeleteNotice deleteNotice = new DeleteNotice();
        deleteNotice.setOperator(operatorData);
        deleteNotice.setDeletedUser(deletedUserList);
        RoomNotice roomNotice = new RoomNotice();
        roomNotice.setData(deleteNotice);
        return roomNotice;
    }

    /**
     * The payload is the single user who left; id, avatar and decoded nickname are copied.
     */
    private static RoomNotice buildUserQuitNotice(WebSocketProtos.RoomNoticeMessage.UserData data){
        UserData userData = new UserData();
        userData.setUserId(data.getUserId());
        userData.setAvatar(data.getAvatar());
        userData.setNickname(new String(data.getNickname().toByteArray()));
        RoomNotice notice = new RoomNotice();
        notice.setData(userData);
        return notice;
    }

    /**
     * A join notice holds the numeric join mode, the inviter and each joined user, with nicknames
     * decoded from bytes.
     */
    private static RoomNotice<JoinNotice> buildJoinNotice(WebSocketProtos.RoomNoticeMessage.JoinMessage joinMessage){
        WebSocketProtos.RoomNoticeMessage.UserData inviter = joinMessage.getInviter();
        UserData inviterData = new UserData();
        inviterData.setUserId(inviter.getUserId());
        inviterData.setNickname(new String(inviter.getNickname().toByteArray()));
        inviterData.setAvatar(inviter.getAvatar());

        List<UserData> joinUser = new ArrayList<>();
        for (WebSocketProtos.RoomNoticeMessage.UserData user : joinMessage.getJoinUserList()) {
            UserData userData = new UserData();
            userData.setUserId(user.getUserId());
            userData.setNickname(new String(user.getNickname().toByteArray()));
            userData.setAvatar(user.getAvatar());
            joinUser.add(userData);
        }
        JoinNotice joinNotice = new JoinNotice();
        // The mode is stored as its raw number, not as an enum.
        joinNotice.setMode(joinMessage.getModeValue());
        joinNotice.setInviter(inviterData);
        joinNotice.setJoinUser(joinUser);
        RoomNotice notice = new RoomNotice();
        notice.setData(joinNotice);
        return notice;
    }

    /**
     * A transfer notice holds the operator and the owner, each converted the same way as other
     * room users.
     */
    private static RoomNotice buildRoomTransferNotice(WebSocketProtos.RoomNoticeMessage.TransferMessage joinMessage){
        WebSocketProtos.RoomNoticeMessage.UserData operator = joinMessage.getOperator();
        UserData operatorData = new UserData();
        operatorData.setUserId(operator.getUserId());
        operatorData.setNickname(new String(operator.getNickname().toByteArray()));
        operatorData.setAvatar(operator.getAvatar());


        WebSocketProtos.RoomNoticeMessage.UserData owner = joinMessage.getOwner();
        UserData ownerData = new UserData();
        ownerData.setUserId(owner.getUserId());
        ownerData.setNickname(new String(owner.getNickname().toByteArray()));
        ownerData.setAvatar(owner.getAvatar());
        TransferNotice joinNotice = new TransferNotice();
        joinNotice.setOperator(operatorData);
        joinNotice.setOwner(ownerData);
        RoomNotice notice = new RoomNotice();
        notice.setData(joinNotice);
        return notice;
    }

    /**
     * Old and new values are both decoded from bytes; this payload serves both icon and name
     * changes.
     */
    private static RoomNotice buildDataUpdatedNotice(WebSocketProtos.RoomNoticeMessage.DataUpdatedMessage updatedMessage){
        DataUpdatedNotice dataUpdatedNotice = new DataUpdatedNotice();
        dataUpdatedNotice.setOldValue(new String(updatedMessage.getOldValue().toByteArray()));
        dataUpdatedNotice.setNewValue(new String(updatedMessage.getNewValue().toByteArray()));
        RoomNotice notice = new RoomNotice();
        notice.setData(dataUpdatedNotice);
        return notice;
    }

    /**
     * 填充 UserOffline 消息到 notice 对象中
     */
    private static void handleUserOffline(WebSocketProtos.UserOfflineMessage userOfflineMessage, Envelope envelope) {
        // The converted offline notice is attached as type 4, matching buildUserOfflineEnvelope.
        UserOfflineNotice userOfflineNotice = MessageEntityConverter.INSTANCE.dto2Vo(userOfflineMessage);
        attachNotice(userOfflineNotice, 4, envelope);
    }

    /**
     * 填充系统通知到 notice 对象中
     */
    private static <T extends Parcelable> void attachSystemNotice(T data, int type, Envelope envelope) {
        // System notices are nested twice: the payload sits in a SystemNotice with a sub-type, and
        // that is attached as notice type 5. The handlers below use sub-types 1 app version, 2
        // online devices, 3 translation and 4 app settings.
        SystemNotice notice = new SystemNotice<T>();
        notice.setType(type);
        notice.setData(data);
        attachNotice(notice, 5, envelope);
    }

    /**
     * 填充 AppSettings 消息到 notice 中
     */
    private static void handleAppSettings(WebSocketProtos.SystemNoticeMessage systemNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        // The converter builds the base settings, and two parts are then filled separately.
        WebSocketProtos.SystemNoticeMessage.AppSettings settings = WebSocketProtos.SystemNoticeMessage.AppSettings.parseFrom(systemNoticeMessage.getData());
        AppSettingsNotice notice = MessageEntityConverter.INSTANCE.dto2Vo(settings);

        // hasTranslation separates an absent translation block from a default one, so translation
        // settings are set only when the server sent them.
        if(settings.hasTranslation()){
            notice.setTranslation(MessageEntityConverter.INSTANCE.dto2Vo(settings.getTranslation()));
        }

        // The API host arrives as a JSON string. It is parsed into an ApiHost and kept only when
        // parsing yields a non-null result; otherwise the field stays as the converter left it.
        if(!TextUtils.isEmpty(settings.getApiHost())){
            AppSettingsNotice.ApiHost apiHost = JsonUtils.fromJson(settings.getApiHost(), AppSettingsNotice.ApiHost.class);
            if(apiHost!=null){
                notice.setApiHost(apiHost);
            }
        }
        attachSystemNotice(notice, 4, envelope);
    }

    /**
     * 填充 Translation 消息到 notice 中
     */
    private static void handleTranslation(WebSocketProtos.SystemNoticeMessage systemNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        // The translation result is converted in one call and attached as system sub-type 3.
        WebSocketProtos.SystemNoticeMessage.TranslationResult translationResult = WebSocketProtos.SystemNoticeMessage.TranslationResult.parseFrom(systemNoticeMessage.getData());
        attachSystemNotice(MessageEntityConverter.INSTANCE.dto2Vo(translationResult), 3, envelope);
    }

    /**
     * 填充 AppVersion 消息到 notice 中
     */
    private static void handleAppVersion(WebSocketProtos.SystemNoticeMessage systemNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        // The app version message is converted and attached as system sub-type 1.
        WebSocketProtos.SystemNoticeMessage.AppVersionMessage appVersionMessage = WebSocketProtos.SystemNoticeMessage.AppVersionMessage.parseFrom(systemNoticeMessage.getData());
        attachSystemNotice(MessageEntityConverter.INSTANCE.dto2Vo(appVersionMessage), 1, envelope);
    }

    /**
     * 填充 UserOnlineDevice 消息到 notice 中
     */
    private static void handleOnlineDevice(WebSocketProtos.SystemNoticeMessage systemNoticeMessage, Envelope envelope) throws InvalidProtocolBufferException {
        // Builds the list of online devices in the order received.
        WebSocketProtos.SystemNoticeMessage.UserOnlineDevice userOnlineDeviceMessage = WebSocketProtos.SystemNoticeMessage.UserOnlineDevice.parseFrom(systemNoticeMessage.getData());
        OnlineDeviceNotice onlineDeviceWrap = new OnlineDeviceNotice();
        List<Device> deviceBeanList = new ArrayList<>();
        for (WebSocketProtos.SystemNoticeMessage.UserOnlineDevice.Device device : userOnlineDeviceMessage.getDevicesList()) {
            Device deviceBean = new Device();
            // Only each device's type number is copied; the device bean gets no other field here.
            deviceBean.setType(device.getTypeValue());
            deviceBeanList.add(deviceBean);
        }
        onlineDeviceWrap.setDevices(deviceBeanList);
        attachSystemNotice(onlineDeviceWrap, 2, envelope);
    }

    /********************************************PublicServer -> Envelope ending *************************************************/

}
