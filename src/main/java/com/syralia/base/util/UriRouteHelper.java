/*
 * Parses deep-link URIs and opens the matching screen through RouteNavigator. handleUri accepts
 * only the syralia or camchat scheme with the host turn or u. Host u with a non-empty path opens a
 * user profile taken from the last path segment. Otherwise the path is matched against the path
 * constants, and a small helper reads that path's query parameters and calls the router. After
 * dispatch, any "pid" query parameter is reported as a push-open event on an IO thread. The return
 * value is always the shared DEFAULT_IDS array.
 */
package com.syralia.base.util;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.listener.CallStateListener;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.OfflineCallManager;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.network.NetworkErrorConsumer;
import com.syralia.base.network.ServerConfig;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.constants.ConversationType;
import com.syralia.database.constants.FriendType;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.push.bean.PushEvent;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;

/**
 * 负责解析外部的Uri请求
 * Schema : syralia | camchat
 * Host : u | turn
 */
public class UriRouteHelper {


    /**
     * Path constants are compared with uri.getPath() exactly, including the leading slash. Each
     * handler reads its own query parameters.
     */
    public static final String MAIN_PATH                    = "/main";

    public static final String CALL_PATH                    = "/call";

    /**
     * 群组列表
     */
    public static final String GROUP_RECOMMEND_PATH = "/group_recommend";

    /**
     * 分类群组列表
     * 需要参数 category_id
     */
    public static final String GROUP_RECOMMEND_CATEGORY_PATH = "/group_recommend_category";

    /**
     * 群组详情
     */
    public static final String GROUP_RECOMMEND_DETAIL_PATH = "/group_recommend_detail";


    /**
     * MESSAGE
     */
    public static final String MESSAGE_CONVERSATION_LIST_PATH    = "/message_conversation_list";

    public static final String MESSAGE_CHAT_PATH                 = "/message_chat";


    /**
     * 官方号
     * 参数 user_id
     */
    public static final String OFFICIAL_PATH                    = "/official";

    /**
     * 官方号对话
     * 参数 user_id
     */
    public static final String OFFICIAL_CONVERSATION_PATH       = "/official_conversation";

    /**
     * 官方号推荐列表
     */
    public static final String OFFICIAL_RECOMMEND_PATH          = "/official_recommend";


    public static final String BROWSER_PATH                     = "/browser";

    public static final String TOPIC_SYRALIA_TOPICS_PATH         = "/topic_syralia_topics";

    public static final String TOPIC_DETAIL_PATH                = "/topic_detail";

    public static final String ADD_FRIEND_PATH                  = "/add_friend";


    public static final String TAG = "UriParseTurnHelper";


    public static final String COMMUNITY_PATH = "/community";
    /**
     * 文章详情
      */
    public static final String ARTICLE_DETAIL_PATH = "/article_detail";
    public static final String ARTICLE_PUBLISH_PATH = "/article_publish";
    public static final String ARTICLE_PLAZA_PATH = "/article_plaza";
    public static final String ARTICLE_RECOMMEND_PATH = "/article_recommend";
    public static final String ARTICLE_FOLLOW_PATH = "/article_follow";
    public static final String ARTICLE_TOPIC_PATH = "/article_topic";
    public static final String ARTICLE_NOTICE_PATH = "/article_notice";
    /**
     * 节日贺卡 节日列表
     */
    public static final String GREETING_CARD_PATH = "/greeting_card";
    public static final String GREETING_CARD_KIND_PATH = "/greeting_card_kind";
    public static final String GREETING_CARD_EDIT_PATH = "/greeting_card_edit";



    public static final String MY_VIDEO_SHOW_RECOMMEND_PATH = "/my_video_show_recommend";
    public static final String MY_VIDEO_SHOW_MINE_PATH = "/my_video_show_mine";

    public static final String DISCOVER_MATCH_PATH = "/discover_match";
    public static final String DISCOVER_MEET_PATH = "/discover_meet";

    public static final String DISCOVER_MATCH_SUCCESS_PATH = "/discover_match_success";

    public static final String MALL_SHOP_PATH = "/mall_shop";

    public static final String MALL_MY_WALLET_PATH = "/mall_my_wallet";

    public static final String MALL_MY_PACKAGE_PATH = "/mall_my_package";


    public static final String MINE_INVITE_FRIEND_PATH                     = "/mine_invite_friend";
    public static final String MINE_PERSONAL_INFO_PATH                     = "/mine_personal_info";
    public static final String MINE_MY_TAG_PATH                            = "/mine_my_tag";
    public static final String MINE_LIFE_SERVICE_PATH                      = "/mine_life_service";
    public static final String MINE_SETTING_PRIVACY_PATH                   = "/mine_setting_privacy";
    public static final String MINE_VOICE_INTRO_PATH                       = "/mine_voice_intro";
    public static final String MINE_REGION_PATH                            = "/mine_region";
    public static final String MINE_BIRTHDAY_PATH                          = "/mine_birthday";

    public static final String MINE_FRIENDS_PATH                          = "/mine_friends";

    public static final String MINE_FOLLOWS_PATH                          = "/mine_follows";

    public static final String MINE_FANS_PATH                          = "/mine_fans";

    public static final String MINE_FILL_IN_INVITE_CODE_PATH                          = "/mine_fill_in_invite_code";

    public static final String MINE_INVITE_FRIEND_NEW_PATH = "/mine_invite_friend_new";

    /**
     * 打开官方助手对话
     */
    public static final String OFFICIAL_ASSISTANT_PATH = "/official_assistant";

    public static final String SKIN_PATH = "/skin";

    /**
     * Only these two schemes and two hosts pass the check in handleUri. Any other URI is logged
     * and otherwise ignored.
     */
    public static final String SCHEME_SYRALIA = "syralia";
    public static final String SCHEME_CAMCHAT = "camchat";
    public static final String HOST_TURN = "turn";

    public static final String HOST_U = "u";

    /**
     * One mutable array returned by every handleUri call, so every caller gets the same instance.
     * clearDefaultIds sets it to null, after which handleUri returns null; setDefaultIds replaces
     * it.
     */
    private static long[] DEFAULT_IDS = new long[]{ 0 };

    private static void openTopicDetail(Uri uri) {
        String id = uri.getQueryParameter("topic_id");
        // Long.valueOf throws NumberFormatException when topic_id is missing or not numeric.
        // Nothing here catches it, so it propagates out of handleUri.
        RouteNavigator.openTopicDetail(Long.valueOf(id));
    }

    private static void openUserPath(Uri uri) {
        // Example: path "/12345" gives index 0 and id "12345"; "/a/b" gives "b"; a trailing slash
        // gives an empty id.
        int lastPathIndex = uri.getPath().lastIndexOf("/");
        String id = uri.getPath().substring(lastPathIndex + 1);
        RouteNavigator.openFriendDetail(id);
    }


    private static void openDiscoverMatch() {
        // new Handler() binds to the calling thread's Looper, so this path needs a thread with
        // one. The navigation runs 500 ms later, after handleUri has returned.
        new Handler().postDelayed(() -> RouteNavigator.openMainTabMessages(), 500);
    }

    private static void openDiscoverMeet() {
        // Same delayed pattern as openDiscoverMatch, but it opens main tab 1.
        new Handler().postDelayed(() -> RouteNavigator.openMainTab(1), 500);
    }

    public static long[] handleUri(Uri uri) {
        if (uri == null) {
            // A null URI returns before logging and before push reporting.
            return DEFAULT_IDS;
        }
        // Logging happens before the scheme and host check, so rejected URIs are logged too.
        logUri(uri);
        if( (SCHEME_SYRALIA.equals(uri.getScheme()) ||
                SCHEME_CAMCHAT.equals(uri.getScheme())) &&
                (HOST_TURN.equals(uri.getHost()) || HOST_U.equals(uri.getHost()))){

            // Host u with a non-empty path always goes to a user profile, whatever the path is.
            // Host u with an empty path falls through to the path switch.
            if (HOST_U.equals(uri.getHost()) && !TextUtils.isEmpty(uri.getPath())) {
                openUserPath(uri);
            } else {
                // A path that matches no case does nothing, but the URI still reaches push
                // reporting below.
                switch (uri.getPath()) {
                    case MAIN_PATH:

                        // MAIN_PATH opens nothing; only the push reporting after the switch
                        // applies to it.
                        break;
                    case CALL_PATH:
                        openCall(uri);
                        break;
                    case OFFICIAL_PATH:
                        openOfficial(uri);
                        break;
                    case OFFICIAL_CONVERSATION_PATH:
                        openOfficialConversation(uri);
                        break;
                    case ADD_FRIEND_PATH:
                        openAddFriend(uri);
                        break;
                    case COMMUNITY_PATH:
                        openCommunity();
                        break;
                    case ARTICLE_DETAIL_PATH:
                        openArticleDetail(uri);
                        break;
                   case GREETING_CARD_PATH:
                   case GREETING_CARD_EDIT_PATH:
                        // Both greeting-card paths share one handler, which builds the browser URL
                        // from cardUrl and cardId.
                        openGreetingCard(uri);
                        break;
                    case GREETING_CARD_KIND_PATH:
                        openGreetingCardKind(uri);
                        break;
                    case ARTICLE_PUBLISH_PATH:
                        openArticlePublish();
                        break;
                    case ARTICLE_PLAZA_PATH:
                        openArticlePlaza(uri);
                        break;
                    case ARTICLE_RECOMMEND_PATH:
                        openArticleRecommend(uri);
                        break;
                    case ARTICLE_FOLLOW_PATH:
                        openArticleFollow(uri);
                        break;
                    case ARTICLE_NOTICE_PATH:
                        openArticleNotice();
                        break;
                    case ARTICLE_TOPIC_PATH:
                        openArticleTopic(uri);
                        break;
                    case MY_VIDEO_SHOW_RECOMMEND_PATH:
                        openMyVideoShowRecommend();
                        break;
                    case MY_VIDEO_SHOW_MINE_PATH:
                        openMyVideoShowMine();
                        break;
                    case DISCOVER_MATCH_PATH:
                        openDiscoverMatch();
                        break;
                    case DISCOVER_MEET_PATH:
                        openDiscoverMeet();
                        break;
                        //打开匹配成功
                    case DISCOVER_MATCH_SUCCESS_PATH:
                        openDiscoverMatchSuccess();
                        break;
                    //官方号
                    case OFFICIAL_RECOMMEND_PATH:
                        RouteNavigator.openOfficialList(1);
                        break;
                    case GROUP_RECOMMEND_PATH:
                        RouteNavigator.openGroupList(1);
                        break;
                    //根据分类打开群组列表
                    //category_id
                    case GROUP_RECOMMEND_CATEGORY_PATH:
                        openGroupRecommendCategory(uri);
                        break;
                    //打开群详情
                    case GROUP_RECOMMEND_DETAIL_PATH:
                        openGroupRecommendDetail(uri);
                        break;
                    case MINE_PERSONAL_INFO_PATH:
                        RouteNavigator.openMineInfo();
                        break;
                    case MINE_LIFE_SERVICE_PATH:
                        RouteNavigator.openCommonServices();
                        break;
                    case MINE_MY_TAG_PATH:
                        RouteNavigator.openPersonalLabel(null, -1);
                        break;
                    case MINE_SETTING_PRIVACY_PATH:
                        RouteNavigator.openSecret();
                        break;
                    case OFFICIAL_ASSISTANT_PATH:
                        // A null URI makes openOfficialConversation look up the special contact
                        // instead of reading user_id.
                        openOfficialConversation(null);
                        break;
                    case MINE_INVITE_FRIEND_PATH:
                        AgencyRouter.openMine();
                        break;
                    case MINE_INVITE_FRIEND_NEW_PATH:
                        // The URL is the current web base plus "/myinvite?userid=" and the current
                        // user id.
                        RouteNavigator.openInviteBrowser(ServerConfig.INSTANCE.getCurrentWebUrl() + "/myinvite" + "?userid=" + AppPreferences.getInstance().getNowUserId(),
                                ResourceUtils.getStringById(R.string.my_invite));
                        break;
                    case MINE_VOICE_INTRO_PATH:
                        RouteNavigator.openVoiceSignature();
                        break;
                    case MINE_REGION_PATH:
                        RouteNavigator.openSelectRegion();
                        break;
                    case MINE_BIRTHDAY_PATH:
                        openBirthday(uri);
                        break;
                    case MINE_FRIENDS_PATH:
                        RouteNavigator.openContactList(2);
                        break;
                    case MINE_FOLLOWS_PATH:
                        RouteNavigator.openContactList(1);
                        break;
                    case MINE_FANS_PATH:
                        RouteNavigator.openContactList(3);
                        break;
                    case MINE_FILL_IN_INVITE_CODE_PATH:
                        RouteNavigator.openInviteCode();
                        break;
                    case MALL_SHOP_PATH:
                        openMallShop(uri);
                        break;
                    case MALL_MY_WALLET_PATH:
                        RouteNavigator.openMyWallet();
                        break;
                    case MALL_MY_PACKAGE_PATH:
                        openMallPackage(uri);
                        break;
                case MESSAGE_CONVERSATION_LIST_PATH:
                    openConversationList();
                        break;
                case MESSAGE_CHAT_PATH:
                        openChat(uri);
                        break;
                    case BROWSER_PATH:
                        openBrowser(uri);
                        break;
                    case TOPIC_SYRALIA_TOPICS_PATH:
                        RouteNavigator.openSyraliaTopic();
                        break;
                    case TOPIC_DETAIL_PATH:
                        openTopicDetail(uri);
                        break;
                    case SKIN_PATH:
                        openSkin();
                        break;
                }
            }
            // Runs for every accepted URI after the navigation call, including user-profile links
            // and unmatched paths.
            handlePushId(uri);
        }
        // The same array is returned whether or not the URI was accepted.
        return DEFAULT_IDS;
    }

    private static void logUri(Uri uri) {
        LogUtils.logDebug( "Uri==> " + uri.toString());
        LogUtils.logDebug( "getScheme==>" + uri.getScheme());
        LogUtils.logDebug( "getHost==>" + uri.getHost());
        LogUtils.logDebug( "getPort==>" + uri.getPort());
        LogUtils.logDebug( "getPath==>" + uri.getPath());
        LogUtils.logDebug( "getFragment==>" + uri.getFragment());
        // Every query parameter is logged as a key/value pair.
        for(String key : uri.getQueryParameterNames()){
            LogUtils.logDebug( String.format("getPathSegments[%s]==>%s",key,uri.getQueryParameter(key)));
        }
    }

    private static void handlePushId(Uri uri){
        String pushId = uri.getQueryParameter("pid");
        // An empty or missing pid skips both the analytics event and the report. A non-numeric pid
        // makes Long.valueOf throw.
        if(!TextUtils.isEmpty(pushId)) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "PUSH");
            // subscribeOn moves the request to the IO scheduler, and there is no observeOn. The
            // success result is ignored and errors go to NetworkErrorConsumer.
            ApiProvider
                .getApiService()
                .reportPushStatus(new PushEvent(Long.valueOf(pushId), 0, System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<QueryResult>() {
                    @Override
                    public void accept(QueryResult queryResult) throws Exception {

                    }
                } , new NetworkErrorConsumer());
        }
    }

    public static void clearDefaultIds() {
        // After this call, handleUri returns null instead of an array.
        UriRouteHelper.DEFAULT_IDS = null;
    }

    private static void setDefaultIds(long... defaultId) {
        UriRouteHelper.DEFAULT_IDS = defaultId;
    }

    private static void openAddFriend(Uri uri) {
        // A missing code parameter is passed on as null.
        RouteNavigator.sendAddFriendByQRCode(uri.getQueryParameter("code"));
    }

    private static void openArticleDetail(Uri uri) {
        String id = uri.getQueryParameter("article_id");
        RouteNavigator.sendGetArticleDetail(Long.valueOf(id));
    }

    private static void openArticleFollow(Uri uri) {
        // The three article-list paths open the same main tab and differ only in the second index:
        // plaza 0, recommend 1, follow 2. The URI is not read.
        RouteNavigator.openMainWithIndexes(3, 2);
    }


    private static void openArticleNotice() {
        // Article notice and community both end in the same openMomentMessage(true, 0) call.
        RouteNavigator.openMomentMessage(true, 0);
    }

    private static void openArticlePlaza(Uri uri) {
        RouteNavigator.openMainWithIndexes(3, 0);
    }

    private static void openArticlePublish() {
        RouteNavigator.openPublish(BaseApplication.getTopActivity(), null);
    }

    private static void openArticleRecommend(Uri uri) {
        RouteNavigator.openMainWithIndexes(3, 1);
    }

    private static void openArticleTopic(Uri uri) {
        // Reads "id", not "topic_id" as openTopicDetail does, but makes the same router call. A
        // missing or non-numeric value throws NumberFormatException.
        String id = uri.getQueryParameter("id");
        RouteNavigator.openTopicDetail(Long.valueOf(id));
    }

    private static void openBirthday(Uri uri) {
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        // The birthday screen gets an empty string when the current user is not in the local
        // database.
        RouteNavigator.openSelectBirthday(user != null ? user.getBirthday() : "");
    }

    private static void openBrowser(Uri uri) {
        RouteNavigator.openBrowser(uri.getQueryParameter("url"));
    }

    public static void openCall(Uri uri) {
        // id must be numeric or Long.valueOf throws. The sequence is stored only while the call
        // state is idle, and nothing is opened here.
        long messageSeq = Long.valueOf(uri.getQueryParameter("id"));
        if (CallStateListener.getInstance().isIdle()) {
            OfflineCallManager.getInstance().setMessageSeq(messageSeq);
        }
    }

    private static void openChat(Uri uri) {
        String targetId = uri.getQueryParameter("target_id");
        String targetType = uri.getQueryParameter("target_type");
        // target_type must parse as an int. Group types open the room. A secret contact opens only
        // while secret mode is on; otherwise the conversation list at main index 0 opens instead.
        if (ConversationType.isGroup(Integer.valueOf(targetType))) {
            RouteNavigator.openConversationWithRoom(targetId);
        } else {
            if (SecretModeHelper.isSecretContact(targetId)) {
                if (SecretModeHelper.isSecretModeOn()) {
                    RouteNavigator.openConversationWithUser(targetId);
                } else {
                    RouteNavigator.openMainWithIndexes(0);
                }
            } else {
                RouteNavigator.openConversationWithUser(targetId);
            }
        }
    }

    private static void openCommunity() {
        RouteNavigator.openMomentMessage(true, 0);
    }

    private static void openConversationList() {
        RouteNavigator.openMainWithIndexes(0);
    }

    private static void openGreetingCardKind(Uri uri) {
        String kindId = uri.getQueryParameter("cateId");
        RouteNavigator.openGreetingCardContainer(kindId);
    }

    private static void openGreetingCard(Uri uri) {
        String cardId = uri.getQueryParameter("cardId");

        // cardId is appended with "&", so cardUrl is expected to carry a query string already.
        // Example: "page?a=1" with cardId 7 gives "page?a=1&cardId=7".
        RouteNavigator.openBrowserWithTitle(uri.getQueryParameter("cardUrl") + "&cardId=" + cardId,
                    ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.greeting_card));
    }

    private static void openGroupRecommendDetail(Uri uri) {
        Set<String> setNames = uri.getQueryParameterNames();
        String groupId = null;
        if (setNames.contains("interest_id")) {
            groupId = uri.getQueryParameter("interest_id");
        }
        // A missing interest_id returns without navigating. A present but non-numeric value makes
        // parseLong throw.
        if (groupId == null) {
            return;
        }
        RouteNavigator.openHobbyGroupDetail(Long.parseLong(groupId));
    }

    private static void openSkin() {
        RouteNavigator.openSyraliaSkin();
    }

    private static void openDiscoverMatchSuccess() {
        RouteNavigator.openMainMatchSuccess();
    }

    private static void openMallPackage(Uri uri) {
        String index = uri.getQueryParameter("tab_index");
        // tab_index is 1-based in the URI: "2" opens tab 1, and an empty or missing value opens
        // tab 0.
        RouteNavigator.openMyPackage(TextUtils.isEmpty(index) ? 0 : Integer.valueOf(index) -1);
    }

    private static void openMyVideoShowMine() {
        RouteNavigator.openCallShowContainerWithPosition(1, 1);
    }

    private static void openMyVideoShowRecommend() {
        RouteNavigator.openCallShowContainer(1);
    }

    private static void openOfficialConversation(Uri uri) {
        Contact contact = null;
        if (uri != null) {
            String userId = uri.getQueryParameter("user_id");
            // Looks the contact up by user_id. A null result from either lookup ends the method
            // without tracking or navigation.
            contact = DatabaseManager.getContactDao().loadDetachedContact(userId);
        } else {
            contact = DatabaseManager.getContactDao().findSpecialContact();
        }

        if (contact == null) {
            return;
        }
        // The analytics event is chosen in order: first the record check on the user id, then the
        // assistant check on the contact type, otherwise the generic official-account event.
        if (FriendType.isNeedToRecordOfficial(contact.getUserId())) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Push_EntertainmentPN");
        } else if (FriendType.isAssistant(contact.getType())) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Push_OfficialassistantPN");
        } else {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Push_AllofficialacctPN");
        }
        RouteNavigator.openConversation(contact.getUserId(), "", "", "", false);
    }

    private static void openOfficial(Uri uri) {
        String userId = uri.getQueryParameter("user_id");
        Set<String> names = uri.getQueryParameterNames();
        // Any "follow" key, even with an empty value, sends a follow request instead of opening
        // details. Boolean.parseBoolean is true only for "true" in any case, so "follow=1" sends
        // false.
        if (names.contains("follow")) {
            RouteNavigator.sendFollowOfficial(userId, Boolean.parseBoolean(uri.getQueryParameter("follow")));
        } else {
            RouteNavigator.openOfficialDetail(userId);
        }
    }

    private static void openGroupRecommendCategory(Uri uri) {
        String categoryId = null;
        String index = null;
        Set<String> setNames = uri.getQueryParameterNames();
        if (setNames.contains("category_id")) {
            categoryId = uri.getQueryParameter("category_id");
        }
        if (setNames.contains("index")) {
            index = uri.getQueryParameter("index");
        }
        // A missing category_id or index defaults to 0. A present but non-numeric value throws
        // NumberFormatException.
        RouteNavigator.openHobbyGroupList(categoryId == null ? 0 : Long.parseLong(categoryId),
                index != null ? Long.parseLong(index) : 0);
    }

    private static void openMallShop(Uri uri) {
        // The analytics event is logged before navigating. tab_index is converted from 1-based
        // exactly as in openMallPackage.
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_MyWallet_CoinMall");
        String index = uri.getQueryParameter("tab_index");
        RouteNavigator.openShop(TextUtils.isEmpty(index) ? 0 : Integer.valueOf(index) -1);
    }
}
