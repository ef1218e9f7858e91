/*
 * Converts protobuf chat messages and WebSocket notices into the app's message and notice beans
 * through MapStruct, which generates the implementation of every abstract dto2Vo overload at build
 * time. Properties with matching names are copied automatically, and the explicit mappings cover
 * the rest: enums are read as their raw number through getXxxValue, text held in bytes fields is
 * decoded by byteStringToString, and binary payloads become byte arrays through toByteArray.
 * Targets marked ignore stay at their defaults in the returned bean. The overloads share no state
 * and can be called in any order.
 */
package com.syralia.remote.util;

import com.google.protobuf.ByteString;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.message.bean.AvatarOrBubbleData;
import com.syralia.lib.message.bean.ForwardSource;
import com.syralia.lib.message.bean.InfoData;
import com.syralia.lib.message.bean.NewContactData;
import com.syralia.lib.message.bean.NewMomentData;
import com.syralia.lib.message.bean.TaskCompletedData;
import com.syralia.lib.message.bean.UserData;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.LocationMessage;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;
import com.syralia.lib.message.bean.message.URLCardExtra;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.lib.message.bean.message.WowTopicExtra;
import com.syralia.lib.message.bean.notice.AppSettingsNotice;
import com.syralia.lib.message.bean.notice.AppVersionNotice;
import com.syralia.lib.message.bean.notice.GroupAnnouncementNotice;
import com.syralia.lib.message.bean.notice.MessageNotice;
import com.syralia.lib.message.bean.notice.TranslationResultNotice;
import com.syralia.lib.message.bean.notice.UserOfflineNotice;
import com.syralia.lib.message.bean.protobuf.ChatMessages;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

/**
 * The interface is package-private, so code outside this package cannot call the generated class
 * through this type.
 */
@Mapper
interface MessageEntityConverter {
    /**
     * Mappers.getMapper loads the generated implementation by naming convention and returns an
     * instance of it. Callers reach every overload through this shared constant, which is
     * implicitly public, static and final.
     */
    MessageEntityConverter INSTANCE = Mappers.getMapper(MessageEntityConverter.class);

    /**
     * Protobuf string fields that are declared as bytes arrive as ByteString, and the expressions
     * below call this for every such text field. MapStruct cannot map a ByteString (an iterable of
     * bytes) to a String, so the text is decoded here as UTF-8; a change here affects every
     * nickname, title and description at once.
     */
    default String byteStringToString(ByteString b) {
        // Protobuf getters return an empty ByteString rather than null for an unset field, so an
        // unset nickname arrives here as an empty string. The null branch only matters when this
        // method is called directly with null.
        return b == null ? null : b.toStringUtf8();
    }

    @Mappings(
            {
                    // getTypeValue yields the enum's wire number rather than the enum constant, so
                    // a number this client's enum does not know still passes through; a type of 42
                    // stays 42. The six ignored targets are not read from the protobuf message and
                    // stay at their defaults in the returned UserMessage.
                    @Mapping(target = "type", expression = "java(chatMessage.getTypeValue())"),
                    @Mapping(target = "fromUserNickname", expression = "java(byteStringToString(chatMessage.getFromUserNickname()))"),
                    @Mapping(target = "content", ignore = true),
                    @Mapping(target = "id", ignore = true),
                    @Mapping(target = "version", ignore = true),
                    @Mapping(target = "status", ignore = true),
                    @Mapping(target = "searchContent", ignore = true),
                    @Mapping(target = "extra", ignore = true),
            })
    UserMessage dto2Vo(ChatMessages.ChatMessage chatMessage);

    @Mappings(
            {
                    // When the getter returns an int, the cast sign-extends it, so -1 becomes -1L
                    // and not 4294967295. bubbleFrame below is widened the same way.
                    @Mapping(target = "avatarFrame", expression = "java((long)userDataChanged.getAvatarFrame())"),
                    @Mapping(target = "bubbleFrame", expression = "java((long)userDataChanged.getBubbleFrame())"),
            })
    AvatarOrBubbleData dto2Vo(WebSocketProtos.UserNoticeMessage.UserDataChanged userDataChanged);

    @Mappings(
            {
                    // Only the nickname needs an explicit rule; every other ForwardSource property
                    // is copied by matching name.
                    @Mapping(target = "nickname", expression = "java(byteStringToString(sourceUser.getNickname()))"),
            })
    ForwardSource dto2Vo(ChatMessages.AudioMessage.SourceUser sourceUser);

    @Mappings(
            {
                    // url is decoded as text like title and description, and type keeps the enum's
                    // raw number.
                    @Mapping(target = "type", expression = "java(infoData.getTypeValue())"),
                    @Mapping(target = "title", expression = "java(byteStringToString(infoData.getTitle()))"),
                    @Mapping(target = "description", expression = "java(byteStringToString(infoData.getDescription()))"),
                    @Mapping(target = "url", expression = "java(byteStringToString(infoData.getUrl()))"),
            })
    InfoData dto2Vo(ChatMessages.InfoUrlMessage.InfoData infoData);

    @Mappings(
            {
                    // sourceExt is not decoded as text. toByteArray copies its bytes, so an unset
                    // field gives a zero-length array rather than null. relation is stored as the
                    // enum's number.
                    @Mapping(target = "nickname", expression = "java(byteStringToString(contactUserData.getNickname()))"),
                    @Mapping(target = "relation", expression = "java(contactUserData.getRelationValue())"),
                    @Mapping(target = "sourceExt", expression = "java(contactUserData.getSourceExt().toByteArray())"),
                    @Mapping(target = "area", expression = "java(byteStringToString(contactUserData.getArea()))"),
                    @Mapping(target = "signature", expression = "java(byteStringToString(contactUserData.getSignature()))"),
            })
    NewContactData dto2Vo(WebSocketProtos.UserNoticeMessage.ContactUserData contactUserData);

    @Mappings(
            {
                    @Mapping(target = "fromUserNickname", expression = "java(byteStringToString(newMomentData.getFromUserNickname()))"),
            })
    NewMomentData dto2Vo(WebSocketProtos.UserNoticeMessage.NewMomentData newMomentData);

    @Mappings(
            {
                    // Converts a single task-name entry; the overload below ignores its names
                    // target and does not fill it.
                    @Mapping(target = "name", expression = "java(byteStringToString(taskName.getName()))"),
            })
    TaskCompletedData.TaskName dto2Vo(WebSocketProtos.UserNoticeMessage.TaskCompletedData.TaskName taskName);

    @Mappings(
            {
                    // Because names is ignored, the returned TaskCompletedData leaves it unset,
                    // and only the other properties are copied by matching name.
                    @Mapping(target = "names", ignore = true),
            })
    TaskCompletedData dto2Vo(WebSocketProtos.UserNoticeMessage.TaskCompletedData taskCompletedData);

    @Mappings(
            {
                    // A pending friend request is mapped to the general UserData bean, with both
                    // its nickname and its request message decoded as UTF-8.
                    @Mapping(target = "nickname", expression = "java(byteStringToString(pendingFriendData.getNickname()))"),
                    @Mapping(target = "message", expression = "java(byteStringToString(pendingFriendData.getMessage()))"),
            })
    UserData dto2Vo(WebSocketProtos.UserNoticeMessage.PendingFriendData pendingFriendData);

    @Mappings(
            {
                    // The audio payload is copied into a new byte array. The five ignored targets
                    // are not read from the protobuf message, so each stays at its default.
                    @Mapping(target = "audio", expression = "java(audioMessage.getAudio().toByteArray())"),
                    @Mapping(target = "lang", ignore = true),
                    @Mapping(target = "path", ignore = true),
                    @Mapping(target = "sortIndex", ignore = true),
                    @Mapping(target = "audioPath", ignore = true),
                    @Mapping(target = "audioRecognitionResult", ignore = true),
            })
    AudioMessage dto2Vo(ChatMessages.AudioMessage audioMessage);

    @Mappings(
            {
                    // extra and totalUser are not filled here. The separate UserExtra overload
                    // converts the nested user-extra message.
                    @Mapping(target = "type", expression = "java(contactsMessage.getTypeValue())"),
                    @Mapping(target = "name", expression = "java(byteStringToString(contactsMessage.getName()))"),
                    @Mapping(target = "extra", ignore = true),
                    @Mapping(target = "totalUser", ignore = true),
            })
    CardMessage dto2Vo(ChatMessages.ContactsMessage contactsMessage);

    @Mappings(
            {
                    // The emoticon image bytes are copied. extra and the path fields are left
                    // unset.
                    @Mapping(target = "image", expression = "java(emoticonMessage.getImage().toByteArray())"),
                    @Mapping(target = "extra", ignore = true),
                    @Mapping(target = "path", ignore = true),
                    @Mapping(target = "sortIndex", ignore = true),
                    @Mapping(target = "imagePath", ignore = true),

            })
    EmojiMessage dto2Vo(ChatMessages.EmoticonMessage emoticonMessage);

    @Mappings(
            {
                    // Only the file name needs decoding. path and sortIndex are left at their
                    // defaults.
                    @Mapping(target = "fileName", expression = "java(byteStringToString(fileMessage.getFileName()))"),
                    @Mapping(target = "path", ignore = true),
                    @Mapping(target = "sortIndex", ignore = true),
            })
    FileMessage dto2Vo(ChatMessages.FileMessage fileMessage);

    @Mappings(
            {
                    // The game type is carried as the enum's raw number, and every other property
                    // is copied by matching name.
                    @Mapping(target = "type", expression = "java(randomMiniGameMessage.getTypeValue())"),
            })
    GameMessage dto2Vo(ChatMessages.RandomMiniGameMessage randomMiniGameMessage);

    @Mappings(
            {
                    // names is left unset; everything else in GiftMessage is copied by matching
                    // name.
                    @Mapping(target = "names", ignore = true),
            })
    GiftMessage dto2Vo(ChatMessages.GiftMessage giftMessage);

    @Mappings(
            {
                    // The thumbnail is copied as raw bytes, while the file name is decoded as
                    // text. The three path targets and sortIndex stay unset.
                    @Mapping(target = "thumbnail", expression = "java(imageMessage.getThumbnail().toByteArray())"),
                    @Mapping(target = "fileName", expression = "java(byteStringToString(imageMessage.getFileName()))"),
                    @Mapping(target = "path", ignore = true),
                    @Mapping(target = "sortIndex", ignore = true),
                    @Mapping(target = "originalPath", ignore = true),
                    @Mapping(target = "thumbnailPath", ignore = true),

            })
    ImageMessage dto2Vo(ChatMessages.ImageMessage imageMessage);

    @Mappings(
            {
                    // The map image is copied as bytes, and title and location are decoded as
                    // text.
                    @Mapping(target = "title", expression = "java(byteStringToString(locationMessage.getTitle()))"),
                    @Mapping(target = "location", expression = "java(byteStringToString(locationMessage.getLocation()))"),
                    @Mapping(target = "image", expression = "java(locationMessage.getImage().toByteArray())"),
                    @Mapping(target = "path", ignore = true),

            })
    LocationMessage dto2Vo(ChatMessages.LocationMessage locationMessage);

    @Mappings(
            {
                    // url is not filled, so the returned URLArticleShareExtra has it at its
                    // default.
                    @Mapping(target = "userNickname", expression = "java(byteStringToString(wowExtra.getUserNickname()))"),
                    @Mapping(target = "url", ignore = true),
            })
    URLArticleShareExtra dto2Vo(ChatMessages.UrlMessage.WowExtra wowExtra);

    @Mappings(
            {
                    @Mapping(target = "userNickname", expression = "java(byteStringToString(eCardExtra.getUserNickname()))"),
            })
    URLCardExtra dto2Vo(ChatMessages.UrlMessage.ECardExtra eCardExtra);

    @Mappings(
            {
                    // Both image and imagePath exist on the target: image receives the raw bytes,
                    // and imagePath is ignored. type keeps the enum's number.
                    @Mapping(target = "title", expression = "java(byteStringToString(urlMessage.getTitle()))"),
                    @Mapping(target = "image", expression = "java(urlMessage.getImage().toByteArray())"),
                    @Mapping(target = "description", expression = "java(byteStringToString(urlMessage.getDescription()))"),
                    @Mapping(target = "type", expression = "java(urlMessage.getTypeValue())"),
                    @Mapping(target = "imagePath", ignore = true),

            })
    URLMessage dto2Vo(ChatMessages.UrlMessage urlMessage);

    @Mappings(
            {
                    // The source getter is spelled username and the target property userName.
                    // MapStruct matches names by exact spelling, so this pair needs an explicit
                    // source.
                    @Mapping(target = "introduction", expression = "java(byteStringToString(userExtra.getIntroduction()))"),
                    @Mapping(target = "userName", source = "username"),

            })
    UserExtra dto2Vo(ChatMessages.ContactsMessage.UserExtra userExtra);

    @Mappings(
            {
                    // Only the thumbnail bytes need an explicit rule. width, height and the path
                    // targets are ignored, so the video bean does not take its dimensions from
                    // this message.
                    @Mapping(target = "thumbnail", expression = "java(videoMessage.getThumbnail().toByteArray())"),
                    @Mapping(target = "thumbnailPath", ignore = true),
                    @Mapping(target = "width", ignore = true),
                    @Mapping(target = "height", ignore = true),
                    @Mapping(target = "path", ignore = true),
                    @Mapping(target = "sortIndex", ignore = true),
            })
    VideoMessage dto2Vo(ChatMessages.VideoMessage videoMessage);

    @Mappings(
            {
                    // Each topic content entry has its description and content decoded from bytes
                    // to text.
                    @Mapping(target = "description", expression = "java(byteStringToString(topicContent.getDescription()))"),
                    @Mapping(target = "content", expression = "java(byteStringToString(topicContent.getContent()))"),
            })
    WowTopicExtra.Contents dto2Vo(ChatMessages.UrlMessage.WowTopicExtra.TopicContent topicContent);

    /**
     * This overload has no explicit rules, so each Translation property is filled only from a
     * protobuf getter of the same name.
     */
    AppSettingsNotice.Translation dto2Vo(WebSocketProtos.SystemNoticeMessage.AppSettings.TranslationSettings translationSettings);

    @Mappings(
            {
                    // translation and apiHost stay unset in the returned AppSettingsNotice; the
                    // overload above converts the translation settings on their own.
                    @Mapping(target = "translation", ignore = true),
                    @Mapping(target = "apiHost", ignore = true),
            })
    AppSettingsNotice dto2Vo(WebSocketProtos.SystemNoticeMessage.AppSettings appSettings);

    @Mappings(
            {
                    // updateNode takes its value from the update-mode enum's number, and
                    // downloadMode from the download-mode enum's number. responseMode is not
                    // filled.
                    @Mapping(target = "updateLog", expression = "java(byteStringToString(appVersionMessage.getUpdateLog()))"),
                    @Mapping(target = "downloadMode", expression = "java(appVersionMessage.getDownloadModeValue())"),
                    @Mapping(target = "updateNode", expression = "java(appVersionMessage.getUpdateModeValue())"),
                    @Mapping(target = "responseMode", ignore = true),
            })
    AppVersionNotice dto2Vo(WebSocketProtos.SystemNoticeMessage.AppVersionMessage appVersionMessage);

    @Mappings(
            {
                    // Both the poster's nickname and the announcement text are decoded as UTF-8.
                    @Mapping(target = "nickname", expression = "java(byteStringToString(noticeMessage.getNickname()))"),
                    @Mapping(target = "notice", expression = "java(byteStringToString(noticeMessage.getNotice()))"),
            })
    GroupAnnouncementNotice dto2Vo(WebSocketProtos.RoomNoticeMessage.NoticeMessage noticeMessage);

    @Mappings(
            {
                    // type and msgType are two separate enums, and each keeps its raw wire number.
                    @Mapping(target = "type", expression = "java(chatMessageNoticeMessage.getTypeValue())"),
                    @Mapping(target = "msgType", expression = "java(chatMessageNoticeMessage.getMsgTypeValue())"),
            })
    MessageNotice dto2Vo(WebSocketProtos.ChatMessageNoticeMessage chatMessageNoticeMessage);

    @Mappings(
            {
                    // result holds the translated text, decoded from bytes. type keeps the enum's
                    // number.
                    @Mapping(target = "type", expression = "java(translationResult.getTypeValue())"),
                    @Mapping(target = "result", expression = "java(byteStringToString(translationResult.getResult()))"),
            })
    TranslationResultNotice dto2Vo(WebSocketProtos.SystemNoticeMessage.TranslationResult translationResult);

    @Mappings(
            {
                    // reason keeps the enum's number, and deviceName is decoded as text. errorCode
                    // is not filled and stays at its default.
                    @Mapping(target = "reason", expression = "java(userOfflineMessage.getReasonValue())"),
                    @Mapping(target = "deviceName", expression = "java(byteStringToString(userOfflineMessage.getDeviceName()))"),
                    @Mapping(target = "errorCode", ignore = true),
            })
    UserOfflineNotice dto2Vo(WebSocketProtos.UserOfflineMessage userOfflineMessage);
}
