/*
 * Wraps Umeng's MobclickAgent in static calls for page timing, activity lifecycle, custom events
 * and signed-in profiles, and holds the event-id strings those calls send. The page calls log the
 * page name at debug level and forward it only when it is non-empty. The event calls log the id,
 * plus the label or map, and then forward it. The agent times a page between its start and end
 * calls and an activity between its resume and pause calls, so each start or resume needs its
 * matching end or pause. The constants are plain strings passed as eventId, and nothing here
 * checks them against any list.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.syralia.lib.base.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsTracker {

    /**
     * The name is logged even when null or empty, but only a non-empty name is forwarded.
     * TextUtils.isEmpty treats null and "" alike, so a null page appears in the log as "page=null"
     * and never reaches the agent.
     */
    public static void trackPageStart(String page) {
        LogUtils.logDebug("### onPageStart ### page=" + page);
        if (!TextUtils.isEmpty(page)) {
            MobclickAgent.onPageStart(page);
        }
    }

    /**
     * Pass the same name that was given to trackPageStart so the agent can close that page's
     * interval. An empty or null name is logged and dropped, just as the matching start was.
     */
    public static void trackPageEnd(String page) {
        LogUtils.logDebug("### onPageEnd ### page=" + page);
        if (!TextUtils.isEmpty(page)) {
            MobclickAgent.onPageEnd(page);
        }
    }

    /**
     * Forwards straight to the agent with no logging and no null check. Pair each call with
     * trackPause from the same activity's onPause.
     */
    public static void trackResume(Activity context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Closes the session interval opened by trackResume for this activity.
     */
    public static void trackPause(Activity context) {
        MobclickAgent.onPause(context);
    }


    /**
     * Counts one bare occurrence of eventId. There is no empty check, so an empty or null id is
     * handed to the agent as it is.
     */
    public static void trackEvent(Context context, String eventId) {
        LogUtils.logDebug("### 统计事件 ### eventId=" + eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Records one string label with the event, which lets its count be split by label value. Both
     * values are concatenated into the log line, so a null appears there as "null".
     */
    public static void trackEventWithLabel(Context context, String eventId, String label) {
        LogUtils.logDebug("### 统计事件 ### eventId=" + eventId + ", label=" + label);
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * The map is logged through toString before the agent is called, so a null map throws
     * NullPointerException at that line and nothing is sent. Each key/value pair becomes an
     * attribute of the event.
     */
    public static void trackEventWithMap(Context context, String eventId, HashMap<String, String> map) {
        LogUtils.logDebug("### 统计事件 ### eventId=" + eventId);
        LogUtils.logDebug(map.toString());
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * Ties the events that follow to userId until trackProfileSignOff is called.
     */
    public static void trackProfileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    /**
     * Ends the profile started by trackProfileSignIn, so later events are no longer tied to that
     * user id.
     */
    public static void trackProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Unlike the underscore-joined ids below, this value is Chinese text, and no method in this
     * class passes it to the agent.
     */
    public static final String UMENG_STATISTICS = "友盟统计";

    /**
     * These are push-notification ids. Each value is Push_ followed by a source name ending in PN.
     */
    public static final String PUSH_ENTERTAINMENT_PN = "Push_EntertainmentPN";

    public static final String PUSH_ALLOFFICIALACCT_PN = "Push_AllofficialacctPN";

    public static final String PUSH_OFFICIALASSISTANT_PN = "Push_OfficialassistantPN";

    public static final String OFFICIAL_ASSISTANT_TWEET = "OfficialAssistantTweet";

    public static final String ENTERTAINMENT_TWEETS = "SyraliaEntertainmentTweets";

    // 		Match
    public static final String MATCH_MATCH_SUCCESS = "Match_MatchSuccess";

    /**
     * The string values, not the constant names, are what reach the agent. Renaming a constant is
     * harmless, but changing a value starts counting under a new event id.
     */
    public static final String MATCH_LEFT_LIDE = "Match_LeftLide";

    public static final String MATCH_RIGHT_LIDE = "Match_RightLide";

    /**
     * This is sent as its own id, so its counts are not added to the separate left or right ids.
     */
    public static final String MATCH_LEFT_RIGHT_LIDE = "Match_Left_RightLide";

    // 		MeetUps
    //		MeetUps
    public static final String MEET_MEET_NEW_FRIENDS = "Meet_MeetNewFriends";
    /**
     * Each nearby-people action (hi, ignore, skip) has its own id, so each choice is counted
     * apart.
     */
    public static final String PEOPLE_NEARBY_HI = "PeopleNearby_Hi";
    public static final String PEOPLE_NEARBY_IGNORE = "PeopleNearby_Ignore";
    public static final String PEOPLE_NEARBY_SKIP = "PeopleNearby_Skip";
    public static final String GIFT_POP_UP = "GiftPopUp";
    public static final String GIFT_SUCCESSFULLY_PRESENTED = "Gift_SuccessfullyPresented";

    /**
     * Tab-selection ids share the Main_Tabs_ prefix, as do the Contact, Me, Camera, Post, Messages
     * and Wow tab ids further down. This keeps tab ids apart from feature ids by the string alone.
     */
    public static final String MAIN_TABS_MEETUPS = "Main_Tabs_Meetups";

    // 		Discovery
    public static final String DISCOVERY_MATCHSUCCESS = "Discovery_Matchsuccess";
    public static final String DISCOVERY_ALBUMPOPUP = "Discovery_Albumpopup";
    public static final String DISCOVERY_VOICEPOPUP = "Discovery_Voicepopup";
    public static final String DISCOVERY_CLICK_ALBUMPOPUP = "Discovery_ClickAlbumpopup";
    public static final String DISCOVERY_CLICK_VOICEPOPUP = "Discovery_ClickVoicepopup";

    // Contact
    public static final String CONTACT_ADD_FRIEND_BUTTON = "Contact_AddFriendButton";
    public static final String CONTACT_ADD_FRIEND_BUTTON_SCAN = "Contact_AddFriendButton_Scan";
    public static final String CONTACT_ADD_FRIEND_BUTTON_FB = "Contact_AddFriendButton_FB";
    public static final String CONTACT_NEW_FRIEND_ENTRANCE = "Contact_NewFriend_Entrance";

    public static final String MAIN_TABS_CONTACT = "Main_Tabs_Contact";

    //Secret Friend
    public static final String SECRET_FRIEND = "SecretFriend";

    // Me
    public static final String MAIN_TABS_ME = "Main_Tabs_Me";

    /**
     * The values mix casing styles, for example Me_mypage_post and Me_MyWallet. Casing is part of
     * the id, so any lookup must match it character for character.
     */
    public static final String ME_MYPAGE_POST = "Me_mypage_post";
    public static final String ME_FOLLOW = "Me_follow";
    public static final String ME_FRIENDS = "Me_friends";
    public static final String ME_FANS = "Me_fans";
    public static final String ME_SECRETFRIEND = "Me_secretfriend";
    public static final String ME_MY_WALLET = "Me_MyWallet";
    public static final String ME_MY_WALLET_COIN_MALL = "Me_MyWallet_CoinMall";
    /**
     * The hyphen in Check-in is part of the value and is sent unchanged.
     */
    public static final String ME_MY_WALLET_DAILY_CHECK_IN = "Me_MyWallet_DailyCheck-in";
    public static final String ME_OFFICIALACCT = "Me_officialacct";
    public static final String ME_GROUPCHAT = "Me_groupchat";
    public static final String ME_INVITE_FRIENDS = "Me_InviteFriends";
    public static final String ME_ME_MYGIFT = "Me_me_mygift";

    /**
     * Camera is a plain id with _photo and _video variants, each counted on its own.
     */
    public static final String CAMERA = "Camera";
    public static final String CAMERA_PHOTO = "Camera_photo";
    public static final String CAMERA_VIDEO = "Camera_video";

    public static final String ME_MYPAGE = "Me_mypage";
    public static final String ME_CHANGE_BACKGROUND_IMAGE = "Me_ChangeBackgroundImage";
    public static final String ME_SHOW_MY_QR_CODE = "Me_ShowMyQRCode";
    public static final String ME_SETTINGS_ENTRANCE = "Me_Settings_Entrance";
    public static final String ME_WALLET_BANNER = "Me_wallet_banner";
    public static final String ME_WALLET_MYGIFTS = "Me_wallet_mygifts";
    public static final String ME_MY_WOW = "Me_MyWow";
    public static final String ME_MY_MOMENTS_CAMERA = "Me_MyMoments_Camera";

    /**
     * Each coin-mall item type has a ClickToBuy id and a SuccessfulPurchase id, so completion is
     * their ratio. For example, 15 purchases from 60 clicks gives 25%.
     */
    public static final String COIN_MALL_BUBBLE_FRAMES_SUCCESSFUL_PURCHASE = "CoinMall_BubbleFrames_SuccessfulPurchase";
    public static final String COIN_MALL_BUBBLE_FRAMES_CLICK_TO_BUY = "CoinMall_BubbleFrames_ClickToBuy";
    public static final String COIN_MALL_AVATAR_STICKERS_SUCCESSFUL_PURCHASE = "CoinMall_AvatarStickers_SuccessfulPurchase";
    public static final String COIN_MALL_AVATAR_STICKERS_CLICK_TO_BUY = "CoinMall_AvatarStickers_ClickToBuy";

    //online
    //我的信息相关统计
    public static final String MOMENTS_BACKGROUND_IMAGE = "Moments_Background_Image";
    public static final String MOMENTS_LIKES = "Moments_Likes";
    public static final String MOMENTS_COMMENTS = "Moments_Comments";
    public static final String MOMENTS_USER_AVATAR = "Moments_User_Avatar";

    //follow
    public static final String WOW_FOLLOW = "Wow_Follow";
    public static final String WOW_COMMENTS = "Wow_Comments";
    public static final String WOW_LIKE = "Wow_like";
    public static final String WOW_SHARE = "Wow_Share";
    public static final String WOW_MORE = "Wow_More";
    public static final String WOW_QUICK_COMMENT = "Wow_QuickComment";
    public static final String WOW_USER_AVATAR = "Wow_User_Avatar";

    /**
     * The same gift action is counted under a different id depending on where it happens: history,
     * gift wall, user page or messages.
     */
    public static final String MYGIFTS_HISTORY_GIF = "Mygifts_history_gif";
    public static final String MYGIFTS_GIFTWALL_GIFT = "Mygifts_giftwall_gift";
    public static final String USERPAGE_GIFT = "Userpage_gift";
    public static final String MESSAGES_GIFT = "Messages_gift";

    //Wowsquarefor you
    public static final String WOW_SQUARE = "Wow_square";
    public static final String WOW_SQUARE_MESSAGER = "Wow_square_messager";
    public static final String WOW_FORYOU = "Wow_foryou";
    public static final String WOW_FORYOU_MESSAGER = "Wow_foryou_messager";
    public static final String WOW_FOLLOW_MESSAGER = "Wow_follow_messager";

    // 上拉翻译
    public static final String WOW_SQUARE_COPYWRITE_TRANSLATE = "Wow_square_copywrite_translate";

    //Camera
    public static final String MAIN_TABS_CAMERA = "Main_Tabs_Camera";
    public static final String CAMERA_EFFECTS = "Camera_Effects";
    public static final String CAMERA_EFFECTS_PLACE = "Camera_effects_place";
    public static final String CAMERA_FILTERS = "Camera_Filters";
    public static final String CAMERA_BEAUTY = "Camera_Beauty";
    public static final String CAMERA_STICKER = "Camera_Sticker";
    public static final String CAMERA_AUDIO = "Camera_Audio";

    // 		Post
    public static final String MAIN_TABS_POST = "Main_Tabs_Post";
    public static final String POST_CAMERA = "Post_camera";
    public static final String POST_WHERE = "Post_where";

    public static final String POST_PHOTO = "Post_photo";
    public static final String POST_FASTCHOOSEAREA = "Post_fastchoosearea";
    public static final String POST_ALLTHE_WORLD = "Post_alltheworld";
    public static final String MOMENTS_POST_CHOOSE_ALBUM = "Moments_Post_Choose_Album";

    /**
     * Publish and PublishSuccessfully are separate ids, so a success rate is the second count over
     * the first.
     */
    public static final String PUBLISH = "Publish";
    public static final String PUBLISH_SUCCESSFULLY = "PublishSuccessfully";

    public static final String CLICK_RETRY = "ClickRetry";
    public static final String HIDDEN = "Hidden";

    //Chat
    public static final String MAIN_TABS_MESSAGES = "Main_Tabs_Messages";
    public static final String MESSAGE_CHAT_DIALOG_BOX = "Message_Chat_DialogBox";
    public static final String MESSAGE_CHAT_VOICE_BUTTON = "Message_Chat_VoiceButton";
    public static final String MESSAGE_CHAT_STICKERS_BUTTON = "Message_Chat_StickersButton";
    public static final String CHAT_MENU_GIFT_CLICK_TO_SEND = "ChatMenu_Gift_ClickToSend";

    /**
     * The group-chat menu ids mirror the one-to-one Message_ChatMenu_* ids below with an extra
     * GroupChat segment. The same menu item is therefore counted separately for group and single
     * chats.
     */
    public static final String MESSAGE_GROUP_CHAT_MENU_FILE = "Message_GroupChat_ChatMenu_File";
    public static final String MESSAGE_GROUP_CHAT_MENU_CAMERA = "Message_GroupChat_ChatMenu_Camera";
    public static final String MESSAGE_GROUP_CHAT_MENU_ALBUM = "Message_GroupChat_ChatMenu_Album";
    public static final String MESSAGE_GROUP_CHAT_MENU_LOCATION = "Message_GroupChat_ChatMenu_Location";
    public static final String MESSAGE_GROUP_CHAT_MENU_CONTACT = "Message_GroupChat_ChatMenu_Contact";
    public static final String MESSAGE_VOICE_CALL = "Message_VoiceCall";
    public static final String MESSAGE_VIDEO_CALL = "Message_VideoCall";
    public static final String MESSAGE_CHAT_MENU_FILE = "Message_ChatMenu_File";
    public static final String MESSAGE_CHAT_MENU_CAMERA = "Message_ChatMenu_Camera";
    public static final String MESSAGE_CHAT_MENU_ALBUM = "Message_ChatMenu_Album";
    public static final String MESSAGE_CHAT_MENU_LOCATION = "Message_ChatMenu_Location";
    public static final String MESSAGE_CHAT_MENU_CONTACT = "Message_ChatMenu_Contact";
    public static final String SETTING_CHAT_MANAGEMENT_CHAT_BACKGROUND = "Setting_ChatManagement_ChatBackground";
    public static final String MESSAGE_CHAT_MENU_VOICE_MESSAGES = "Message_ChatMenu_VoiceMessages";


    //	Topic
    public static final String TOPIC_POST = "Topic_Post";
    public static final String DYNAMIC_EDITING_TOPIC = "DynamicEditing_Topic";
    public static final String TOPIC_DETAILS_PAGE = "TopicDetailsPage";
    public static final String TOPIC_WE_ARE_TALKING_TOPIC1 = "Topic_WeAreTalking_Topic1";
    public static final String TOPIC_WE_ARE_TALKING_TOPIC2 = "Topic_WeAreTalking_Topic2";
    public static final String TOPIC_WE_ARE_TALKING_TOPIC3 = "Topic_WeAreTalking_Topic3";

    public static final String MESSAGES_TRANSLATE = "Messages_translate";

    //discover
    public static final String MATCHED_MESSAGE = "MatchedMessage";


    public static final String MAIN_TABS_WOW = "Main_Tabs_Wow";

    public static final String WOW_TOPIC = "Wow_Topic";

    public static final String WOW_POST = "Wow_Post";
    public static final String WOW_BACK_TO_TOP = "Wow_BackToTop";
    /**
     * This value differs from WOW_BANNER only in letter case. Ids are case-sensitive strings, so
     * the two are counted as separate events.
     */
    public static final String WOW_BANNER_LOWER = "Wow_banner";
    public static final String WOW_BANNER = "Wow_Banner";
    public static final String WOW_HOT = "Wow_Hot";

    public static final String WOW_NEW = "Wow_New";
    public static final String WOW_PROGRESS_BAR = "Wow_ProgressBar";

    public static final String WOW_WOW_NOTIFICATION = "Wow_Wow_Notification";
    public static final String WOW_COMMENT = "Wow_comment";
    public static final String WOW_HOMEPAGE_FOLLOW = "Wow_homepage_follow";

    public static final String WOW_REPORT = "Wow_Report";

    //	Who Like Me
    public static final String MEET_UP_WHO_LIKE_ME = "MeetUp_WhoLikeMe";
    public static final String WHO_LIKE_ME_UNLOCKED = "WhoLikeMe_Unlocked";
    public static final String WHO_LIKE_ME_UNLOCKED_CONFIRM = "WhoLikeMe_Unlocked_Confirm";
    public static final String WHO_LIKE_ME_UNLOCKED_CANCEL = "WhoLikeMe_Unlocked_Cancel";
    public static final String WHO_LIKE_ME_UNLOCKED_DO_TASK = "WhoLikeMe_Unlocked_DoTask";

    //	启动页
    public static final String SPLASHSCREEN = "Splashscreen";

    /**
     * This value is all upper case, unlike the push ids above.
     */
    public static final String PUSH = "PUSH";

    public static final String PROFILE_VOICE_INTRO = "Profile_VoiceIntro";

    public static final String MY_TIMELINE_TAG_SEARCH = "MyTimeline_TagSearch";

    public static final String INTEREST_GROUP_CHOOSE = "Interest_Group_Choose";
    public static final String INTEREST_GROUP_SEARCH = "Interest_Group_Search";

    public static final String MY_TAGS = "MyTags";

    public static final String WOW_IMAGE_CLICK = "Wow_Image_Click";

    /**
     * The shoot-the-same and shoot-together flows each have an entry id and a _Post id.
     */
    public static final String WOW_SHOOT_THE_SAME = "Wow_ShootTheSame";
    public static final String SHOOT_THE_SAME_POST = "ShootTheSame_Post";
    public static final String SHOOT_TOGETHER = "ShootTogether";
    public static final String SHOOT_TOGETHER_POST = "ShootTogether_Post";
}
