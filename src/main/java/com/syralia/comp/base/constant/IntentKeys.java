/*
 * Shared strings used as Intent extra keys, plus some values kept alongside them: a package name,
 * an activity class name, a permission, a broadcast action, file names, ints and request codes.
 * Bundle keys are case-sensitive strings, so several constants here hold the same key and others
 * differ only by case. A sender and a receiver must agree on the string, not on the constant name.
 */
package com.syralia.comp.base.constant;

public class IntentKeys {
    /**
     * URI, PATH, NAME, URL and CONTENT hold upper-case keys, while URI_KEY, PATH_KEY, NAME_KEY,
     * URL_KEY and CONTENT_KEY below hold lower-case ones. Because lookups are case-sensitive, the
     * two forms never read each other's extras.
     */
    public static final String URI = "URI";
    public static final String SIZE = "SIZE";
    public static final String PATH = "PATH";
    public static final String DIR = "DIR";
    public static final String MD5 = "MD5";
    public static final String DATA = "DATA";
    public static final String ACTION = "ACTION";
    /**
     * COUNT holds the lower-case string count, the same key as COUNT_VALUE near the end.
     */
    public static final String COUNT = "count";
    public static final String OFFSET = "OFFSET";
    public static final String URLS = "URLS";
    /**
     * The key is lower-case duration, while CallIntentKeys.CALL_DURATION holds upper-case
     * DURATION, so the two do not match.
     */
    public static final String DURATION = "duration";
    /**
     * This is the same string as the TYPE literal the watermark services put into their intents,
     * whereas TYPE_ALT and TYPE_KEY both hold lower-case type.
     */
    public static final String TYPE = "TYPE";
    public static final String AVATAR = "AVATAR";
    public static final String REMARK = "REMARK";
    public static final String NAME = "NAME";
    public static final String URL = "URL";
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String IS_FROM_PC_LOGIN = "isFromPcLogin";


    public static final String FROM = "FROM";
    public static final String FROM_WHERE = "FROM_WHERE";

    public static final String STATE = "STATE";
    public static final String MESSAGE = "MESSAGE";
    public static final String CONTENT = "CONTENT";
    /**
     * NONE_ID and NONE_LONG are values, not key names; NONE_ID is a String and NONE_LONG a long,
     * so each fits only an extra of its own type.
     */
    public static final String NONE_ID = "99999";
    public static final long NONE_LONG = -2L;
    /**
     * TYPE_ALT and TYPE_KEY hold the same string, so writing through one and reading through the
     * other reaches the same extra.
     */
    public static final String TYPE_ALT = "type";
    public static final String TYPE_KEY = "type";
    public static final String POSITION = "POSITION";
    public static final String WITH_CONVERSATION = "withConversation";
    public static final String IS_SHARE = "isShare";
    public static final String SHARE_URI = "shareUri";
    public static final String SHARE_TEXT = "shareText";
    public static final String CATEGORY_ID = "categoryId";

    public static final String URI_KEY = "uri";

    /**
     * USER_ID and USER_IDS are different keys, so a single id put under USER_ID is never seen
     * through USER_IDS; USER_IDS_LIST repeats USER_IDS.
     */
    public static final String USER_ID = "userId";
    public static final String USER_IDS = "userIds";
    public static final String ID_LIST = "ID_LIST";
    public static final String ID = "ID";
    public static final String EMOJI_PACKAGE = "emojiPackage";
    public static final String INDEX = "INDEX";
    public static final String IS_FRIEND = "isFriend";
    public static final String IS_RICH_TEXT = "isRichText";
    public static final String WITH_SEL = "withSel";
    public static final String IS_ORIGINAL = "isOriginal";
    public static final String SEARCH_KEY = "searchKey";
    public static final String HAS_NOTICE = "hasNotice";
    public static final String HAS_RETURN = "hasReturn";
    public static final String NAME_KEY = "name";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String ADDR = "addr";

    /**
     * PATH_KEY and ITEM_PATH both hold path, PATHS adds an s, and PATH is the upper-case form.
     */
    public static final String PATH_KEY = "path";

    public static final String ATTACHMENT = "attachment";
    public static final String ATTACHMENTS = "attachments";
    public static final String IMAGE_ATTACHMENTS = "imageAttachments";
    public static final String VIDEO_ATTACHMENTS = "videoAttachments";
    public static final String MEDIAS = "medias";

    public static final String CONTENT_KEY = "content";

    public static final String TEXT = "text";
    public static final String EXTRA_GROUP_ANNOUNCEMENT = "EXTRA_GROUP_ANNOUNCEMENT";

    public static final String NEED_UPLOAD = "needUpload";
    public static final String REMIND = "remind";
    public static final String TO_IDS = "toIds";
    public static final String TO_ME = "toMe";
    public static final String TO_USER_IDS = "toUserIds";
    public static final String TO_ROOM_IDS = "toRoomIds";
    public static final String CANCEL_TOP = "cancel_top";
    public static final String EXTRA_GREETING_CARD_ID = "EXTRA_GREETING_CARD_ID";
    public static final String EXTRA_GREETING_CARD_JSON = "EXTRA_GREETING_CARD_JSON";
    public static final String EXTRA_GREETING_PARCELABLE = "EXTRA_GREETING_PARCELABLE";
    public static final String TO_ID = "toId";
    public static final String TIMESTAMP = "timestamp";
    public static final String SORT_TYPE = "sortType";
    public static final String GREETINGCARD = "greetingcard";
    public static final String NO_MASTER = "noMaster";
    public static final String IS_MASTER = "isMaster";
    public static final String CAN_NULL = "canNull";
    public static final String NO_RIGHT = "noRight";
    public static final String IS_COLLECT = "isCollect";
    /**
     * ROOM_ID and ROOM_ID_EXTRA share roomId, while ROOM_IDS, ASSIGN_ROOM_ID and FILTER_ROOM_ID
     * are separate keys.
     */
    public static final String ROOM_ID = "roomId";
    public static final String MEDIA_BEANS = "mediaBeans";
    public static final String CACHE_TYPE = "CACHE_TYPE";
    public static final String LOADER_TYPE = "loaderType";

    public static final String ONLY_PICTURE = "onlyPicture";
    public static final String WITH_NOTIFY = "withNotify";
    public static final String ASSIGN_ROOM_ID = "assignRoomId";
    public static final String IMG = "IMG";
    public static final String MESSAGE_IDS = "messageIds";
    public static final String UNKNOWN = "unknown";
    public static final String NO_REMIND = "NoRemind";
    public static final String IS_ONE = "isOne";
    public static final String DELETE = "delete";
    public static final String IS_NEED_TIPS = "isNeedTips";
    public static final String IS_FROM_SIGN_IN = "isFromSignIn";
    public static final String TOPIC_ID = "TOPIC_ID";
    public static final String TOPIC_LIST = "topicList";
    public static final String IS_GRID = "isGrid";
    public static final String CANNOT_SHARE = "cannotShare";
    public static final String MATCH_SUCCESS = "match_success";
    public static final String HISTORY_MATCH_OFFLINE_ENTRANCE = "HISTORY_MATCH_OFFLINE_ENTRANCE";
    public static final String ITEM_PATH = "path";
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String GAME_TYPE = "gameType";
    public static final String IS_CREATE_ROOM = "isCreateRoom";
    public static final String WITH_CAMERA = "withCamera";
    public static final String HAS_SECRET = "hasSecret";
    public static final String RECORD = "RECORD";
    public static final String IS_FROM_FOLLOW = "IS_FROM_FOLLOW";
    public static final String USER_RELATION = "userRelation";
    /**
     * A file name, not an extra key; DEFAULT_INCOME_SHOW near the end is the same name without the
     * .mp4 extension.
     */
    public static final String DEFAULT_INCOME_SHOW_FILE = "default_income_show.mp4";
    /**
     * It ends in an underscore, so it is joined with further text rather than used as a whole key.
     */
    public static final String SKIN_PREFIX = "skin_";
    public static final String IS_CREATE_CARD = "isCreateCard";
    public static final String EMOJI_CATLOG = "emojiCatlog";
    public static final String EMOJI_TYPE = "emojiType";
    public static final String SHARE_TYPE = "shareType";
    public static final String IS_MOMENT = "isMoment";
    public static final String URL_KEY = "url";
    public static final String IMAGE_MESSAGE = "imageMessage";
    public static final String VIDEO_MESSAGE = "videoMessage";
    public static final String URL_MESSAGE = "urlMessage";
    public static final String CARD_MESSAGE = "cardMessage";
    public static final String CARD_NAME = "cardName";
    public static final String TRANSF_MESSAGE = "transfMessage";
    public static final String TRANSF_PARAMS = "transfParams";

    /**
     * The constant is named EXIT, but the string it holds is action_exit.
     */
    public static final String EXIT = "action_exit";
    /**
     * IS_ROOM and IS_ROOM_FLAG both hold isRoom and can be swapped for each other.
     */
    public static final String IS_ROOM = "isRoom";
    public static final String TAG_ID = "TAG_ID";
    public static final String TAG_DRAG_TRANSIENT = "tag_drag_transient";

    public static final String CALL_SHOW_IS_OPEN = "call_show_is_open";
    public static final String CALL_SHOW_IS_CLICKED = "call_show_is_clicked";
    public static final String CALL_SHOW_USER_ID = "call_show_user_id";
    public static final String CALL_SHOW_CLOSE_AREA = "call_show_close_area";

    public static final String IS_PC_ONLINE = "is_pc_online";

    public static final String IS_ROOM_FLAG = "isRoom";

    public static final String FILTER_USER_ID = "filterUserId";

    public static final String FILTER_USER_IDS = "filterUserIds";

    public static final String FILTER_ROOM_ID = "filterRoomId";

    public static final String ROOM_IDS = "roomIds";
    /**
     * USER_IDS_LIST repeats USER_IDS, and ROOM_ID_EXTRA repeats ROOM_ID.
     */
    public static final String USER_IDS_LIST = "userIds";
    public static final String ROOM_ID_EXTRA = "roomId";
    public static final String TRANSFER_ASSISTANT_AVATAR = "transfer_assistant_avatar";
    public static final String TRANSFER_ASSISTANT_NAME = "transfer_assistant_name";
    public static final String TARGET_IDS_INDEX = "targetIdsIndex";
    public static final String TOOLBAR_TITLE = "toolbarTitle";
    public static final String TOOLBAR_LEFT_TEXT = "toolbarLeftText";
    public static final String TITLE = "TITLE";
    public static final String DESC = "DESC";
    public static final String PATHS = "paths";
    public static final String SHOWN_COUNT = "shownCount";
    public static final String HAS_ROOM = "hasRoom";
    public static final String HAS_OFFICIAL = "hasOfficial";
    public static final String OFFICIAL_PERSON = "officialPerson";

    public static final String SEEK_POSITION = "SEEK_POSITION";
    /**
     * MESSAGER_PACKAGE and LOGIN_ACTIVITY_CLASS are a package name and a fully qualified activity
     * class name, the pair an explicit component Intent is built from, not extra keys.
     */
    public static final String MESSAGER_PACKAGE = "com.syralia.messager";
    public static final String LOGIN_ACTIVITY_CLASS = "com.syralia.login.sdk.activity.SyraliaLoginActivity";
    /**
     * Each SDK_EXTRA key string equals its own constant name.
     */
    public static final String SDK_EXTRA_LANGUAGE = "SDK_EXTRA_LANGUAGE";
    public static final String SDK_EXTRA_COUNTRY_CODE = "SDK_EXTRA_COUNTRY_CODE";
    public static final String SDK_EXTRA_CLIENT_ID = "SDK_EXTRA_CLIENT_ID";
    public static final String SDK_EXTRA_ACCESS_CODE = "SDK_EXTRA_ACCESS_CODE";
    public static final String SDK_EXTRA_OAUTH_TYPE = "SDK_EXTRA_OAUTH_TYPE";
    public static final String SDK_EXTRA_STATE = "SDK_EXTRA_STATE";
    public static final String SDK_EXTRA_ERROR_MSG = "SDK_EXTRA_ERROR_MSG";
    public static final String SDK_EXTRA_IS_FROM_SDK = "SDK_EXTRA_IS_FROM_SDK";

    /**
     * A permission name and a broadcast action rather than extra keys; the permission string is
     * the kind passed to sendBroadcast or registerReceiver to limit who may send or receive.
     */
    public static final String MESSAGE_BROADCAST_PERMISSION = "com.syralia.permission.MESSAGE_BROADCAST";
    public static final String ACTION_PUSH_SERVICE_STOP_SUCCESS = "action_message_push_service_stop_success";

    /**
     * These are plain int values, not keys; ONE, TWO, TEN and ELEVEN name their own numbers, so
     * changing a value would make its name wrong.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int TEN = 10;
    public static final int ELEVEN = 11;
    /**
     * The five request codes are all distinct, so onActivityResult can tell apart results from
     * activities started with different codes.
     */
    public static final int REQUEST_CODE_20200 = 20200;
    public static final int REQUEST_CODE_1129 = 1129;
    public static final int REQUEST_CODE_20201 = 20201;
    public static final int REQUEST_CODE_20202 = 20202;
    public static final int REQUEST_CODE_20203 = 20203;
    public static final String FROM_USER_TYPE = "fromUserType";

    /**
     * This is an int value, not a key, even though it sits among the call-show keys.
     */
    public static final int ENTRY_TYPE_FOR_STRANGER = 2;
    public static final String NEED_TO_FETCH_CALLSHOW = "need_to_fetch_callshow";
    public static final String CALL_SHOW_FROM_NET_JSON = "call_show_from_net_json";
    public static final String CALL_SHOW_FIRST_IN = "call_show_first_in";
    public static final String CALL_SHOW_FIRST_CHECK = "call_show_first_check";

    public static final String CALL_SHOW_CONTAINER_ORIGIN = "call_show_container_origin";
    /**
     * Same name as DEFAULT_INCOME_SHOW_FILE without the extension.
     */
    public static final String DEFAULT_INCOME_SHOW = "default_income_show";

    public static final String NO_ORIGINAL = "noOriginal";
    public static final String NO_PREVIEW = "noPreview";
    public static final String MASK_PERSONS = "maskPersons";
    /**
     * Holds the same string as COUNT.
     */
    public static final String COUNT_VALUE = "count";

    public static final String SEARCH_TYPE = "searchType";

}
