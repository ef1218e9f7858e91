/*
 * Maps protobuf messages into the app's own bean classes, with one dto2Vo overload per source type
 * so the compiler picks the mapping from the argument type. Every overload has the same shape: a
 * null input yields null, and otherwise a new bean is created and each field is copied through its
 * setter. Text that arrives as ByteString goes through byteStringToString, raw byte payloads are
 * copied out with toByteArray, and protobuf enums are stored as their int numbers through the
 * ...Value getters. Only the audio overload calls another overload, for its forwarding source.
 */
package com.syralia.remote.util;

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

/**
 * Holds no fields, so calls do not affect each other, and each call returns a new bean without
 * changing its input.
 */
class MessageEntityConverterImpl implements MessageEntityConverter {

    /**
     * Builds the local UserMessage for a chat message. Sender, receiver, device and avatar or
     * bubble frame fields are copied as returned, and the nickname is decoded from bytes. The
     * message kind is kept as its enum number, so the stored int equals the wire value even for
     * numbers this client's enum does not name.
     */
    @Override
    public UserMessage dto2Vo(ChatMessages.ChatMessage chatMessage) {
        // Generated protobuf getters do not return null for nested messages, so this guard only
        // matters when a caller passes null directly.
        if ( chatMessage == null ) {
            return null;
        }

        UserMessage userMessage = new UserMessage();

        userMessage.setSeq( chatMessage.getSeq() );
        userMessage.setToUserId( chatMessage.getToUserId() );
        userMessage.setFromUserId( chatMessage.getFromUserId() );
        userMessage.setTimestamp( chatMessage.getTimestamp() );
        userMessage.setFromDeviceType( chatMessage.getFromDeviceType() );
        userMessage.setFromDeviceVersion( chatMessage.getFromDeviceVersion() );
        userMessage.setToDeviceType( chatMessage.getToDeviceType() );
        userMessage.setFromUserAvatar( chatMessage.getFromUserAvatar() );
        userMessage.setFromUserType( chatMessage.getFromUserType() );
        userMessage.setFromUserRelation( chatMessage.getFromUserRelation() );
        userMessage.setUuid( chatMessage.getUuid() );
        userMessage.setFromUserAvatarFrame( chatMessage.getFromUserAvatarFrame() );
        userMessage.setFromUserBubbleFrame( chatMessage.getFromUserBubbleFrame() );
        userMessage.setFromUserNickname( byteStringToString( chatMessage.getFromUserNickname() ) );
        userMessage.setType( chatMessage.getTypeValue() );

        return userMessage;
    }

    /**
     * Copies image metadata, the original flag, the inline thumbnail and the file name.
     */
    @Override
    public ImageMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.ImageMessage imageMessage) {
        if ( imageMessage == null ) {
            return null;
        }

        ImageMessage imageMessage1 = new ImageMessage();

        imageMessage1.setId( imageMessage.getId() );
        imageMessage1.setContentType( imageMessage.getContentType() );
        imageMessage1.setSize( imageMessage.getSize() );
        imageMessage1.setMd5( imageMessage.getMd5() );
        imageMessage1.setWidth( imageMessage.getWidth() );
        imageMessage1.setHeight( imageMessage.getHeight() );
        imageMessage1.setUrl( imageMessage.getUrl() );
        imageMessage1.setOriginal( imageMessage.getOriginal() );
        // An unset bytes field reads as an empty ByteString in protobuf, so the thumbnail becomes
        // a zero-length array rather than null.
        imageMessage1.setThumbnail( imageMessage.getThumbnail().toByteArray() );
        imageMessage1.setFileName( byteStringToString( imageMessage.getFileName() ) );

        return imageMessage1;
    }

    /**
     * Maps a voice message, including its audio bytes and secret key. A ForwardSource is attached
     * only when the protobuf marks a source as set.
     */
    @Override
    public AudioMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.AudioMessage audioMessage) {
        if ( audioMessage == null ) {
            return null;
        }

        AudioMessage audioMessage1 = new AudioMessage();

        audioMessage1.setId( audioMessage.getId() );
        audioMessage1.setContentType( audioMessage.getContentType() );
        audioMessage1.setSize( audioMessage.getSize() );
        audioMessage1.setMd5( audioMessage.getMd5() );
        audioMessage1.setDuration( audioMessage.getDuration() );
        audioMessage1.setUrl( audioMessage.getUrl() );
        audioMessage1.setSecretKey( audioMessage.getSecretKey() );
        // getSource on an unset field returns the default instance, so without this check the bean
        // would get a ForwardSource filled with zero or empty defaults instead of keeping no
        // source.
        if ( audioMessage.hasSource() ) {
            audioMessage1.setSource( dto2Vo( audioMessage.getSource() ) );
        }
        // Copies the audio into a new byte array; a message without inline audio gives a
        // zero-length array.
        audioMessage1.setAudio( audioMessage.getAudio().toByteArray() );

        return audioMessage1;
    }

    /**
     * Converts the forwarding user of an audio message. The audio overload calls this only after
     * hasSource returns true.
     */
    @Override
    public ForwardSource dto2Vo(
        com.syralia.lib.message.bean.protobuf.ChatMessages.AudioMessage.SourceUser sourceUser) {
        if ( sourceUser == null ) {
            return null;
        }

        ForwardSource forwardSource = new ForwardSource();

        forwardSource.setUserId( sourceUser.getUserId() );
        forwardSource.setNickname( byteStringToString( sourceUser.getNickname() ) );

        return forwardSource;
    }

    /**
     * Follows the image overload but has no width, height, original flag or file name. The
     * thumbnail is copied into a new array, which is empty when the field is unset.
     */
    @Override
    public VideoMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.VideoMessage videoMessage) {
        if ( videoMessage == null ) {
            return null;
        }

        VideoMessage videoMessage1 = new VideoMessage();

        videoMessage1.setId( videoMessage.getId() );
        videoMessage1.setContentType( videoMessage.getContentType() );
        videoMessage1.setSize( videoMessage.getSize() );
        videoMessage1.setMd5( videoMessage.getMd5() );
        videoMessage1.setDuration( videoMessage.getDuration() );
        videoMessage1.setUrl( videoMessage.getUrl() );
        videoMessage1.setThumbnail( videoMessage.getThumbnail().toByteArray() );

        return videoMessage1;
    }

    /**
     * File messages carry no inline bytes, only metadata, the URL and the checksum. The file name
     * is the one field here that needs byte decoding.
     */
    @Override
    public FileMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.FileMessage fileMessage) {
        if ( fileMessage == null ) {
            return null;
        }

        FileMessage fileMessage1 = new FileMessage();

        fileMessage1.setId( fileMessage.getId() );
        fileMessage1.setContentType( fileMessage.getContentType() );
        fileMessage1.setSize( fileMessage.getSize() );
        fileMessage1.setMd5( fileMessage.getMd5() );
        fileMessage1.setUrl( fileMessage.getUrl() );
        fileMessage1.setFileName( byteStringToString( fileMessage.getFileName() ) );

        return fileMessage1;
    }

    /**
     * Maps a shared contact card and stores the card kind as its enum number. The nested UserExtra
     * is not read here; it has its own overload below that this method does not call.
     */
    @Override
    public CardMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.ContactsMessage contactsMessage) {
        if ( contactsMessage == null ) {
            return null;
        }

        CardMessage cardMessage = new CardMessage();

        cardMessage.setId( contactsMessage.getId() );
        cardMessage.setAvatar( contactsMessage.getAvatar() );
        cardMessage.setName( byteStringToString( contactsMessage.getName() ) );
        cardMessage.setType( contactsMessage.getTypeValue() );

        return cardMessage;
    }

    /**
     * Converts a contact card's extra user details. The proto getter getUsername feeds
     * setUserName, type is copied as its getter returns it rather than through a ...Value getter,
     * and the introduction is decoded from bytes.
     */
    @Override
    public UserExtra dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.ContactsMessage.UserExtra userExtra) {
        if ( userExtra == null ) {
            return null;
        }

        UserExtra userExtra1 = new UserExtra();

        userExtra1.setUserName( userExtra.getUsername() );
        userExtra1.setType( userExtra.getType() );
        userExtra1.setIntroduction( byteStringToString( userExtra.getIntroduction() ) );

        return userExtra1;
    }

    /**
     * Copies the coordinates unchanged and the map image as bytes. Both the location text and the
     * title are decoded from bytes.
     */
    @Override
    public LocationMessage dto2Vo(
        com.syralia.lib.message.bean.protobuf.ChatMessages.LocationMessage locationMessage) {
        if ( locationMessage == null ) {
            return null;
        }

        LocationMessage locationMessage1 = new LocationMessage();

        locationMessage1.setLongitude( locationMessage.getLongitude() );
        locationMessage1.setLatitude( locationMessage.getLatitude() );
        locationMessage1.setImage( locationMessage.getImage().toByteArray() );
        locationMessage1.setLocation( byteStringToString( locationMessage.getLocation() ) );
        locationMessage1.setTitle( byteStringToString( locationMessage.getTitle() ) );

        return locationMessage1;
    }

    /**
     * Maps a random mini-game message to its number and the game kind's enum number.
     */
    @Override
    public GameMessage dto2Vo(
        com.syralia.lib.message.bean.protobuf.ChatMessages.RandomMiniGameMessage randomMiniGameMessage) {
        if ( randomMiniGameMessage == null ) {
            return null;
        }

        GameMessage gameMessage = new GameMessage();

        gameMessage.setNumber( randomMiniGameMessage.getNumber() );
        gameMessage.setType( randomMiniGameMessage.getTypeValue() );

        return gameMessage;
    }

    /**
     * Turns an EmoticonMessage into an EmojiMessage with the same metadata as an image plus the
     * inline image bytes. Unlike the image overload, there is no file name or original flag.
     */
    @Override
    public EmojiMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.EmoticonMessage emoticonMessage) {
        if ( emoticonMessage == null ) {
            return null;
        }

        EmojiMessage emojiMessage = new EmojiMessage();

        emojiMessage.setId( emoticonMessage.getId() );
        emojiMessage.setContentType( emoticonMessage.getContentType() );
        emojiMessage.setSize( emoticonMessage.getSize() );
        emojiMessage.setMd5( emoticonMessage.getMd5() );
        emojiMessage.setWidth( emoticonMessage.getWidth() );
        emojiMessage.setHeight( emoticonMessage.getHeight() );
        emojiMessage.setUrl( emoticonMessage.getUrl() );
        emojiMessage.setImage( emoticonMessage.getImage().toByteArray() );

        return emojiMessage;
    }

    /**
     * Maps a link message. Its extra is stored as decoded text and is not parsed here, and the
     * typed extras (ECardExtra, WowExtra, TopicContent) have their own overloads, which this
     * method does not call.
     */
    @Override
    public URLMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.UrlMessage urlMessage) {
        if ( urlMessage == null ) {
            return null;
        }

        URLMessage uRLMessage = new URLMessage();

        uRLMessage.setUrl( urlMessage.getUrl() );
        uRLMessage.setExtra( byteStringToString( urlMessage.getExtra() ) );
        uRLMessage.setImage( urlMessage.getImage().toByteArray() );
        uRLMessage.setDescription( byteStringToString( urlMessage.getDescription() ) );
        uRLMessage.setTitle( byteStringToString( urlMessage.getTitle() ) );
        uRLMessage.setType( urlMessage.getTypeValue() );

        return uRLMessage;
    }

    /**
     * Extra for a card-style link: the user's id and avatar are copied as returned, and the
     * nickname is decoded from bytes.
     */
    @Override
    public URLCardExtra dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.UrlMessage.ECardExtra eCardExtra) {
        if ( eCardExtra == null ) {
            return null;
        }

        URLCardExtra uRLCardExtra = new URLCardExtra();

        uRLCardExtra.setUserId( eCardExtra.getUserId() );
        uRLCardExtra.setUserAvatar( eCardExtra.getUserAvatar() );
        uRLCardExtra.setUserNickname( byteStringToString( eCardExtra.getUserNickname() ) );

        return uRLCardExtra;
    }

    /**
     * Extra mapped to an article share. Id, type, user id and avatar are copied as returned, and
     * only the nickname is decoded from bytes.
     */
    @Override
    public URLArticleShareExtra dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.UrlMessage.WowExtra wowExtra) {
        if ( wowExtra == null ) {
            return null;
        }

        URLArticleShareExtra uRLArticleShareExtra = new URLArticleShareExtra();

        uRLArticleShareExtra.setUserId( wowExtra.getUserId() );
        uRLArticleShareExtra.setUserAvatar( wowExtra.getUserAvatar() );
        uRLArticleShareExtra.setId( wowExtra.getId() );
        uRLArticleShareExtra.setType( wowExtra.getType() );
        uRLArticleShareExtra.setUserNickname( byteStringToString( wowExtra.getUserNickname() ) );

        return uRLArticleShareExtra;
    }

    /**
     * Here the image is copied as returned, but the description, title and url are all decoded
     * from bytes. So this message's url arrives as ByteString, unlike UrlMessage, whose getUrl is
     * passed through directly.
     */
    @Override
    public InfoData dto2Vo(
        com.syralia.lib.message.bean.protobuf.ChatMessages.InfoUrlMessage.InfoData infoData) {
        if ( infoData == null ) {
            return null;
        }

        InfoData infoData1 = new InfoData();

        infoData1.setImage( infoData.getImage() );
        infoData1.setDescription( byteStringToString( infoData.getDescription() ) );
        infoData1.setType( infoData.getTypeValue() );
        infoData1.setTitle( byteStringToString( infoData.getTitle() ) );
        infoData1.setUrl( byteStringToString( infoData.getUrl() ) );

        return infoData1;
    }

    /**
     * Copies the gift's id, image, url, count, type and checksum exactly as their getters return
     * them, with no byte decoding in this mapping.
     */
    @Override
    public GiftMessage dto2Vo(com.syralia.lib.message.bean.protobuf.ChatMessages.GiftMessage giftMessage) {
        if ( giftMessage == null ) {
            return null;
        }

        GiftMessage giftMessage1 = new GiftMessage();

        giftMessage1.setId( giftMessage.getId() );
        giftMessage1.setImage( giftMessage.getImage() );
        giftMessage1.setUrl( giftMessage.getUrl() );
        giftMessage1.setCount( giftMessage.getCount() );
        giftMessage1.setType( giftMessage.getType() );
        giftMessage1.setMd5( giftMessage.getMd5() );

        return giftMessage1;
    }

    /**
     * Builds the offline notice for a device. The reason is kept as its enum number, the device
     * name is decoded from bytes, and the remote address is copied as returned.
     */
    @Override
    public UserOfflineNotice dto2Vo(WebSocketProtos.UserOfflineMessage userOfflineMessage) {
        if ( userOfflineMessage == null ) {
            return null;
        }

        UserOfflineNotice userOfflineNotice = new UserOfflineNotice();

        userOfflineNotice.setDeviceId( userOfflineMessage.getDeviceId() );
        userOfflineNotice.setRemoteAddress( userOfflineMessage.getRemoteAddress() );
        userOfflineNotice.setReason( userOfflineMessage.getReasonValue() );
        userOfflineNotice.setDeviceName( byteStringToString( userOfflineMessage.getDeviceName() ) );

        return userOfflineNotice;
    }

    /**
     * Update mode and download mode are both stored as enum numbers, and the update mode value
     * goes to setUpdateNode. The update log is the one field decoded from bytes.
     */
    @Override
    public AppVersionNotice dto2Vo(
        WebSocketProtos.SystemNoticeMessage.AppVersionMessage appVersionMessage) {
        if ( appVersionMessage == null ) {
            return null;
        }

        AppVersionNotice appVersionNotice = new AppVersionNotice();

        appVersionNotice.setVersion( appVersionMessage.getVersion() );
        appVersionNotice.setUpdateUrl( appVersionMessage.getUpdateUrl() );
        appVersionNotice.setFileMd5( appVersionMessage.getFileMd5() );
        appVersionNotice.setUpdateNode( appVersionMessage.getUpdateModeValue() );
        appVersionNotice.setUpdateLog( byteStringToString( appVersionMessage.getUpdateLog() ) );
        appVersionNotice.setDownloadMode( appVersionMessage.getDownloadModeValue() );

        return appVersionNotice;
    }

    /**
     * Copies the task id, language pair and taskExt as returned. The result text is decoded from
     * bytes and its type is kept as an enum number.
     */
    @Override
    public TranslationResultNotice dto2Vo(
        WebSocketProtos.SystemNoticeMessage.TranslationResult translationResult) {
        if ( translationResult == null ) {
            return null;
        }

        TranslationResultNotice translationResultNotice = new TranslationResultNotice();

        translationResultNotice.setTaskId( translationResult.getTaskId() );
        translationResultNotice.setFromLang( translationResult.getFromLang() );
        translationResultNotice.setToLang( translationResult.getToLang() );
        translationResultNotice.setTaskExt( translationResult.getTaskExt() );
        translationResultNotice.setResult( byteStringToString( translationResult.getResult() ) );
        translationResultNotice.setType( translationResult.getTypeValue() );

        return translationResultNotice;
    }

    /**
     * Maps the text and speech translation flags. The AppSettings overload below does not call
     * this, so nested translation settings must be converted separately.
     */
    @Override
    public AppSettingsNotice.Translation dto2Vo(
        WebSocketProtos.SystemNoticeMessage.AppSettings.TranslationSettings translationSettings) {
        if ( translationSettings == null ) {
            return null;
        }

        AppSettingsNotice.Translation translation = new AppSettingsNotice.Translation();

        translation.setText( translationSettings.getText() );
        translation.setSpeech( translationSettings.getSpeech() );

        return translation;
    }

    /**
     * Copies the words animation value, the startup picture and the version values for call show,
     * avatar frame, bubble frame and app skin. No translation settings are attached to the result.
     */
    @Override
    public AppSettingsNotice dto2Vo(WebSocketProtos.SystemNoticeMessage.AppSettings appSettings) {
        if ( appSettings == null ) {
            return null;
        }

        AppSettingsNotice appSettingsNotice = new AppSettingsNotice();

        appSettingsNotice.setWordsAnimation( appSettings.getWordsAnimation() );
        appSettingsNotice.setStartupPic( appSettings.getStartupPic() );
        appSettingsNotice.setCallshowVersion( appSettings.getCallshowVersion() );
        appSettingsNotice.setAvatarFrameVersion( appSettings.getAvatarFrameVersion() );
        appSettingsNotice.setBubbleFrameVersion( appSettings.getBubbleFrameVersion() );
        appSettingsNotice.setAppSkinVersion( appSettings.getAppSkinVersion() );

        return appSettingsNotice;
    }

    /**
     * Maps a chat message notice: user, device and room ids on both sides, the banned and blocked
     * flags, the timestamp, random game number, server sequence and delivered count. type and
     * msgType are two separate enums, each stored as its number.
     */
    @Override
    public MessageNotice dto2Vo(WebSocketProtos.ChatMessageNoticeMessage chatMessageNoticeMessage) {
        if ( chatMessageNoticeMessage == null ) {
            return null;
        }

        MessageNotice messageNotice = new MessageNotice();

        messageNotice.setSeq( chatMessageNoticeMessage.getSeq() );
        messageNotice.setToUserId( chatMessageNoticeMessage.getToUserId() );
        messageNotice.setToDeviceType( chatMessageNoticeMessage.getToDeviceType() );
        messageNotice.setToRoomId( chatMessageNoticeMessage.getToRoomId() );
        messageNotice.setFromUserId( chatMessageNoticeMessage.getFromUserId() );
        messageNotice.setFromDeviceType( chatMessageNoticeMessage.getFromDeviceType() );
        messageNotice.setFromRoomId( chatMessageNoticeMessage.getFromRoomId() );
        messageNotice.setToTargetBanned( chatMessageNoticeMessage.getToTargetBanned() );
        messageNotice.setTimestamp( chatMessageNoticeMessage.getTimestamp() );
        messageNotice.setRandomGameNumber( chatMessageNoticeMessage.getRandomGameNumber() );
        messageNotice.setServerMsgSeq( chatMessageNoticeMessage.getServerMsgSeq() );
        messageNotice.setDeliveredUserCount( chatMessageNoticeMessage.getDeliveredUserCount() );
        messageNotice.setToTargetBlocked( chatMessageNoticeMessage.getToTargetBlocked() );
        messageNotice.setType( chatMessageNoticeMessage.getTypeValue() );
        messageNotice.setMsgType( chatMessageNoticeMessage.getMsgTypeValue() );

        return messageNotice;
    }

    /**
     * Pending friend request data. Ids, the pending count and frame values are copied as returned,
     * while the nickname and request message are decoded from bytes.
     */
    @Override
    public UserData dto2Vo(
        WebSocketProtos.UserNoticeMessage.PendingFriendData pendingFriendData) {
        if ( pendingFriendData == null ) {
            return null;
        }

        UserData userData = new UserData();

        userData.setUserId( pendingFriendData.getUserId() );
        userData.setAvatar( pendingFriendData.getAvatar() );
        userData.setPendingCount( pendingFriendData.getPendingCount() );
        userData.setAvatarFrame( pendingFriendData.getAvatarFrame() );
        userData.setBubbleFrame( pendingFriendData.getBubbleFrame() );
        userData.setNickname( byteStringToString( pendingFriendData.getNickname() ) );
        userData.setMessage( byteStringToString( pendingFriendData.getMessage() ) );

        return userData;
    }

    /**
     * The largest mapping in this class. Area, nickname and signature are decoded from bytes,
     * sourceExt is copied as raw bytes (an empty array when unset), relation is stored as its enum
     * number, and the other fields are copied as returned.
     */
    @Override
    public NewContactData dto2Vo(WebSocketProtos.UserNoticeMessage.ContactUserData contactUserData) {
        if ( contactUserData == null ) {
            return null;
        }

        NewContactData newContactData = new NewContactData();

        newContactData.setUserId( contactUserData.getUserId() );
        newContactData.setAvatar( contactUserData.getAvatar() );
        newContactData.setSource( contactUserData.getSource() );
        newContactData.setGender( contactUserData.getGender() );
        newContactData.setPicture( contactUserData.getPicture() );
        newContactData.setFirstTime( contactUserData.getFirstTime() );
        newContactData.setAvatarFrame( contactUserData.getAvatarFrame() );
        newContactData.setBubbleFrame( contactUserData.getBubbleFrame() );
        newContactData.setArea( byteStringToString( contactUserData.getArea() ) );
        newContactData.setNickname( byteStringToString( contactUserData.getNickname() ) );
        newContactData.setSourceExt( contactUserData.getSourceExt().toByteArray() );
        newContactData.setSignature( byteStringToString( contactUserData.getSignature() ) );
        newContactData.setRelation( contactUserData.getRelationValue() );

        return newContactData;
    }

    /**
     * Announcement posted in a room: the poster's id and avatar are copied, and the nickname and
     * announcement text are decoded from bytes.
     */
    @Override
    public GroupAnnouncementNotice dto2Vo(
        WebSocketProtos.RoomNoticeMessage.NoticeMessage noticeMessage) {
        if ( noticeMessage == null ) {
            return null;
        }

        GroupAnnouncementNotice groupAnnouncementNotice = new GroupAnnouncementNotice();

        groupAnnouncementNotice.setUserId( noticeMessage.getUserId() );
        groupAnnouncementNotice.setAvatar( noticeMessage.getAvatar() );
        groupAnnouncementNotice.setNickname( byteStringToString( noticeMessage.getNickname() ) );
        groupAnnouncementNotice.setNotice( byteStringToString( noticeMessage.getNotice() ) );

        return groupAnnouncementNotice;
    }

    /**
     * Copies the version, timestamp, moment id and the poster's id, avatar and type. Only the
     * nickname needs decoding.
     */
    @Override
    public NewMomentData dto2Vo(WebSocketProtos.UserNoticeMessage.NewMomentData newMomentData) {
        if ( newMomentData == null ) {
            return null;
        }

        NewMomentData newMomentData1 = new NewMomentData();

        newMomentData1.setVersion( newMomentData.getVersion() );
        newMomentData1.setTimestamp( newMomentData.getTimestamp() );
        newMomentData1.setMomentId( newMomentData.getMomentId() );
        newMomentData1.setFromUserId( newMomentData.getFromUserId() );
        newMomentData1.setFromUserAvatar( newMomentData.getFromUserAvatar() );
        newMomentData1.setFromUserType( newMomentData.getFromUserType() );
        newMomentData1.setFromUserNickname( byteStringToString( newMomentData.getFromUserNickname() ) );

        return newMomentData1;
    }

    /**
     * One language entry of a topic extra: lang is copied as returned, and the description and
     * content are decoded from bytes.
     */
    @Override
    public WowTopicExtra.Contents dto2Vo(
        com.syralia.lib.message.bean.protobuf.ChatMessages.UrlMessage.WowTopicExtra.TopicContent topicContent) {
        if ( topicContent == null ) {
            return null;
        }

        WowTopicExtra.Contents contents = new WowTopicExtra.Contents();

        contents.setLang( topicContent.getLang() );
        contents.setDescription( byteStringToString( topicContent.getDescription() ) );
        contents.setContent( byteStringToString( topicContent.getContent() ) );

        return contents;
    }

    /**
     * Copies only the task id and coin amount. Localized task names are converted one at a time by
     * the TaskName overload at the end of this class, which this method does not call.
     */
    @Override
    public TaskCompletedData dto2Vo(
        WebSocketProtos.UserNoticeMessage.TaskCompletedData taskCompletedData) {
        if ( taskCompletedData == null ) {
            return null;
        }

        TaskCompletedData taskCompletedData1 = new TaskCompletedData();

        taskCompletedData1.setId( taskCompletedData.getId() );
        taskCompletedData1.setCoin( taskCompletedData.getCoin() );

        return taskCompletedData1;
    }

    /**
     * Maps changes to the avatar and bubble frames: URLs and expiry values are copied as returned,
     * and the frame values are passed to their setters as long through an explicit cast.
     */
    @Override
    public AvatarOrBubbleData dto2Vo(
        WebSocketProtos.UserNoticeMessage.UserDataChanged userDataChanged) {
        if ( userDataChanged == null ) {
            return null;
        }

        AvatarOrBubbleData avatarOrBubbleData = new AvatarOrBubbleData();

        avatarOrBubbleData.setAvatarFrameUrl( userDataChanged.getAvatarFrameUrl() );
        avatarOrBubbleData.setAvatarFrameExpire( userDataChanged.getAvatarFrameExpire() );
        avatarOrBubbleData.setBubbleFrameUrl( userDataChanged.getBubbleFrameUrl() );
        avatarOrBubbleData.setBubbleFrameExpire( userDataChanged.getBubbleFrameExpire() );
        avatarOrBubbleData.setAvatarFrame( (long) userDataChanged.getAvatarFrame() );
        avatarOrBubbleData.setBubbleFrame( (long) userDataChanged.getBubbleFrame() );

        return avatarOrBubbleData;
    }

    /**
     * One localized task name: the language is copied as returned and the name is decoded from
     * bytes.
     */
    @Override
    public TaskCompletedData.TaskName dto2Vo(
        WebSocketProtos.UserNoticeMessage.TaskCompletedData.TaskName taskName) {
        if ( taskName == null ) {
            return null;
        }

        TaskCompletedData.TaskName taskName1 = new TaskCompletedData.TaskName();

        taskName1.setLang( taskName.getLang() );
        taskName1.setName( byteStringToString( taskName.getName() ) );

        return taskName1;
    }
}
