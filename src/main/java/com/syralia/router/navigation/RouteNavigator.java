/*
 * Central routing helper built on ARouter: the string constants are route paths, and each static
 * method builds a Postcard for one of them, puts its arguments in as extras under fixed keys, then
 * navigates. Screen routes start plainly or, when an Activity and request code are given, for a
 * result; fragment routes return a new Fragment; provider routes return an object (IAlbumActivity,
 * ICameraActivity, IActivity or IService) that the method then calls directly. The send methods
 * pack their arguments into an Intent and pass it to IService.handleIntent, so sender and service
 * share nothing but the key strings and value types. Many short methods call a longer one with
 * fixed defaults, so changing a key or default in the longest variant changes every wrapper that
 * reaches it. The class keeps no state of its own, and ARouter must be initialised before any
 * method here runs.
 */
package com.syralia.router.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.ui.UriUtils;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.icon.LauncherIconManager;
import com.syralia.lib.message.bean.Offer;
import com.syralia.lib.message.bean.message.AudioMessage;
import com.syralia.lib.message.bean.message.URLCardExtra;
import com.syralia.router.provider.IAlbumActivity;
import com.syralia.router.provider.ICameraActivity;
import com.syralia.router.service.IActivity;
import com.syralia.router.service.IService;

import java.util.ArrayList;
import java.util.Arrays;

public class RouteNavigator {

    private static final String TAG = "ARouterManager";

    /**
     * Each path has to equal the path registered for its target. ARouter treats the first segment,
     * such as Main in /Main/MainActivity, as the route group, so that segment decides which group
     * table is searched during lookup.
     */
    public static final String LOGCAT_OUTPUT_ACTIVITY = "/Test/LogcatOutputActivity";

    /**
     * Provider paths: navigation() on these returns a provider object instead of starting a
     * screen. openAlbumProvide casts the result to IAlbumActivity, and openCameraProvide casts it
     * to ICameraActivity.
     */
    public static final String ALBUM_ACTIVITY_PROVIDE = "/Album/AlbumActivityProvide";
    public static final String CAMERA_ACTIVITY_PRIVATE = "/Camera/CameraActivityPrivode";

    public static final String MAIN_ACTIVITY = "/Main/MainActivity";
    /**
     * Resolved to an IActivity in getMainActivityClass, which returns a Class and opens nothing;
     * WEB_RTC_CALL_ACTIVITY_CLASS is used the same way in getWebRtcCallActivityClass.
     */
    public static final String MAIN_ACTIVITY_CLASS = "/Main/MainActivityClass";
    public static final String MESSAGE_FRAGMENT = "/Message/MessageFragment";
    public static final String CONTACT_FRAGMENT = "/Contact/ContactFragment";
    public static final String MY_COMMUNITY_ACTIVITY = "/Community/MyCommunityActivity";
    public static final String COME_ACROSS_ACTIVITY = "/Community/ComeAcrossActivity";
    public static final String SELECT_GROUP_LIST_ACTIVITY = "/Contact/SelectGroupListActivity";



    /**
     * Service paths: each send method resolves one of these to an IService and hands it an Intent.
     * The extra keys and their value types form the only contract with the service, so a change on
     * one side must be matched on the other.
     */
    public static final String QUICK_REPLY_SERVICE = "/Message/QuickReplyService";
    public static final String AUDIO_RECOGNITION_SERVICE = "/Message/AudioRecognitionService";
    public static final String GET_ARTICLE_DETAIL_SERVICE = "/Community/GetArticleDetailService";
    public static final String ADD_WATER_MARK_SERVICE = "/Community/AddWaterMarkService";
    public static final String CANCEL_TOP_CONVERSATION_SERVICE = "/Message/CancelTopConversationService";
    public static final String GET_ROOM_INFO_SERVICE = "/Message/GetRoomInfoService";
    public static final String GROUP_INVITE_SERVICE = "/Message/GroupInviteService";
    public static final String DELETE_CONVERSATION_SERVICE = "/Message/DeleteConversationService";
    public static final String FOLLOW_OFFICIAL_ACCOUNT_SERVICE = "/Contact/FollowOfficialAccountService";
    public static final String SYNC_NOTIFICATION_CONFIG_SERVICE = "/Message/SyncNotificationConfigService";
    public static final String PC_LOGIN_SERVICE = "/Login/PcLoginService";
    public static final String ADD_FRIEND_BY_QR_CODE_SERVICE = "/Mine/AddFriendByQRCodeService";
    public static final String CALL_MESSAGING_SERVICE = "/Message/CallMessagingService";
    public static final String REPORT_QUIT_SECRET_MODE_SERVICE = "/Contact/ReportQuitSecretModeService";
    public static final String GET_COUNTRY_CODE_SERVICE = "/Login/GetCountryCodeService";
    public static final String REPORT_PUSH_TOKEN_SERVICE = "/Login/ReportPushTokenService";
    public static final String WEB_RTC_CALL_SERVICE = "/WebRTC/WebRtcCallService";
    public static final String CALL_RESULT_INSERT_SERVICE = "/Message/CallResultInsertService";
    public static final String SYNC_CONVERSATION_SERVICE = "/Message/SyncConversationService";
    public static final String FETCH_WORDS_ANIM_SERVICE = "/Message/FetchWordsAnimService";

    public static final String IMAGE_PREVIEW_ACTIVITY = "/Album/ImagePreviewActivity";
    public static final String VIDEO_PREVIEW_ACTIVITY = "/Album/VideoPreviewActivity";
    public static final String GROUP_MANAGE_ACTIVITY = "/Message/GroupManageActivity";
    public static final String GROUP_QR_CODE_ACTIVITY = "/Message/GroupQRCodeActivity";
    public static final String EDIT_ROOM_NAME_ACTIVITY = "/Message/EditRoomNameActivity";
    public static final String CONVERSATION_MANAGE_ACTIVITY = "/Message/ConversationManageActivity";
    public static final String EDIT_GROUP_CARD_ACTIVITY = "/Message/EditGroupCardActivity";
    public static final String MAP_ACTIVITY = "/Message/MapActivity";
    public static final String TRANSFER_MESSAGE_ACTIVITY = "/Message/TransferMessageActivity";
    public static final String SHOW_NO_SPECS_SHARE_ACTIVITY = "/Moment/ShowNoSpecsShareActivity";
    public static final String GREETING_CARD_CONTAINER_ACTIVITY = "/Message/GreetingCardContainerActivity";
    public static final String PREVIEW_CHAT_MEDIA_PAGE_ACTIVITY = "/Message/PreviewChatMediaPageActivity";
    public static final String PREVIEW_ACTIVITY = "/Message/PreviewActivity";
    public static final String GROUP_INVITE_ACTIVITY = "/Message/GroupInviteActivity";

    public static final String CAPTURE_ACTIVITY = "/QRCode/CaptureActivity";
    /**
     * The paths ending in FRAG are fragment routes; newCameraPlusFragment,
     * newPhotoEditorPlusFragment and newVideoEditorPlusFragment cast the value returned by
     * navigation() to Fragment.
     */
    public static final String PHOTO_EDITOR_PLUS_FRAG = "/MediaEditor/PhotoEditorPlusFrag";
    public static final String CAMERA_PLUS_FRAG = "/MediaEditor/CameraPlusFrag";
    public static final String VIDEO_EDITOR_ACTIVITY = "/MediaEditor/VideoEditorActivity";
    public static final String VIDEO_EDITOR_PLUS_FRAG = "/MediaEditor/VideoEditorPlusFrag";
    public static final String MEDIA_CAMERA_ACTIVITY = "/MediaEditor/MediaCameraActivity";
    public static final String PHOTO_EDITOR_ACTIVITY = "/MediaEditor/PhotoEditorActivity";
    public static final String CAMERA_ACTIVITY = "/Camera/CameraActivity";
    public static final String BROWSER_ACTIVITY = "/Web/BrowserActivity";
    public static final String ALBUM_ACTIVITY = "/Album/AlbumActivity";
    public static final String CROP_PHOTO_ACTIVITY = "/PhotoEditor/CropPhotoActivity";

    public static final String LOGIN_OLD_ACTIVITY = "/Login/LoginOldActivity";
    public static final String PROFILE_ACTIVITY = "/Login/ProfileActivity";
    public static final String TOKEN_INVALID_DIALOG_ACTIVITY = "/Login/TokenInvalidDialogActivity";
    public static final String MOBILE_CONTACT_PERMISSION_ACTIVITY = "/Login/MoblieContactPermissionActivity";
    public static final String SEL_COUNTRY_ACTIVITY = "/Login/SelCountryActivity";
    public static final String SECONDARY_PC_ACTIVITY = "/Login/SecondaryPcActivity";
    public static final String SECONDARY_NOT_PC_ACTIVITY = "/Login/SecondaryNotPcActivity";

    public static final String CONTACT_LIST_ACTIVITY = "/Contact/ContactListActivity";
    public static final String ADD_FRIEND_ACTIVITY = "/Contact/AddFriendActivity";
    public static final String NEW_FRIEND_ACTIVITY = "/Contact/NewFriendActivity";
    public static final String GROUP_LIST_ACTIVITY = "/Contact/GroupListActivity";
    public static final String OFFICIAL_LIST_ACTIVITY = "/Contact/OfficialListActivity";
    public static final String FRIEND_DETAIL_ACTIVITY = "/Contact/FriendDetailActivity";
    public static final String OFFICIAL_DETAIL_ACTIVITY = "/Contact/OfficialDetailActivity";
    public static final String ASSISTANT_DETAIL_ACTIVITY = "/Contact/AssistantDetailActivity";
    public static final String MOBILE_CONTACT_ACTIVITY = "/Contact/MobileContactActivity";
    public static final String RECOMMEND_FRIEND_ACTIVITY = "/Contact/RecommendFriendActivity";
    public static final String HOBBY_GROUP_LIST_ACTIVITY = "/Contact/HobbyGroupListActivity";
    public static final String HOBBY_GROUP_DETAIL_ACTIVITY = "/Contact/HobbyGroupDetailActivity";
    public static final String SEARCH_ACTIVITY = "/Contact/SearchActivity";
    public static final String SEARCH_COMPOSITE_ACTIVITY = "/Contact/SearchCompositeActivity";
    public static final String SELECT_FRIEND_ACTIVITY = "/Contact/SelectFriendActivity";
    public static final String SECRET_CREATE_ROOM_ACTIVITY = "/Contact/SecretCreateRoomActivity";
    public static final String RECENT_FRIEND_ACTIVITY = "/Contact/RecentFriendActivity";
    public static final String DETAIL_USERS_ACTIVITY = "/Contact/DetailUsersActivity";
    public static final String REMARK_FRIEND_ACTIVITY = "/Contact/RemarkFriendActivity";
    public static final String MEMBER_LIST_ACTIVITY = "/Contact/MemberListActivity";
    public static final String BLACK_LIST_ACTIVITY = "/Contact/BlackListActivity";
    public static final String FRIEND_VERIFY_ACTIVITY = "/Contact/FriendVerifyActivity";
    public static final String REPORT_ACTIVITY = "/Contact/ReportActivity";
    public static final String SEARCH_MOBILE_ACTIVITY = "/Contact/SearchMobileActivity";
    public static final String CHAT_BACKGROUND_ACTIVITY = "/Contact/ChatBackgroundActivity";
    public static final String COMMUNITY_MASK_LIST_ACTIVITY = "/Contact/CommunityMaskListActivity";
    public static final String SERVICE_OFFICIAL_LIST_ACTIVITY = "/Contact/ServiceOfficialListActivity";

    public static final String MY_QR_CODE_DIALOG_ACTIVITY = "/Mine/MyQRCodeDialogActivity";
    public static final String MY_QR_CODE_ACTIVITY = "/Mine/MyQRCodeActivity";
    public static final String MINE_INFO_ACTIVITY = "/Mine/MineInfoActivity";
    public static final String SELECT_REGION_ACTIVITY = "/Mine/SelectRegionActivity";
    public static final String ACCOUNT_ACTIVITY = "/Mine/AccountActivity";
    public static final String SYRALIA_SKIN_ACTIVITY = "/Mine/SyraliaSkinActivity";
    public static final String LABEL_ITEM_FRAGMENT = "/Mine/LabelItemFragment";
    public static final String PERSONAL_LABEL_ACTIVITY = "/Mine/PersonalLabelActivity";
    public static final String SECRET_ACTIVITY = "/Mine/SecretActivity";
    public static final String TAILOR_IMAGE_ACTIVITY = "/Mine/TailorImageActivity";
    public static final String INVITE_CODE_ACTIVITY = "/Mine/InviteCodeActivity";
    public static final String VOICE_SIGNATURE_ACTIVITY = "/Mine/VoiceSignatureActivity";
    public static final String SELECT_BIRTHDAY_ACTIVITY = "/Mine/SelectBirthdayActivity";
    public static final String COMMON_SERVICES_ACTIVITY = "/Mine/CommonServicesActivity";

    public static final String SHOP_ACTIVITY = "/Mall/ShopActivity";
    public static final String MY_WALLET_ACTIVITY = "/Mall/MyWalletActivity";
    public static final String ACCOUNT_DETAIL_ACTIVITY = "/Mall/AccountDetailActivity";
    public static final String MY_PACKAGE_ACTIVITY = "/Mall/MyPackageActivity";

    public static final String GIFTS_LIST_ACTIVITY = "/Gift/GiftsListActivity";

    public static final String SYRALIA_TOPIC_ACTIVITY = "/Topic/SyraliaTopicActivity";
    public static final String TOPIC_DETAIL_ACTIVITY = "/Topic/TopicDetailActivity";
    public static final String MY_FOLLOWED_TOPIC_ACTIVITY = "/Topic/MyFollowedTopicActivity";

    public static final String CLOSE_AREA_ACTIVITY = "/Callshow/CloseAreaActivity";
    public static final String SELECT_AREA_ACTIVITY = "/Callshow/SelectAreaActivity";
    public static final String CALL_SHOW_CONTAINER_ACTIVITY = "/Callshow/CallShowContainerActivity";

    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_4 = "4";
    public static final String VALUE_5 = "5";

    public static final String MOMENT_LINE_ACTIVITY = "/Moment/MomentLineActivity";
    public static final String MOMENT_MESSAGE_ACTIVITY = "/Moment/MomentMessageActivity";
    public static final String MOMENT_MESSAGE_ACTIVITY_CLASS = "/Moment/MomentMessageActivityClass";
    public static final String MOMENT_MACHINE_ACTIVITY = "/Moment/MomentMachineActivity";
    public static final String PUBLISH_ACTIVITY = "/Moment/PublishActivity";


    public static final String ARROUTE_CONVERSATION_ACTIVITY = "/Message/ARouteConversationActivity";
    public static final String CONVERSATION_ACTIVITY = "/Message/ConversationActivity";
    public static final String WEB_RTC_CALL_ACTIVITY = "/WebRTC/WebRtcCallActivity";
    public static final String WEB_RTC_CALL_ACTIVITY_CLASS = "/WebRTC/WebRtcCallActivityClass";

    public static final String ARTICLE_DETAIL_ACTIVITY = "/Community/ArticleDetailActivity";
    public static final String VIDEO_FULL_SCREEN_ACTIVITY = "/Community/VideoFullScreenActivity";

    public static final String RECOMMEND_MATCH_MATE_ACTIVITY = "/Match/RecommendMatchMateActivity";
    public static final String HISTORY_MATCH_ACTIVITY = "/Community/HistoryMatchActivity";


    /**
     * Opens the token-invalid dialog with an empty NAME. Following openTokenInvalidDialog's
     * mapping, name goes under FROM and sessionId under ERROR_CODE.
     */
    public static void showTokenInvalid(int type, String name, int sessionId) {
        openTokenInvalidDialog(type, "", name, sessionId);
    }

    /**
     * Copies the varargs into an ArrayList under INDEX and keeps their order. A call with no
     * arguments sends an empty list, not a missing extra.
     */
    public static void openMainWithIndexes(Integer ... indexes) {
        ARouter.getInstance()
                .build(MAIN_ACTIVITY)
                .withIntegerArrayList("INDEX", new ArrayList<Integer>(Arrays.asList(indexes)))
                .navigation()
        ;
    }

    public static void openMainWithDefaultIndexes() {
        // Sends INDEX as the list [3, 1].
        openMainWithIndexes(3, 1);
    }

    /**
     * isFromOther is true on every call. exitToLogin falls back to this method when the launcher
     * alias component is disabled.
     */
    public static void openLoginOld(boolean isTokenInvalid) {
        ARouter.getInstance()
                .build(LOGIN_OLD_ACTIVITY)
                .withBoolean("isFromOther", true)
                .withBoolean("isTokenInvalid", isTokenInvalid)
                .navigation()
        ;
    }

    /**
     * Starts the screen for a result, so the chosen country comes back to activity's
     * onActivityResult under requestCode.
     */
    public static void openSelCountry(Activity activity, int requestCode) {
        getRouter()
                .build(SEL_COUNTRY_ACTIVITY)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Same as openProfileWithTips with isNeedTips false.
     */
    public static void openProfile(@Nullable String nickName, @Nullable String headIcon, int gender) {
        openProfileWithTips(nickName, headIcon, gender, false);
    }

    public static void openProfileWithTips(@Nullable String nickName, @Nullable String headIcon, int gender, boolean isNeedTips) {
        // headIcon travels under has_headIcon. Both strings are @Nullable and are put in even when
        // null.
        ARouter.getInstance()
                .build(PROFILE_ACTIVITY)
                .withString("nick_name", nickName)
                .withString("has_headIcon", headIcon)
                .withInt("gender", gender)
                .withBoolean("isNeedTips", isNeedTips)
                .navigation()
        ;
    }

    public static void openMobileContactPermission(String comeSource) {
        getRouter()
                .build(MOBILE_CONTACT_PERMISSION_ACTIVITY)
                .withString("comeSource", comeSource)
                .navigation()
        ;
    }

    public static void openCloseArea() {
        ARouter.getInstance()
                .build(CLOSE_AREA_ACTIVITY)
                .navigation()
        ;
    }

    public static void openSelectArea() {
        ARouter.getInstance().build(SELECT_AREA_ACTIVITY).navigation();
    }

    /**
     * All three call-show variants put origin under call_show_container_origin. The two variants
     * below add either POSITION or call_show_user_id, never both.
     */
    public static void openCallShowContainer(int origin) {
        ARouter.getInstance()
                .build(CALL_SHOW_CONTAINER_ACTIVITY)
                .withInt("call_show_container_origin", origin)
                .navigation()
        ;
    }

    public static void openCallShowContainerWithPosition(int origin, int position) {
        ARouter.getInstance()
                .build(CALL_SHOW_CONTAINER_ACTIVITY)
                .withInt("call_show_container_origin", origin)
                .withInt("POSITION", position)
                .navigation()
        ;
    }

    public static void openCallShowContainerWithUser(int origin, String userId) {
        ARouter.getInstance()
                .build(CALL_SHOW_CONTAINER_ACTIVITY)
                .withString("call_show_user_id", userId)
                .withInt("call_show_container_origin", origin)
                .navigation()
        ;
    }

    public static void openBlackList() {
        ARouter.getInstance()
                .build(BLACK_LIST_ACTIVITY)
                .navigation()
        ;
    }

    /**
     * Starts the screen for a result: the verification screen reports back to activity with
     * requestCode, and userId identifies the person.
     */
    public static void openFriendVerify(Activity activity, int requestCode, String userId) {
        ARouter.getInstance()
                .build(FRIEND_VERIFY_ACTIVITY)
                .withString("userId", userId)
                .navigation(activity, requestCode)
        ;
    }

    public static void openReport(int reportType, String extra) {
        getRouter()
                .build(REPORT_ACTIVITY)
                .withInt("reportType", reportType)
                .withString("extra", extra)
                .navigation()
        ;
    }

    public static void openContactList(int userRelation) {
        ARouter.getInstance()
                .build(CONTACT_LIST_ACTIVITY)
                .withInt("userRelation", userRelation)
                .navigation()
        ;
    }

    public static void openAddFriend(String fromActivity) {
        ARouter.getInstance()
                .build(ADD_FRIEND_ACTIVITY)
                .withString("fromActivity", fromActivity)
                .navigation()
        ;
    }

    public static void openNewFriend() {
        ARouter.getInstance()
                .build(NEW_FRIEND_ACTIVITY)
                .navigation()
        ;
    }

    public static void openGroupList(int tab) {
        ARouter.getInstance()
                .build(GROUP_LIST_ACTIVITY)
                .withInt("tab", tab)
                .navigation()
        ;
    }

    public static void openOfficialList(int tab) {
        ARouter.getInstance()
                .build(OFFICIAL_LIST_ACTIVITY)
                .withInt("tab", tab)
                .navigation()
        ;
    }

    /**
     * Several methods below open FRIEND_DETAIL_ACTIVITY and differ only in the extras they set. A
     * key a method leaves out is absent from the intent, so the screen falls back to its own
     * default for it.
     */
    public static void openFriendDetail(String userId) {
        ARouter.getInstance()
                .build(FRIEND_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .navigation()
        ;
    }

    /**
     * The generic bound only requires a Parcelable. The concrete type must match the type the
     * detail screen reads back from personal.
     */
    public static <T extends Parcelable> void openFriendDetailWithParcelable(String userId, T personal) {

        ARouter.getInstance()
                .build(FRIEND_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .withParcelable("personal", personal)
                .navigation()
        ;
    }

    /**
     * isBanned rides along with source, source_ext and the personal Parcelable; this is the widest
     * of the friend-detail variants.
     */
    public static <T extends Parcelable> void openFriendDetailBanned(String userId, String source, String sourceExt, T personal, boolean isBanned) {
        ARouter.getInstance()
                .build(FRIEND_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .withString("source", source)
                .withString("source_ext", sourceExt)
                .withParcelable("personal", personal)
                .withBoolean("isBanned", isBanned)
                .navigation()
        ;
    }

    /**
     * Adds accept next to userId and source. source_ext is not set here, unlike
     * openFriendDetailWithExt.
     */
    public static void openFriendDetailAccept(String userId, String source, boolean accept) {
        ARouter.getInstance()
                .build(FRIEND_DETAIL_ACTIVITY)
                .withBoolean("accept", accept)
                .withString("userId", userId)
                .withString("source", source)
                .navigation()
        ;
    }

    /**
     * Fixes isPair at true and puts name under stranger_name. The screen is started for a result,
     * so it can report back to activity under requestCode.
     */
    public static void openFriendDetailPair(String name, String userId, Activity activity, int requestCode) {
        ARouter.getInstance()
                .build(FRIEND_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .withBoolean("isPair", true)
                .withString("stranger_name", name)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Delegates with source_ext set to an empty string.
     */
    public static void openFriendDetailWithSource(String userId, String source) {
        openFriendDetailWithExt(userId, source, "");
    }


    public static void openFriendDetailWithExt(String userId, String source, String sourceExt) {
        ARouter.getInstance()
                .build(FRIEND_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .withString("source", source)
                .withString("source_ext", sourceExt)
                .navigation()
        ;
    }



    /**
     * Identifies the person by userName. No userId extra is set on this path, so the screen has to
     * resolve the person from the name.
     */
    public static void openFriendDetailByName(String userName, String source) {
        ARouter.getInstance()
                .build(FRIEND_DETAIL_ACTIVITY)
                .withString("userName", userName)
                .withString("source", source)
                .withString("source_ext", "")
                .navigation()
        ;
    }


    public static void openOfficialDetail(String userId) {
        ARouter.getInstance()
                .build(OFFICIAL_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .navigation()
        ;
    }

    /**
     * Same pair of extras as openFriendDetailWithParcelable, sent to the official-account detail
     * route.
     */
    public static <T extends Parcelable> void openOfficialDetailWithParcelable(String userId, T personal) {
        ARouter.getInstance()
                .build(OFFICIAL_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .withParcelable("personal", personal)
                .navigation()
        ;
    }

    public static void openAssistantDetail(String userId) {
        ARouter.getInstance()
                .build(ASSISTANT_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .navigation()
        ;
    }

    /**
     * Same pair of extras again, sent to the assistant detail route.
     */
    public static <T extends Parcelable> void openAssistantDetailWithParcelable(String userId, T personal) {
        ARouter.getInstance()
                .build(ASSISTANT_DETAIL_ACTIVITY)
                .withString("userId", userId)
                .withParcelable("personal", personal)
                .navigation()
        ;
    }

    public static void openMobileContact() {
        ARouter.getInstance()
                .build(MOBILE_CONTACT_ACTIVITY)
                .navigation()
        ;
    }

    /**
     * Calls navigation(activity) with no request code, so nothing comes back. The
     * ActivityOptionsCompat carries transition options, and these take effect only when starting
     * from an Activity.
     */
    public static void openSearchMobile(Activity activity, String searchKey, ActivityOptionsCompat optionsCompat) {
        ARouter.getInstance()
                .build(SEARCH_MOBILE_ACTIVITY)
                .withString("searchKey", searchKey)
                .withOptionsCompat(optionsCompat)
                .navigation(activity)
        ;
    }

    public static void openRecommendFriend(Activity activity, int requestCode) {
        ARouter.getInstance()
                .build(RECOMMEND_FRIEND_ACTIVITY)
                .navigation(activity, requestCode)
        ;
    }

    public static void openRecommendMatchMate() {
        ARouter.getInstance()
                .build(RECOMMEND_MATCH_MATE_ACTIVITY)
                .navigation()
        ;
    }

    public static void openHistoryMatch(boolean offlineEntrance) {
        ARouter.getInstance()
                .build(HISTORY_MATCH_ACTIVITY)
                .withBoolean("HISTORY_MATCH_OFFLINE_ENTRANCE", offlineEntrance)
                .navigation()
        ;
    }

    /**
     * tag and index are longs. The screen must read them with a long getter, because Bundle.getInt
     * on a long value returns the default.
     */
    public static void openHobbyGroupList(long tag, long index) {
        ARouter.getInstance()
                .build(HOBBY_GROUP_LIST_ACTIVITY)
                .withLong("tag", tag)
                .withLong("index", index)
                .navigation()
        ;
    }

    /**
     * One of two ways into HOBBY_GROUP_DETAIL_ACTIVITY: this one sends only a long roomId.
     * openHobbyGroupDetailWithColor sends a group Parcelable and a background color instead, so
     * the screen must handle either set.
     */
    public static void openHobbyGroupDetail(long roomId) {
        ARouter.getInstance()
                .build(HOBBY_GROUP_DETAIL_ACTIVITY)
                .withLong("roomId", roomId)
                .navigation()
        ;
    }

    public static void openHobbyGroupDetailWithColor(Parcelable group, int color) {
        ARouter.getInstance()
                .build(HOBBY_GROUP_DETAIL_ACTIVITY)
                .withParcelable("group", group)
                .withInt("backgroundColor", color)
                .navigation()
        ;
    }

    /**
     * Copies the listed keys out of bundle one by one, so any key not named here never reaches the
     * search screen. bundle must not be null. Defaults: searchType 1, the three booleans false,
     * strings and lists null when missing.
     */
    public static void openSearch(Activity activity, int requestCode, Bundle bundle, ActivityOptionsCompat optionsCompat) {
        ARouter.getInstance()
                .build(SEARCH_ACTIVITY)
                .withInt("searchType", bundle.getInt("searchType", 1))
                .withBoolean("hasReturn", bundle.getBoolean("hasReturn", false))
                .withBoolean("withSel", bundle.getBoolean("withSel", false))
                .withStringArrayList("userIds", bundle.getStringArrayList("userIds"))
                .withString("searchKey", bundle.getString("searchKey"))
                .withString("filterRoomId", bundle.getString("filterRoomId"))
                .withString("filterUserId", bundle.getString("filterUserId"))
                .withString("assignRoomId", bundle.getString("assignRoomId"))
                .withBoolean("noMaster", bundle.getBoolean("noMaster", false))
                .withParcelableArrayList("maskPersons", bundle.getParcelableArrayList("maskPersons"))
                .withParcelableArrayList("officialPerson", bundle.getParcelableArrayList("officialPerson"))
                .withOptionsCompat(optionsCompat)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Passes requestCode -1. ARouter starts for a result only when the code is non-negative, so
     * this opens search with no result.
     */
    public static void openSearchDefault(Activity activity, Bundle bundle, ActivityOptionsCompat optionsCompat) {
        openSearch(activity, -1, bundle, optionsCompat);
    }

    /**
     * selectGroup travels under type.
     */
    public static void openCommunityMaskList(int selectGroup) {
        getRouter()
                .build(COMMUNITY_MASK_LIST_ACTIVITY)
                .withInt("type", selectGroup)
                .navigation();
    }

    /**
     * data is nested whole under DATA instead of being merged into the top-level extras, so the
     * screen has to unpack it.
     */
    public static void openChatBackground(int type, Bundle data) {
        getRouter()
                .build(CHAT_BACKGROUND_ACTIVITY)
                .withInt("TYPE", type)
                .withBundle("DATA", data)
                .navigation();
    }

    /**
     * groundId is passed under the key of the same spelling.
     */
    public static void openSecretCreateRoom(String groundId) {
        getRouter()
                .build(SECRET_CREATE_ROOM_ACTIVITY)
                .withString("groundId", groundId)
                .navigation();
    }

    /**
     * Defaults differ from openSearch: sortType 0 and searchType -1, while openSearch defaults
     * searchType to 1. bundle must not be null.
     */
    public static void openSearchComposite(Activity activity, int requestCode, Bundle bundle, ActivityOptionsCompat optionsCompat) {
        ARouter.getInstance()
                .build(SEARCH_COMPOSITE_ACTIVITY)
                .withInt("sortType", bundle.getInt("sortType", 0))
                .withInt("searchType", bundle.getInt("searchType", -1))
                .withBoolean("hasReturn", bundle.getBoolean("hasReturn", false))
                .withString("roomId", bundle.getString("roomId"))
                .withString("userId", bundle.getString("userId"))
                .withOptionsCompat(optionsCompat)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * No Activity and requestCode -1, so no result is delivered.
     */
    public static void openSelectFriendDefault(Bundle bundle) {
        openSelectFriend(null, -1, bundle);
    }

    /**
     * Same as openSelectFriendDefault but passes a transfer bundle along.
     */
    public static void openSelectFriendDefaultTransfer(Bundle bundle, Bundle transfMessage) {
        openSelectFriendWithTransfer(null, -1, bundle, transfMessage);
    }

    /**
     * Bundle.EMPTY as transfMessage gives the screen an empty transfer bundle rather than null.
     */
    public static void openSelectFriend(Activity activity, int requestCode, Bundle bundle) {
        openSelectFriendWithTransfer(activity, requestCode, bundle, Bundle.EMPTY);
    }

    /**
     * requestCode -1, so the composite search opens without a result.
     */
    public static void openSearchCompositeDefault(Activity activity, Bundle bundle, ActivityOptionsCompat optionsCompat) {
        openSearchComposite(activity, -1, bundle, optionsCompat);
    }

    /**
     * Passes null for both activity and options. With no Activity, ARouter starts from the context
     * it was initialised with, and the transition options have nothing to apply to.
     */
    public static void openSearchCompositeNoActivity(Bundle bundle) {
        openSearchComposite(null, -1, bundle, null);
    }

    /**
     * Returns without navigating when bundle is null. Otherwise each listed key is copied with its
     * default: loaderType 1, count 500, shareType 0, every boolean false, and strings, lists and
     * shareUri null when missing. A null transfMessage is replaced by Bundle.EMPTY, so the screen
     * always finds a bundle under transfMessage.
     */
    public static void openSelectFriendWithTransfer(Activity activity, int requestCode, Bundle bundle, Bundle transfMessage) {
        if (null == bundle) return;
        ARouter.getInstance()
                .build(SELECT_FRIEND_ACTIVITY)
                .withInt("loaderType", bundle.getInt("loaderType", 1))
                .withBoolean("hasRoom", bundle.getBoolean("hasRoom", false))
                .withBoolean("hasSecret", bundle.getBoolean("hasSecret", false))
                .withBoolean("hasOfficial", bundle.getBoolean("hasOfficial", false))
                .withBoolean("withSel", bundle.getBoolean("withSel", false))
                .withBoolean("canNull", bundle.getBoolean("canNull", false))
                .withBoolean("isCreateRoom", bundle.getBoolean("isCreateRoom", false))
                .withBoolean("hasReturn", bundle.getBoolean("hasReturn", false))
                .withString("filterRoomId", bundle.getString("filterRoomId"))
                .withString("filterUserId", bundle.getString("filterUserId"))
                .withStringArrayList("filterUserIds", bundle.getStringArrayList("filterUserIds"))
                .withStringArrayList("userIds", bundle.getStringArrayList("userIds"))
                .withInt("count", bundle.getInt("count", 500))
                .withBundle("transfMessage", null == transfMessage? Bundle.EMPTY : transfMessage)
                .withBoolean("isShare", bundle.getBoolean("isShare", false))
                .withParcelable("shareUri", bundle.getParcelable("shareUri"))
                .withInt("shareType", bundle.getInt("shareType", 0))
                .withString("shareText", bundle.getString("shareText"))
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Passes a null activity and requestCode 0, so openRecentFriendWithActivity takes its
     * plain-navigation branch.
     */
    public static void openRecentFriend(Bundle bundle, Bundle transfMessage) {
        openRecentFriendWithActivity(bundle, transfMessage, null, 0);
    }

    /**
     * Returns early on a null bundle. When filterUserId is missing it defaults to the string "0",
     * not to null as in openSelectFriendWithTransfer. transfMessage gets the same
     * null-to-Bundle.EMPTY replacement.
     */
    public static void openRecentFriendWithActivity(Bundle bundle, Bundle transfMessage, @Nullable Activity activity, int requestCode) {
        if (null == bundle) return;
        Postcard postcard = ARouter.getInstance().build(RECENT_FRIEND_ACTIVITY)
                .withString("filterUserId", bundle.getString("filterUserId", "0"))
                .withBoolean("withSel", bundle.getBoolean("withSel", false))
                .withBoolean("hasRoom", bundle.getBoolean("hasRoom", false))
                .withBoolean("hasReturn", bundle.getBoolean("hasReturn", false))
                .withBundle("transfMessage", transfMessage == null ? Bundle.EMPTY : transfMessage)
                ;
        // With no Activity the postcard starts plainly and requestCode is ignored; with an
        // Activity it starts for a result.
        if (null == activity) {
            postcard.navigation();
        } else {
            postcard.navigation(activity, requestCode)
            ;
        }
    }

    /**
     * hasReturn comes from requestCode, not from bundle: -1 gives false and any other code gives
     * true. The other flags and roomId come from bundle, which must not be null.
     */
    public static void openMemberList(Activity activity, int requestCode, Bundle bundle) {
        ARouter.getInstance()
                .build(MEMBER_LIST_ACTIVITY)
                .withBoolean("isGrid", bundle.getBoolean("isGrid", false))
                .withBoolean("withSel", bundle.getBoolean("withSel", false))
                .withBoolean("noMaster", bundle.getBoolean("noMaster", false))
                .withBoolean("isMaster", bundle.getBoolean("isMaster", false))
                .withString("roomId", bundle.getString("roomId"))
                .withBoolean("hasReturn", requestCode != -1)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * requestCode -1, so hasReturn is false and no result comes back.
     */
    public static void openMemberListDefault(Bundle bundle) {
        openMemberList(null, -1, bundle);
    }

    /**
     * roomName travels under REMARK, the same key openEditGroupCard uses for cardName.
     */
    public static void openEditRoomName(Activity activity, int requestCode, String roomName) {
        ARouter.getInstance()
                .build(EDIT_ROOM_NAME_ACTIVITY)
                .withString("REMARK", roomName)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * roomId is sent under the userId key, and the screen reads it from there.
     */
    public static void openConversationManage(String roomId) {
        ARouter.getInstance()
                .build(CONVERSATION_MANAGE_ACTIVITY)
                .withString("userId", roomId)
                .navigation()
        ;
    }

    /**
     * roomId goes under ID and cardName under REMARK. The edited name returns to activity under
     * requestCode.
     */
    public static void openEditGroupCard(Activity activity, int requestCode, String roomId, String cardName) {
        ARouter.getInstance()
                .build(EDIT_GROUP_CARD_ACTIVITY)
                .withString("REMARK", cardName)
                .withString("ID", roomId)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * type travels as isPublish and data as title. The screen is started for a result.
     */
    public static void openMap(Activity activity, int requestCode, boolean type, String data) {
        ARouter.getInstance()
                .build(MAP_ACTIVITY)
                .withBoolean("isPublish", type)
                .withString("title", data)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * lat and lng are doubles and must be read with getDouble. address is sent under the avatar
     * key.
     */
    public static void openMapFromConversation(boolean fromConversation, double lat, double lng, String title, String address) {
        ARouter.getInstance()
                .build(MAP_ACTIVITY)
                .withBoolean("fromConversation", fromConversation)
                .withDouble("lat", lat)
                .withDouble("lng", lng)
                .withString("title", title)
                .withString("avatar", address)
                .navigation()
        ;
    }

    /**
     * str is the room id and is sent under roomId.
     */
    public static void openGroupManage(String str) {
        ARouter.getInstance()
                .build(GROUP_MANAGE_ACTIVITY)
                .withString("roomId", str)
                .navigation()
        ;
    }

    /**
     * The whole Group is parcelled under CONTENT.
     */
    public static void openGroupQRCode(Group group) {
        ARouter.getInstance()
                .build(GROUP_QR_CODE_ACTIVITY)
                .withParcelable("CONTENT", group)
                .navigation()
        ;
    }

    /**
     * Builds the route from a literal equal to TRANSFER_MESSAGE_ACTIVITY. Only roomId and userIds
     * are copied from bundle, which must not be null. appBundle goes under transfMessage without
     * the null-to-Bundle.EMPTY replacement used by the select-friend routes.
     */
    public static void openTransferMessage(Activity activity, int requestCode, Bundle bundle, Bundle appBundle) {
        getRouter()
                .build("/Message/TransferMessageActivity")
                .withString("roomId", bundle.getString("roomId"))
                .withStringArrayList("userIds", bundle.getStringArrayList("userIds"))
                .withBundle("transfMessage", appBundle)
                .navigation(activity, requestCode);
    }

    public static void openShowNoSpecsShare() {
        ARouter.getInstance().build(SHOW_NO_SPECS_SHARE_ACTIVITY).navigation();
    }

    public static void openGiftsList(String userId) {
        ARouter.getInstance()
                .build(GIFTS_LIST_ACTIVITY)
                .withString("userId", userId)
                .navigation()
        ;
    }

    /**
     * category is sent under cateId.
     */
    public static void openGreetingCardContainer(String category) {
        getRouter()
                .build(GREETING_CARD_CONTAINER_ACTIVITY)
                .withString("cateId", category)
                .navigation()
        ;
    }

    /**
     * defaultTab is sent under POSITION, the same key openMyPackage and
     * openCallShowContainerWithPosition use.
     */
    public static void openShop(int defaultTab) {
        ARouter.getInstance().build(SHOP_ACTIVITY)
                .withInt("POSITION", defaultTab)
                .navigation();
    }

    public static void openMyPackage(int defaultTab) {
        ARouter.getInstance().build(MY_PACKAGE_ACTIVITY)
                .withInt("POSITION", defaultTab)
                .navigation();
    }

    public static void openMyWallet() {
        ARouter.getInstance().build(MY_WALLET_ACTIVITY).navigation();
    }

    public static void openAccountDetail() {
        ARouter.getInstance().build(ACCOUNT_DETAIL_ACTIVITY).navigation();
    }

    public static void openMyQRCodeDialog() {
        getRouter()
                .build(MY_QR_CODE_DIALOG_ACTIVITY)
                .navigation();
    }

    public static void openMyQRCode() {
        getRouter()
                .build(MY_QR_CODE_ACTIVITY)
                .navigation();
    }

    public static void openInviteCode() {
        ARouter.getInstance().build(INVITE_CODE_ACTIVITY).navigation();
    }

    /**
     * Uses the same browser route as openBrowser, with the share button turned off and isMyInvite
     * set to true.
     */
    public static void openInviteBrowser(String url, String title) {
        getRouter()
                .build(BROWSER_ACTIVITY)
                .withString("URL", url)
                .withString("TITLE", title)
                .withBoolean("isShowShareButton", false)
                .withBoolean("isMyInvite", true)
                .navigation();

    }

    public static void openMineInfo() {
        ARouter.getInstance().build(MINE_INFO_ACTIVITY).navigation();
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK on the start, and calls navigation() without an Activity. flowId
     * goes under TITLE, callToken under CONTENT and kind under FROM_WHERE.
     */
    public static void openWebRtcCall(int callType, String flowId, String callToken, String kind) {
        ARouter.getInstance().build(WEB_RTC_CALL_ACTIVITY)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("TYPE", callType)
                .withString("TITLE", flowId)
                .withString("CONTENT", callToken)
                .withString("FROM_WHERE", kind)
                .navigation();
    }

    /**
     * Adds TOKEN and two resume flags to the keys openWebRtcCall uses. RESUME_ACTIVITY is true on
     * every call through here, and RESUME_ISINCOMING carries the incoming argument.
     */
    public static void openWebRtcCallResume(int callType, String flowId, String callToken, String kind, String id, boolean incoming) {
        ARouter.getInstance().build(WEB_RTC_CALL_ACTIVITY)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("TYPE", callType)
                .withString("TITLE", flowId)
                .withString("CONTENT", callToken)
                .withString("FROM_WHERE", kind)
                .withString("TOKEN", id)
                .withBoolean("RESUME_ACTIVITY", true)
                .withBoolean("RESUME_ISINCOMING", incoming)
                .navigation();
    }

    /**
     * Passes startTime 0, which becomes OFFER_TIMEMS 0.
     */
    public static void openWebRtcCallWithPlatform(int callType, String flowId, String callToken, String kind, Offer remark, String id, String rTCVersionName, int version) {
        openWebRtcCallFull(callType, flowId, callToken, kind, remark, id, rTCVersionName, version, 0L);
    }

    /**
     * Fills rTCVersionName with null and version with 0, then continues through
     * openWebRtcCallWithPlatform, so OFFER_TIMEMS is 0 too.
     */
    public static void openWebRtcCallWithOffer(int callType, String flowId, String callToken, String kind, Offer remark, String id) {
        openWebRtcCallWithPlatform(callType, flowId, callToken, kind, remark, id, null, 0);
    }

    /**
     * Sends every key the other start methods set, plus REMARK for the Offer, VERSION, PLATFORM
     * and OFFER_TIMEMS. version goes under PLATFORM, and startTime is a long.
     */
    public static void openWebRtcCallFull(int callType, String flowId, String callToken, String kind, Offer remark, String id, String rTCVersionName, int version, long startTime) {
        ARouter.getInstance().build(WEB_RTC_CALL_ACTIVITY)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("TYPE", callType)
                .withString("TITLE", flowId)
                .withString("CONTENT", callToken)
                .withString("FROM_WHERE", kind)
                .withParcelable("REMARK", remark)
                .withString("TOKEN", id)
                .withString("VERSION", rTCVersionName)
                .withInt("PLATFORM", version)
                .withLong("OFFER_TIMEMS", startTime)
                .navigation();
    }

    /**
     * Bundle.EMPTY makes every option in openAlbumWithOptions fall back to its default, so count
     * is 9 and every flag is false.
     */
    public static void openAlbum(Activity activity, int requestCode) {
        openAlbumWithOptions(activity, requestCode, Bundle.EMPTY);
    }

    /**
     * Resolves the album provider and lets it start the screen. When fragment is set, the result
     * goes to the fragment and activity is not used; otherwise it goes to activity.
     */
    public static void openAlbumProvide(Activity activity, Fragment fragment, int requestCode, Bundle bundle) {
        IAlbumActivity albumActivity = (IAlbumActivity) ARouter.getInstance()
                .build(ALBUM_ACTIVITY_PROVIDE)
                .navigation();
        if (fragment == null) {
            albumActivity.openAlbum(activity, requestCode, bundle);
        } else {
            albumActivity.openAlbumFromFragment(fragment, requestCode, bundle);
        }
    }

    /**
     * Each option is copied with its default: false for the flags and 9 for count. medias is null
     * when the bundle has none, and bundle must not be null.
     */
    public static void openAlbumWithOptions(Activity activity, int requestCode, Bundle bundle) {
        getRouter()
                .build(ALBUM_ACTIVITY)
                .withBoolean("noPreview", bundle.getBoolean("noPreview", false))
                .withBoolean("isOriginal", bundle.getBoolean("isOriginal", false))
                .withBoolean("noOriginal", bundle.getBoolean("noOriginal", false))
                .withBoolean("noRight", bundle.getBoolean("noRight", false))
                .withBoolean("isOne", bundle.getBoolean("isOne", false))
                .withBoolean("isMoment", bundle.getBoolean("isMoment", false))
                .withBoolean("isCollect", bundle.getBoolean("isCollect", false))
                .withBoolean("withCamera", bundle.getBoolean("withCamera", false))
                .withBoolean("onlyPicture", bundle.getBoolean("onlyPicture", false))
                .withInt("count", bundle.getInt("count", 9))
                .withParcelableArrayList("medias", bundle.getParcelableArrayList("medias"))
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Passes operate 5, cameraType 1 and albumDataStyle 1; openSingleSelectMediaCamera shows how
     * these reach the extras.
     */
    public static void openSingleAlbum(Activity activity, int requestCode) {
        openSingleSelectMediaCamera(activity, requestCode, 5, 1, 1);
    }

    /**
     * count becomes cameraType here, alongside operate 3 and albumDataStyle 3.
     */
    public static void openSingleAlbumCount(Activity activity, int requestCode, int count) {
        openSingleSelectMediaCamera(activity, requestCode, 3, count, 3);
    }

    /**
     * Passes operate 4, cameraType 1 and albumDataStyle 1.
     */
    public static void openSingleAlbumFour(Activity activity, int requestCode) {
        openSingleSelectMediaCamera(activity, requestCode, 4, 1, 1);
    }

    /**
     * count becomes albumDataStyle here, alongside operate 4 and cameraType 1.
     */
    public static void openSingleAlbumVariant(Activity activity, int requestCode, int count) {
        openSingleSelectMediaCamera(activity, requestCode, 4, 1, count);
    }

    /**
     * Sets noPreview, noOriginal, noRight, isOriginal and isOne to true with count 1, then calls
     * openMediaCamera with state true, maxCount 1 and count 2. Traced for openSingleAlbum, the
     * extras are operate 5, cameraType 1, albumDataStyle 1, style 1, saveState 2, isMoment false
     * and noOriginal true.
     */
    public static void openSingleSelectMediaCamera(Activity activity, int requestCode, int operate, int cameraType, int albumDataStyle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("noPreview", true);
        bundle.putBoolean("noOriginal", true);
        bundle.putBoolean("noRight", true);
        bundle.putBoolean("isOriginal", true);
        bundle.putBoolean("isOne", true);

        bundle.putInt("count", 1);
        openMediaCamera(activity, requestCode, true, 1, albumDataStyle, operate, cameraType, 2, bundle);
    }

    /**
     * Same as openMediaCameraWithParam with no param_camera_data.
     */
    public static void openMediaCamera(Activity activity, int requestCode, boolean state, int maxCount, int style, int mode, int loaderType, int count, Bundle bundle) {
        openMediaCameraWithParam(activity, requestCode, state, maxCount, style, mode, loaderType, count, bundle, null);
    }

    /**
     * state true gives style 0 and false gives 1. operate 2 makes isMoment true, with
     * albumDataStyle 3, cameraType 1 and saveState 2. The count placed in the bundle reaches the
     * screen through with(bundle).
     */
    public static void openMediaCameraWithCount(Activity activity, int requestCode, boolean state, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        openMediaCamera(activity, requestCode, true, state ? 0 : 1, 3, 2, 1, 2, bundle);
    }

    /**
     * Passes a null bundle, noOriginal false, style 0, albumDataStyle 3, operate 1 so isMoment is
     * false, cameraType 1 and saveState 2.
     */
    public static void openMediaCameraSimple(Activity activity, int requestCode) {
        openMediaCamera(activity, requestCode, false, 0, 3, 1, 1, 2, null);
    }

    /**
     * Gives style 2, albumDataStyle 0, operate 2 with isMoment true, cameraType 1 and saveState 2.
     * data goes under param_camera_data.
     */
    public static void openMediaCameraWithData(Activity activity, int requestCode, Parcelable data) {
        openMediaCameraWithParam(activity, requestCode, true, 2, 0, 2, 1, 2, new Bundle(), data);
    }

    /**
     * Parameter names differ from the keys they fill: maxCount goes to style, style to
     * albumDataStyle, mode to operate, loaderType to cameraType and count to saveState. isMoment
     * is true only when mode is 2.
     */
    public static void openMediaCameraWithParam(Activity activity, int requestCode, boolean state, int maxCount, int style, int mode, int loaderType, int count, Bundle bundle, @Nullable Parcelable data) {
        // with(bundle) is applied before the explicit extras, so those extras win over keys of the
        // same name in the bundle. For example, the noOriginal placed in the bundle by
        // openSingleSelectMediaCamera gives way to the value derived from state.
        getRouter()
                .build(MEDIA_CAMERA_ACTIVITY)
                .with(bundle)
                .withBoolean("noOriginal", state)
                .withBoolean("isMoment", mode == 2)
                .withInt("operate", mode)
                .withInt("style", maxCount)
                .withInt("cameraType", loaderType)
                .withInt("albumDataStyle", style)
                .withInt("saveState", count)
                .withParcelable("param_camera_data", data)
                .navigation(activity, requestCode);
    }

    /**
     * mediaData is null.
     */
    public static void openCropPhotoDefault(Activity activity, int requestCode, Object imageContent) {
        openCropPhoto(activity, requestCode, imageContent, null);
    }

    /**
     * Reads the display's real width in pixels and passes it as both ratios, giving a square crop.
     * A screen 1080 pixels wide gives cropRatioX and cropRatioY of 1080. Also passes isCircle
     * true, gap true and saveState false.
     */
    public static void openCropPhoto(Activity activity, int requestCode, Object imageContent, Parcelable mediaData) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        openCropPhotoWithRatio(activity, requestCode, imageContent, width, width, true, true, false, mediaData);
    }

    /**
     * Uses the same square ratio from the screen width as openCropPhoto, but passes isCircle
     * false, so isCircleMask is false.
     */
    public static void openCropPhotoPortrait(Activity activity, int requestCode, Object imageContent, Parcelable mediaData) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        openCropPhotoWithRatio(activity, requestCode, imageContent, width, width, false, true, false, mediaData);
    }

    public static void openCropPhotoWithRatio(
            Activity activity,
            int requestCode,
            Object imageContent,
            int width,
            int height,
            boolean isCircle,
            boolean gap,
            boolean saveState,
            Parcelable mediaData) {
        // A Uri is first turned into an absolute file path through UriUtils.toFile. A String is
        // used as it is, and any other type leaves path at its empty default.
        if (imageContent instanceof Uri) {
            imageContent = UriUtils.toFile((Uri) imageContent).getAbsolutePath();
        }

        String path = "";
        if(imageContent instanceof String) {
            path = imageContent.toString();
        }
        // saveState travels as isSaveDCIM and isCircle as isCircleMask. mediaData goes under
        // param_media_data.
        getRouter()
                .build(CROP_PHOTO_ACTIVITY)
                .withString("imageSource", path)
                .withInt("cropRatioX", width)
                .withInt("cropRatioY", height)
                .withBoolean("isCircleMask", isCircle)
                .withBoolean("gap", gap)
                .withBoolean("isSaveDCIM", saveState)
                .withParcelable("param_media_data", mediaData)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Delegates with no tag, no Activity, requestCode 0, original false and state 0. classType and
     * effects are then filled with -1 by the next wrapper.
     */
    public static void openPhotoEditorDefault(int operate, @Nullable String imagePath, @Nullable Uri imageUri) {
        openPhotoEditorWithFlags(operate, imagePath, imageUri, null, null, 0, false, 0);
    }

    /**
     * Fills classType and effects with -1.
     */
    public static void openPhotoEditorWithFlags(int operate, @Nullable String imagePath, @Nullable Uri imageUri, @Nullable String tag, @Nullable Activity activity, int requestCode, boolean original, int state) {
        openPhotoEditorWithTime(operate, imagePath, imageUri, tag, activity, requestCode, original, state, -1, -1);
    }

    /**
     * Adds a null mediaData and forwards every other argument unchanged.
     */
    public static void openPhotoEditorWithTime(
            int operate,
            @Nullable String imagePath,
            @Nullable Uri imageUri,
            @Nullable String tag,
            @Nullable Activity activity,
            int requestCode,
            boolean original,
            int state,
            long classType,
            long effects) {
        openPhotoEditorWithParam(operate, imagePath, imageUri, tag, activity, requestCode, original, state, classType, effects, null);
    }

    public static void openPhotoEditorWithParam(
            int operate,
            @Nullable String imagePath,
            @Nullable Uri imageUri,
            @Nullable String tag,
            @Nullable Activity activity,
            int requestCode,
            boolean original,
            int state,
            long classType,
            long effects,
            Parcelable mediaData) {
        // imagePath and imageUri are both put in, even when one of them is null. classType and
        // effects are longs under effectsClassTypeId and effectsId, so the editor must read them
        // as longs.
        Postcard postcard = getRouter()
                .build(PHOTO_EDITOR_ACTIVITY)
                .withString("imagePathOrUrl", imagePath)
                .withString("tag", tag)
                .withParcelable("imageUri", imageUri)
                .withBoolean("original", original)
                .withInt("saveState", state)
                .withLong("effectsClassTypeId", classType)
                .withLong("effectsId", effects)
                .withInt("operate", operate)
                .withParcelable("param_media_data", mediaData)
                ;
        // With no Activity, requestCode is ignored and no result comes back.
        if (null == activity) {
            postcard.navigation();
        } else {
            postcard.navigation(activity, requestCode);
        }
    }

    /**
     * mediaData goes under param_video_editor, a different key from the param_media_data used by
     * the photo editor and crop routes.
     */
    public static void openVideoEditor(Activity activity, int requestCode, @Nullable String tag, int operate, int saveState, long classType, long effects, @Nullable Parcelable mediaData) {
        getRouter()
                .build(VIDEO_EDITOR_ACTIVITY)
                .withInt("operate", operate)
                .withInt("saveState", saveState)
                .withString("tag", tag)
                .withLong("effectsClassTypeId", classType)
                .withLong("effectsId", effects)
                .withParcelable("param_video_editor", mediaData)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * videoCover travels under svgPath and isFirstEdit under firstCutVideo. The video path goes
     * under path.
     */
    public static void openVideoEditorWithPath(Activity activity, int requestCode, String videoPath, @Nullable String tag, int operate, int saveState, @Nullable String videoCover, long classType, long effects, boolean isFirstEdit, boolean isFrontCamera) {
        getRouter()
                .build(VIDEO_EDITOR_ACTIVITY)
                .withInt("operate", operate)
                .withInt("saveState", saveState)
                .withString("path", videoPath)
                .withString("tag", tag)
                .withString("svgPath", videoCover)
                .withLong("effectsClassTypeId", classType)
                .withLong("effectsId", effects)
                .withBoolean("firstCutVideo", isFirstEdit)
                .withBoolean("isFrontCamera", isFrontCamera)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Delegates with classType and effects -1 and isFirstEdit false; openVideoEditorWithPathFlag
     * then adds isFrontCamera false.
     */
    public static void openVideoEditorWithPathDefault(Activity activity, int requestCode, String path, @Nullable String tag, int operate, int state, @Nullable String coverPath) {
        openVideoEditorWithPathFlag(activity, requestCode, path, tag, operate, state, coverPath, -1, -1, false);
    }

    public static void openVideoEditorWithPathFlag(Activity activity, int requestCode, String path, @Nullable String tag, int operate, int state, @Nullable String coverPath, long classType, long effects, boolean isFirstEdit) {
        openVideoEditorWithPath(activity, requestCode, path, tag, operate, state, coverPath, classType, effects, isFirstEdit, false);
    }

    /**
     * withDelete is true on every call through this route.
     */
    public static void openVideoPreview(Activity activity, int requestCode, MediaBean mediaBean) {
        getRouter()
                .build(VIDEO_PREVIEW_ACTIVITY)
                .withParcelable("media", mediaBean)
                .withBoolean("withDelete", true)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Fixes mode at 0 and sends isVideoPath under onlyCanTakePhoto. The screen is started for a
     * result.
     */
    public static void openCameraPhotoOnly(Activity activity, boolean isVideoPath, int requestCode) {
        getRouter().build(CAMERA_ACTIVITY)
                .withInt("mode", 0)
                .withBoolean("onlyCanTakePhoto", isVideoPath)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * Sends camera_type 0.
     */
    public static void openCamera(Activity activity, int cameraMode, String str, int requestCode) {
        openCameraWithMode(activity, cameraMode, str, requestCode, 0);
    }

    /**
     * Only modes 0 and 1 navigate; any other value does nothing. Mode 1 sends videoPath and starts
     * without an Activity, so activity and requestCode are unused and no result returns. Mode 0
     * starts for a result and does not send str.
     */
    public static void openCameraWithMode(Activity activity, int cameraMode, String str, int requestCode, int type) {
        if (cameraMode == 1) {
            getRouter()
                    .build(CAMERA_ACTIVITY)
                    .withInt("mode", cameraMode)
                    .withInt("camera_type", type)
                    .withString("videoPath", str)
                    .navigation()
            ;
        } else if(cameraMode == 0) {
            getRouter().build(CAMERA_ACTIVITY)
                    .withInt("mode", cameraMode)
                    .withInt("camera_type", type)
                    .navigation(activity, requestCode)
            ;
        }
    }

    /**
     * Passes type 0.
     */
    public static void openCameraPrivate(Activity activity, Fragment fragment, boolean canTakePhoto, int requestCode) {
        openCameraProvide(activity, fragment, canTakePhoto, requestCode, 0);
    }

    /**
     * Resolves the camera provider. With a fragment, the result goes to the fragment and type is
     * not passed on. Otherwise openCameraWithLimit receives activity, canTakePhoto, requestCode
     * and type.
     */
    public static void openCameraProvide(Activity activity, Fragment fragment, boolean canTakePhoto, int requestCode, int type) {
        ICameraActivity iCameraActivity = (ICameraActivity) getRouter().build(CAMERA_ACTIVITY_PRIVATE).navigation();
        if (fragment == null) {
            iCameraActivity.openCameraWithLimit(activity, canTakePhoto, requestCode, type);
        } else {
            iCameraActivity.openCameraFromFragment(fragment, canTakePhoto, requestCode);
        }
    }

    public static void openCaptureQRCode() {
        ARouter.getInstance().build(CAPTURE_ACTIVITY).navigation();
    }

    /**
     * userId goes under chatId and room under isRoom. id is a long.
     */
    public static void openPreviewChatMedia(long id, boolean room, String userId) {
        ARouter.getInstance().build(PREVIEW_CHAT_MEDIA_PAGE_ACTIVITY)
                .withBoolean("isRoom", room)
                .withLong("id", id)
                .withString("chatId", userId)
                .navigation();
    }

    /**
     * url goes under avatar, type under userType and isOfficial under noMe.
     */
    public static void openPreview(String url, int type, boolean isOfficial) {
        ARouter.getInstance().build(PREVIEW_ACTIVITY)
                .withString("avatar", url)
                .withInt("userType", type)
                .withBoolean("noMe", isOfficial)
                .navigation();
    }

    /**
     * roomId, a long, goes under FROM; cancel under ID; roomType under TYPE; and cancelType under
     * cancel_top. The service must read each key with the matching type, since reading FROM as an
     * int would miss the long value.
     */
    public static void sendCancelTopConversation(long roomId, String cancel, int roomType, boolean cancelType) {
        IService cancelTopConversationService = (IService) ARouter.getInstance().build(CANCEL_TOP_CONVERSATION_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("FROM", roomId);
        intent.putExtra("ID", cancel);
        intent.putExtra("TYPE", roomType);
        intent.putExtra("cancel_top", cancelType);
        cancelTopConversationService.handleIntent(intent);
    }

    /**
     * Uses the same FROM, ID and TYPE layout as sendCancelTopConversation, without cancel_top.
     */
    public static void sendDeleteConversation(long from, String id, int type) {
        IService iService = (IService) ARouter.getInstance().build(DELETE_CONVERSATION_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("FROM", from);
        intent.putExtra("ID", id);
        intent.putExtra("TYPE", type);
        iService.handleIntent(intent);
    }

    /**
     * Passes RECORD false.
     */
    public static void sendGetRoomInfo(String roomId) {
        requestRoomInfoWithRecord(roomId, false);
    }

    /**
     * The values are gathered in a Bundle and copied into the Intent with putExtras, which gives
     * the same extras as separate putExtra calls. The service sees CONTENT and RECORD.
     */
    public static void requestRoomInfoWithRecord(String roomId, boolean record) {
        IService iService = (IService) ARouter.getInstance().build(GET_ROOM_INFO_SERVICE).navigation();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", roomId);
        bundle.putBoolean("RECORD", record);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        iService.handleIntent(intent);
    }

    /**
     * Resolves an IActivity provider and returns the Class it reports, without opening any screen.
     */
    public static Class getMainActivityClass() {
        IActivity iActivity = (IActivity) ARouter.getInstance().build(MAIN_ACTIVITY_CLASS).navigation();
        return iActivity.getActivityClass();
    }

    public static Class getWebRtcCallActivityClass() {
        IActivity iActivity = (IActivity) ARouter.getInstance().build(WEB_RTC_CALL_ACTIVITY_CLASS).navigation();
        return iActivity.getActivityClass();
    }


    public static void openVoiceSignature() {
        ARouter.getInstance()
                .build(VOICE_SIGNATURE_ACTIVITY)
                .navigation()
        ;
    }

    /**
     * With a null activity the screen opens plainly and requestCode is ignored.
     */
    public static void openPersonalLabel(@Nullable Activity activity, int requestCode) {
        Postcard postcard =ARouter.getInstance()
                .build(PERSONAL_LABEL_ACTIVITY)
                ;
        if (activity == null) {
            postcard.navigation();
        } else {
            postcard.navigation(activity, requestCode);
        }
    }

    /**
     * For a fragment route, ARouter creates a new instance and hands the extras over as its
     * arguments, so tagGroupId is read through getArguments. Each call returns a new fragment.
     */
    public static Fragment newLabelItemFragment(String tagGroupId) {
        return (Fragment) ARouter.getInstance()
                .build(LABEL_ITEM_FRAGMENT)
                .withString("tagGroupId", tagGroupId)
                .navigation()
        ;
    }

    public static void openSecret() {
        ARouter.getInstance()
                .build(SECRET_ACTIVITY)
                .navigation()
        ;
    }

    /**
     * Returns the same ARouter singleton as ARouter.getInstance(); the methods here use the two
     * forms interchangeably.
     */
    public static ARouter getRouter() {
        return ARouter.getInstance();
    }

    /**
     * bundle is nested as one Bundle under param instead of being flattened into the extras.
     */
    public static void openImagePreview(Activity activity, int requestCode, Bundle bundle) {
        getRouter()
                .build(IMAGE_PREVIEW_ACTIVITY)
                .withBundle("param", bundle)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * userCount goes under totalUser, expired under overdue and isQrCode under fromQR.
     */
    public static void openGroupInvite(String roomId, String name, String avatar, int userCount, String userName, String userId, boolean expired, boolean isQrCode) {
        ARouter.getInstance()
                .build(GROUP_INVITE_ACTIVITY)
                .withString("name", name)
                .withString("avatar", avatar)
                .withString("roomId", roomId)
                .withInt("totalUser", userCount)
                .withString("userName", userName)
                .withString("userId", userId)
                .withBoolean("overdue", expired)
                .withBoolean("fromQR", isQrCode)
                .navigation()
        ;
    }

    /**
     * Passes tableId -1, no userIds, and isCreateGroup and isOpenShortcut false.
     */
    public static void openConversation(String userId, String roomId, String roomName, String avatar, boolean defaultShowKeyBorder) {
        openConversationFull(userId, roomId, roomName, avatar, defaultShowKeyBorder, -1, null, false, false);
    }

    /**
     * Differs from openConversation only in tableId.
     */
    public static void openConversationWithTable(String userId, String roomId, String roomName, String avatar, boolean defaultShowKeyBorder, long tableId) {
        openConversationFull(userId, roomId, roomName, avatar, defaultShowKeyBorder, tableId, null, false, false);
    }

    /**
     * userId is null and defaultShowKeyBorder is true, so isRoom is true.
     */
    public static void openConversationWithUsers(String roomId, String roomName, String avatar, ArrayList<String> userIds) {
        openConversationFull(null, roomId, roomName, avatar, true, -1, userIds, false, false);
    }

    /**
     * Passes isCreateGroup through, which ends up under isFriend.
     */
    public static void openConversationFriend(String userId, String roomId, String roomName, String avatar, boolean defaultShowKeyBorder, boolean isCreateGroup) {
        openConversationFull(userId, roomId, roomName, avatar, defaultShowKeyBorder, -1, null, isCreateGroup, false);
    }

    /**
     * Opens a one-to-one chat: roomId null, empty name and avatar, isRoom false.
     */
    public static void openConversationWithUser(String userId) {
        openConversationFull(userId, null, "", "", false, -1, null, false, false);
    }

    /**
     * Opens a room chat: userId null, empty name and avatar, isRoom true.
     */
    public static void openConversationWithRoom(String roomId) {
        openConversationFull(null, roomId, "", "", true, -1, null, false, false);
    }

    /**
     * Parameter names differ from the keys they fill: defaultShowKeyBorder fills isRoom,
     * isCreateGroup fills isFriend, isOpenShortcut fills showKeyboard and roomName fills name.
     * Every wrapper above passes false for isOpenShortcut, so showKeyboard is true only when this
     * method is called directly.
     */
    public static void openConversationFull(String userId, String roomId, String roomName, String avatar, boolean defaultShowKeyBorder, long tableId, ArrayList<String> userIds, boolean isCreateGroup, boolean isOpenShortcut) {
        ARouter.getInstance()
                .build(CONVERSATION_ACTIVITY)
                .withString("userId", userId)
                .withString("roomId", roomId)
                .withString("name", roomName)
                .withString("avatar", avatar)
                .withBoolean("isRoom", defaultShowKeyBorder)
                .withLong("tableId", tableId)
                .withStringArrayList("userIds", userIds)
                .withBoolean("isFriend", isCreateGroup)
                .withBoolean("showKeyboard", isOpenShortcut)
                .navigation()
        ;
    }

    /**
     * requestContent goes under CONTENT.
     */
    public static void sendGroupInviteRequest(String requestContent) {
        IService iService = (IService) ARouter.getInstance().build(GROUP_INVITE_SERVICE).navigation();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", requestContent);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        iService.handleIntent(intent);
    }

    /**
     * Only URL is set, so TITLE and isShowShareButton are absent and the browser screen uses its
     * own defaults for them.
     */
    public static void openBrowser(String url) {
        getRouter()
                .build(BROWSER_ACTIVITY)
                .withString("URL", url)
                .navigation()
        ;
    }

    public static void openBrowserWithTitle(String url, String title) {
        getRouter()
                .build(BROWSER_ACTIVITY)
                .withString("URL", url)
                .withString("TITLE", title)
                .navigation()
        ;
    }

    /**
     * Passes isShowShareButton false.
     */
    public static void openBrowserNoShare(String url, String title) {
        openBrowserWithShareButton(url, title, false);
    }

    public static void openBrowserWithShareButton(String url, String title, boolean showShare) {
        getRouter()
                .build(BROWSER_ACTIVITY)
                .withString("URL", url)
                .withString("TITLE", title)
                .withBoolean("isShowShareButton", showShare)
                .navigation()
        ;
    }

    /**
     * The greeting card is sent as a JSON string plus a separate id.
     */
    public static void openBrowserWithGreetingCard(String url, String title, String cardJson, String cardId) {
        getRouter()
                .build(BROWSER_ACTIVITY)
                .withString("URL", url)
                .withString("TITLE", title)
                .withString("EXTRA_GREETING_CARD_JSON", cardJson)
                .withString("EXTRA_GREETING_CARD_ID", cardId)
                .navigation()
        ;
    }

    /**
     * extra is parcelled under EXTRA_GREETING_PARCELABLE. No TITLE is sent.
     */
    public static void openBrowserWithGreetingExtra(String url, URLCardExtra extra) {
        getRouter()
                .build(BROWSER_ACTIVITY)
                .withString("URL", url)
                .withParcelable("EXTRA_GREETING_PARCELABLE", extra)
                .navigation()
        ;
    }

    public static void openVideoFullScreen(VideoExt videoExt) {
        ARouter.getInstance()
                .build(VIDEO_FULL_SCREEN_ACTIVITY)
                .withParcelable("CONTENT", videoExt)
                .navigation()
        ;
    }

    /**
     * TYPE carries a boolean here, while other services get TYPE as an int. Each service has to
     * read it with the getter that matches what its sender puts in.
     */
    public static void sendFollowOfficial(String officialId, boolean isOfficial) {
        IService iService = (IService) ARouter.getInstance().build(FOLLOW_OFFICIAL_ACCOUNT_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("ID", officialId);
        intent.putExtra("TYPE", isOfficial);
        iService.handleIntent(intent);
    }

    /**
     * remark is sent under the userId key, and the result returns to activity under requestCode.
     */
    public static void openModifyRemark(Activity activity, int requestCode, String remark) {
        getRouter().build(REMARK_FRIEND_ACTIVITY)
                .withString("userId", remark)
                .navigation(activity, requestCode)
        ;
    }

    /**
     * emptyStr goes under ID, connectContent under CONTENT, taskId under MSG_TYPE and
     * callSessionCode under TOKEN.
     */
    public static void sendCallMessaging(int type, String emptyStr, String connectContent, int taskId, String callSessionCode) {
        IService iService = (IService) ARouter.getInstance().build(CALL_MESSAGING_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("ID", emptyStr);
        intent.putExtra("CONTENT", connectContent);
        intent.putExtra("MSG_TYPE", taskId);
        intent.putExtra("TOKEN", callSessionCode);
        iService.handleIntent(intent);
    }

    /**
     * Shares CALL_MESSAGING_SERVICE with sendCallMessaging but sets only MESSAGE. None of TYPE,
     * ID, CONTENT, MSG_TYPE or TOKEN is present in this Intent.
     */
    public static void sendMessageToCallService(UserMessage userMessage) {
        IService iService = (IService) ARouter.getInstance().build(CALL_MESSAGING_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", userMessage);
        iService.handleIntent(intent);
    }

    /**
     * image goes under IMG and isComing under IS_COMING. duration is sent as a string.
     */
    public static void sendCallResultInsert(int type, boolean isComing, String duration, String name, String image, int msgType, String callId, String token) {
        IService iService = (IService) ARouter.getInstance().build(CALL_RESULT_INSERT_SERVICE).navigation();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putBoolean("IS_COMING", isComing);
        bundle.putString("DURATION", duration);
        bundle.putString("NAME", name);
        bundle.putString("IMG", image);
        bundle.putInt("MSG_TYPE", msgType);
        bundle.putString("CALL_ID", callId);
        bundle.putString("TOKEN", token);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        iService.handleIntent(intent);
    }


    /**
     * The empty Intent carries no data; making the call is the request itself.
     */
    public static void sendReportQuitSecret() {
        IService iService = (IService) ARouter.getInstance().build(REPORT_QUIT_SECRET_MODE_SERVICE).navigation();
        iService.handleIntent(new Intent());
    }

    /**
     * Main-screen keys: toTab picks a tab, showWhatCard a card and POSITION a position.
     * openMainTabMessages sends the same extra as openMainTab(1).
     */
    public static void openMainTab(int tab) {
        ARouter.getInstance().build(MAIN_ACTIVITY).withInt("toTab", tab).navigation();
    }

    /**
     * flags are real Intent flags applied to the start, not an extra.
     */
    public static void openMainWithFlags(int flags) {
        ARouter.getInstance().build(MAIN_ACTIVITY).withFlags(flags).navigation();
    }

    /**
     * bundle goes under transfParams, and isShare is true.
     */
    public static void openMainShare(Bundle bundle, Bundle transfMessage, ArrayList<MediaBean> medias) {
        ARouter.getInstance().build(MAIN_ACTIVITY)
                .withBoolean("isShare", true)
                .withBundle("transfParams", bundle)
                .withBundle("transfMessage", transfMessage)
                .withParcelableArrayList("medias", medias)
                .navigation();
    }

    public static void openMainTabMessages() {
        ARouter.getInstance().build(MAIN_ACTIVITY).withInt("toTab", 1).navigation();
    }

    /**
     * Sends toTab 1 together with POSITION 1.
     */
    public static void openMainTabMessagesWithPosition() {
        ARouter.getInstance().build(MAIN_ACTIVITY).withInt("toTab", 1).withInt("POSITION", 1).navigation();
    }

    public static void openMainWithCard(int tab, int card) {
        openMainWithCardAndSignIn(tab, card, false);
    }

    /**
     * tab is sent under showWhatCard, and isTrue under isFromSignIn.
     */
    public static void openMainWithCardAndSignIn(int tab, int card, boolean isTrue) {
        ARouter.getInstance().build(MAIN_ACTIVITY).withInt("showWhatCard", tab).withBoolean("isFromSignIn", isTrue).navigation();
    }

    /**
     * Sends toTab 0 with match_success true.
     */
    public static void openMainMatchSuccess() {
        ARouter.getInstance().build(MAIN_ACTIVITY).withInt("toTab", 0).withBoolean("match_success", true).navigation();
    }

    public static void openMainFromPcLogin() {
        ARouter.getInstance().build(MAIN_ACTIVITY).withBoolean("isFromPcLogin", true).navigation();
    }

    /**
     * Here flags is a card value sent under showWhatCard, not Intent flags as in
     * openMainWithFlags. uri goes under URI.
     */
    public static void openMainWithUri(int flags, Uri uri) {
        ARouter.getInstance().build(MAIN_ACTIVITY).withInt("showWhatCard", flags).withParcelable("URI", uri).navigation();
    }

    /**
     * Sets isShare and cannotShare both to true.
     */
    public static void openMainShareCannot() {
        ARouter.getInstance().build(MAIN_ACTIVITY).withBoolean("isShare", true).withBoolean("cannotShare", true).navigation();
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK and starts from activity with no request code, so nothing comes
     * back.
     */
    public static void openPublish(Activity activity, ArrayList<MediaBean> medias) {
        getRouter().build(PUBLISH_ACTIVITY).withParcelableArrayList("medias", medias).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(activity);
    }

    /**
     * Extra keys are case-sensitive, so these must match the screen's keys character for
     * character, mixed case included.
     */
    public static void openMomentLine(boolean isMine, String userId, boolean isNull) {
        getRouter().build(MOMENT_LINE_ACTIVITY)
                .withBoolean("IS_MINE_TIME_LINE_EXTRA", isMine)
                .withString("USER_Id_EXTRA", userId)
                .withBoolean("IS_NULL", isNull)
                .navigation();
    }

    /**
     * readNew goes under READ_NEW_MESSAGE_EXTRA and readType under READ_MESSAGE_TYPE.
     */
    public static void openMomentMessage(boolean readNew, int readType) {
        getRouter().build(MOMENT_MESSAGE_ACTIVITY)
                .withBoolean("READ_NEW_MESSAGE_EXTRA", readNew)
                .withInt("READ_MESSAGE_TYPE", readType)
                .navigation();
    }

    public static void openMyCommunity() {
        ARouter.getInstance().build(MY_COMMUNITY_ACTIVITY).navigation();
    }


    /**
     * code goes under CONTENT.
     */
    public static void sendAddFriendByQRCode(String code) {
        IService iService = (IService) ARouter.getInstance().build(ADD_FRIEND_BY_QR_CODE_SERVICE).navigation();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", code);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        iService.handleIntent(intent);
    }

    /**
     * str is sent under birthday.
     */
    public static void openSelectBirthday(String str) {
        ARouter.getInstance().build(SELECT_BIRTHDAY_ACTIVITY).withString("birthday", str).navigation();
    }


    /**
     * The empty Intent carries no data; the call is the request.
     */
    public static void sendGetCountryCode() {
        IService iService = (IService) ARouter.getInstance().build(GET_COUNTRY_CODE_SERVICE).navigation();
        iService.handleIntent(new Intent());
    }

    /**
     * Copies five keys from bundle, which must not be null, and nests transParams under
     * transfMessage, using Bundle.EMPTY when transParams is null.
     */
    public static void openSelectGroup(Activity activity, int requestCode, Bundle bundle, Bundle transParams) {
        ARouter.getInstance().build(SELECT_GROUP_LIST_ACTIVITY)
                .withBoolean("hasReturn", bundle.getBoolean("hasReturn", false))
                .withString("toolbarLeftText", bundle.getString("toolbarLeftText"))
                .withString("toolbarTitle", bundle.getString("toolbarTitle"))
                .withBoolean("shownCount", bundle.getBoolean("shownCount", false))
                .withBoolean("isCreateRoom", bundle.getBoolean("isCreateRoom", false))
                .withBundle("transfMessage", null == transParams? Bundle.EMPTY : transParams)
                .navigation(activity, requestCode);
    }

    /**
     * Bundle.EMPTY gives hasReturn false and null toolbar texts. No Activity and requestCode -1
     * mean no result.
     */
    public static void openSelectGroupDefault() {
        openSelectGroup(null, -1, Bundle.EMPTY, null);
    }

    /**
     * Sends the local action_exit broadcast before starting any login screen.
     */
    public static void exitToLogin(Context mContext, boolean isTokenInvalid) {
        Intent intent = new Intent();
        intent.setAction("action_exit");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        ComponentName componentName = new ComponentName(mContext, "com.syralia.login.mvp.ui.activity.FirstAliasActivity");
        // If the alias component is enabled, that component is started by class name. Otherwise
        // openLoginOld runs, and isTokenInvalid is passed on only in that branch.
        boolean isEnable = LauncherIconManager.isComponentEnabled(mContext,componentName);
        if (isEnable) {
            Intent intentIcon = new Intent();
            intentIcon.setClassName(mContext, "com.syralia.login.mvp.ui.activity.FirstAliasActivity");
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity when
            // startActivity is called.
            intentIcon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intentIcon);
        } else {
            openLoginOld(isTokenInvalid);
        }
    }

    public static void openCommonServices() {
        ARouter.getInstance()
                .build(COMMON_SERVICES_ACTIVITY)
                .navigation();
    }

    /**
     * message goes under ID, duration under CONTENT and avatar under AVATAR.
     */
    public static void sendQuickReply(int type, String message, String duration, String name, String avatar) {
        IService iService = (IService) ARouter.getInstance().build(QUICK_REPLY_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("ID", message);
        intent.putExtra("CONTENT", duration);
        intent.putExtra("NAME", name);
        intent.putExtra("AVATAR", avatar);
        iService.handleIntent(intent);
    }

    /**
     * start and end are longs under ID and FROM, and state is a boolean under TYPE.
     */
    public static void sendAudioRecognition(AudioMessage audioMessage, long start, long end, boolean state) {
        IService iService = (IService) ARouter.getInstance().build(AUDIO_RECOGNITION_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("DATA", audioMessage);
        intent.putExtra("ID", start);
        intent.putExtra("FROM", end);
        intent.putExtra("TYPE", state);
        iService.handleIntent(intent);
    }

    public static void sendFetchWordsAnim() {
        // The empty Intent carries no data; the call is the request.
        IService intService = (IService) ARouter.getInstance().build(FETCH_WORDS_ANIM_SERVICE).navigation();
        intService.handleIntent(new Intent());
    }


    /**
     * Passes offset null, id 0 and tagId -1, with seekPosition, index, dataType and topicId all 0.
     */
    public static void openArticleDetailIds(int position, int from, int state, int cacheType) {
        openArticleDetail(position, from, state, null, 0, -1, cacheType, 0, 0, 0, null, null, 0);
    }
    /**
     * Each wrapper here passes id 0 and tagId -1 and fills only its own fields: this one offset,
     * dataType and topicId.
     */
    public static void openArticleDetailSimple(int position, int from, String offset, int state, int dataType, int cacheType, long topicId) {
        openArticleDetail(position, from, state, offset, 0, -1, cacheType, 0, 0, dataType, null, null, topicId);
    }

    /**
     * Adds seekPosition to the fields openArticleDetailSimple sets.
     */
    public static void openArticleDetailWithPos(int position, int from, String offset, int state, int seekPosition, int dataType, int cacheType, long topicId) {
        openArticleDetail(position, from, state, offset, 0, -1, cacheType, seekPosition, 0, dataType, null, null, topicId);
    }

    /**
     * Adds index to the fields openArticleDetailSimple sets.
     */
    public static void openArticleDetailOffset(int position, int from, String offset, int state, int cacheType, int index, int dataType, long topicId) {
        openArticleDetail(position, from, state, offset, 0, -1, cacheType, 0, index, dataType, null, null, topicId);
    }

    /**
     * The only wrapper that passes a non-zero id, a CommunityMessage and userId. offset is null,
     * dataType 0 and topicId 0.
     */
    public static void openArticleDetailWithMessage(int position, int from, int state, long id, CommunityMessage communityMessage, int cacheType, String userId, int index) {
        // cache type 7 does not open the detail page
        if (cacheType == 7) {
            return;
        }
        openArticleDetail(position, from, state, null, id, -1, cacheType, 0, index, 0, communityMessage, userId, 0);
    }

    /**
     * Sends every argument under an upper-case key except userId. id, tagId and topicId are longs
     * and must be read as longs.
     */
    public static void openArticleDetail(int position, int from, int state, String offset, long id, long tagId, int cacheType, int seekPosition, int index, int dataType, CommunityMessage communityMessage, String userId, long topicId) {
        ARouter.getInstance().build(ARTICLE_DETAIL_ACTIVITY)
                .withInt("POSITION", position)
                .withInt("FROM", from)
                .withInt("STATE", state)
                .withString("OFFSET", offset)
                .withLong("ID", id)
                .withLong("TAG_ID", tagId)
                .withInt("CACHE_TYPE", cacheType)
                .withInt("SEEK_POSITION", seekPosition)
                .withInt("INDEX", index)
                .withInt("DATA_TYPE", dataType)
                .withParcelable("MESSAGE", communityMessage)
                .withString("userId", userId)
                .withLong("TOPIC_ID", topicId)
                .navigation()
        ;
    }

    /**
     * Sends only ID; sendGetArticleDetailWithMessage adds MESSAGE for the same service.
     */
    public static void sendGetArticleDetail(long id) {
        IService iService = (IService) ARouter.getInstance().build(GET_ARTICLE_DETAIL_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("ID", id);
        iService.handleIntent(intent);
    }

    public static void sendGetArticleDetailWithMessage(long id, CommunityMessage communityMessage) {
        IService iService = (IService) ARouter.getInstance().build(GET_ARTICLE_DETAIL_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("ID", id);
        intent.putExtra("MESSAGE", communityMessage);
        iService.handleIntent(intent);
    }

    /**
     * Passes null for position and type.
     */
    public static void addWaterMark(int from, int messageType, String signature) {
        sendAddWaterMark(from, messageType, signature, null, null);
    }

    /**
     * from goes under ACTION, messageType under TYPE, signature under URL, position under ID and
     * type under NAME.
     */
    public static void sendAddWaterMark(int from, int messageType, String signature, String position, String type) {
        IService iService = (IService) ARouter.getInstance().build(ADD_WATER_MARK_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("ACTION", from);
        intent.putExtra("TYPE", messageType);
        intent.putExtra("URL", signature);
        intent.putExtra("ID", position);
        intent.putExtra("NAME", type);
        iService.handleIntent(intent);
    }

    public static void openTopicDetail(long id) {
        ARouter.getInstance()
                .build(TOPIC_DETAIL_ACTIVITY)
                .withLong("topicId", id)
                .navigation()
        ;
    }

    public static void openMyFollowedTopic() {
        ARouter.getInstance()
                .build(MY_FOLLOWED_TOPIC_ACTIVITY)
                .navigation()
        ;
    }

    public static void openSyraliaTopic() {
        ARouter.getInstance()
                .build(SYRALIA_TOPIC_ACTIVITY)
                .navigation()
        ;
    }

    /**
     * content goes under NAME, active under FROM and other under ERROR_CODE.
     */
    public static void openTokenInvalidDialog(int type, String content, String active, int other) {
        getRouter().build(TOKEN_INVALID_DIALOG_ACTIVITY)
                .withInt("TYPE", type)
                .withString("NAME", content)
                .withString("FROM", active)
                .withInt("ERROR_CODE", other)
                .navigation();
    }

    public static void openLogcatOutput() {
        getRouter().build(LOGCAT_OUTPUT_ACTIVITY).navigation();
    }

    /**
     * content goes under CONTENT.
     */
    public static void sendPcLogin(String content) {
        IService iService = (IService) ARouter.getInstance().build(PC_LOGIN_SERVICE).navigation();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT", content);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        iService.handleIntent(intent);
    }

    /**
     * isEdit goes under isLogging, and type is fixed at 3.
     */
    public static void openSecondaryPc(boolean isEdit, String content) {
        ARouter.getInstance().build(SECONDARY_PC_ACTIVITY)
                .withBoolean("isLogging", isEdit)
                .withString("qrcode", content)
                .withInt("type", 3)
                .navigation();
    }

    /**
     * quit goes under avatar, from under name, connect under qrcode and label under isNormal.
     */
    public static void openSecondaryNotPc(int type, String quit, String from, String connect, boolean label) {
        ARouter.getInstance().build(SECONDARY_NOT_PC_ACTIVITY)
                .withString("avatar", quit)
                .withString("name", from)
                .withString("qrcode", connect)
                .withInt("type", type)
                .withBoolean("isNormal", label)
                .navigation();
    }

    /**
     * Starts the screen for a result. uri is parcelled under extra_camera_photo_key.
     */
    @Deprecated
    public static void openTailorImageForResult(Activity activity, Uri uri, int changeImgType, int requestCode) {
        ARouter.getInstance().build(TAILOR_IMAGE_ACTIVITY)
                .withInt("extra_change_image_type_key", changeImgType)
                .withParcelable("extra_camera_photo_key", uri)
                .navigation(activity, requestCode);
    }

    @Deprecated
    public static void openTailorImageDefault(Activity activity, Uri uri, int requestCode) {
        // Passes changeImgType 3.
        openTailorImageForResult(activity, uri, 3, requestCode);
    }

    /**
     * Attaches the bundle through with(bundle). ARouter creates the fragment and passes the extras
     * as its arguments.
     */
    public static Fragment newCameraPlusFragment(@Nullable Bundle bundle) {
        return (Fragment) ARouter.getInstance()
                .build(CAMERA_PLUS_FRAG)
                .with(bundle)
                .navigation();
    }

    public static Fragment newPhotoEditorPlusFragment(@Nullable Bundle bundle) {
        return (Fragment) ARouter.getInstance()
                .build(PHOTO_EDITOR_PLUS_FRAG)
                .with(bundle)
                .navigation();
    }

    public static Fragment newVideoEditorPlusFragment(@Nullable Bundle bundle) {
        return (Fragment) ARouter.getInstance()
                .build(VIDEO_EDITOR_PLUS_FRAG)
                .with(bundle)
                .navigation();
    }

    public static void openSyraliaSkin() {
        ARouter.getInstance().build(SYRALIA_SKIN_ACTIVITY).navigation();
    }

    public static void openSelectRegion() {
        ARouter.getInstance().build(SELECT_REGION_ACTIVITY).navigation();
    }

    /**
     * TYPE carries a boolean here.
     */
    public static void sendSyncNotificationConfig(boolean isRoom) {
        IService service = (IService) ARouter.getInstance().build(SYNC_NOTIFICATION_CONFIG_SERVICE).navigation();
        Intent intent = new Intent();
        intent.putExtra("TYPE",isRoom);
        service.handleIntent(intent);
    }

    /**
     * 上报PushToken
     */
    public static void sendReportPushToken() {
        // The empty Intent carries no data; the call is the request.
        IService service = (IService) ARouter.getInstance().build(REPORT_PUSH_TOKEN_SERVICE).navigation();
        service.handleIntent(new Intent());
    }
}
