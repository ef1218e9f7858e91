/*
 * Process-wide holder of the generated DAO sessions and of the per-table manager objects built on
 * them. initDatabase opens a database through DatabaseUpgradeHelper and wraps it in a DaoMaster
 * session. It then lets initDaos rebuild every manager on that session and run pending data
 * upgrades. The first account initialisation also opens the shared "_syralia.db" before the
 * account database. The managers live in instance fields that each initialisation replaces, and
 * the many static accessors read them through getInstance, often several under different names.
 * openReadableDatabase, openWritableDatabase and closeDatabase share one SQLiteDatabase handle and
 * an open counter.
 */
package com.syralia.database;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Emoji;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.EmojiExt;
import com.syralia.database.dao.DaoMaster;
import com.syralia.database.dao.DaoSession;
import com.syralia.database.utils.DatabasePrefs;
import com.syralia.lib.base.util.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    /**
     * Declared volatile so a thread that skips the lock in getInstance still sees a fully built
     * object.
     */
    private static volatile DatabaseManager instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists. The second null
     * test inside it stops two threads that both passed the first test from each creating a
     * manager.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every manager field is reassigned on each initDaos run, so it wraps the session of the
     * database initialised last, except skinDatabase, which is built only for "_" databases. All
     * of them are null until the first initDatabase call.
     */
    private ArticleDatabase articleDatabase;
    private ArticleCommentDatabase articleCommentDatabase;
    private CommunityNoteDatabase communityNoteDatabase;
    private RecommendDatabase recommendDatabase;
    private CallShowDatabase callShowDatabase;
    private CallTempDatabase callTempDatabase;
    private MatchMateDatabase matchMateDatabase;

    private MineMomentDatabase mineMomentDatabase;
    private MomentDatabase momentDatabase;
    private MomentNoteDatabase momentNoteDatabase;
    private MomentCommentDatabase momentCommentDatabase;
    private MomentLikeDatabase momentLikeDatabase;

    private MessageMomentDatabase messageMomentDatabase;
    private AccountDatabase dbSession;
    private UserMessageManager accountStore;
    private ContactManager contactManager;
    private ConversationRepository conversationRepository;
    private GroupManager groupManager;
    private GroupMemberManager groupMemberManager;
    private UserRepository userRepository;
    private GroupMessageDatabase sessionStore;
    private WordAnimManager wordAnimManager;
    /**
     * Helper of the latest "_" database. initDatabase tests it for null to decide whether the
     * shared database still has to be opened before an account database.
     */
    private DatabaseUpgradeHelper readHelper;
    private EmojiManager messageRepository;
    private GroupMemberDatabase upgradeHelper;
    private ThumbnailDatabase thumbnailDatabase;
    private CommunityMessageDatabase communityMessageDatabase;
    private TranslationDatabase translationDatabase;
    private EffectsManager effectsManager;
    private ProductionDatabase productionDatabase;
    private DataUpgrader dataUpgrader;
    /**
     * Session of the database opened last. After an account initialisation this is the account
     * session, which getDaoSession, clearDatabase and the raw SQL in UserRepository use.
     */
    private DaoSession daoSession;
    private DaoSession readSession;
    private RequestFriendDatabase requestFriendDatabase;
    private SkinDatabase skinDatabase;

    /**
     * Helper of the account database, set only by the account branch of initDatabase. Both open
     * methods take their handle from it.
     */
    private DatabaseUpgradeHelper writeHelper;

    /**
     * Handle shared by the open and close methods; it is null before the first open and after a
     * close.
     */
    private SQLiteDatabase database;
    /**
     * Counts open calls. The open methods fetch a new handle whenever an increment brings it to 1.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private DatabaseManager() {
    }

    /**
     * Builds one manager per DAO on the current daoSession, so daoSession must be set before this
     * runs. onlyRead is true only for "_" databases, and it only decides whether skinDatabase is
     * built.
     */
    private void initDaos(Context context, boolean onlyRead) {
        accountStore = new UserMessageManager(daoSession.getUserMessageDao());
        sessionStore = new GroupMessageDatabase(daoSession.getGroupMessageDao());
        contactManager = new ContactManager(daoSession.getContactDao());
        conversationRepository = new ConversationRepository(daoSession.getConversationDao());
        groupManager = new GroupManager(daoSession.getGroupDao());
        groupMemberManager = new GroupMemberManager(daoSession.getGroupMemberDao());
        dbSession = new AccountDatabase(daoSession.getAccountDao());
        userRepository = new UserRepository(daoSession.getUserDao());
        messageRepository = new EmojiManager(daoSession.getEmojiDao());
        // Wraps the same group-member DAO as groupMemberManager, so both managers work on one
        // table.
        upgradeHelper = new GroupMemberDatabase(daoSession.getGroupMemberDao());
        messageMomentDatabase = new MessageMomentDatabase(daoSession.getMessageMomentDao());
        mineMomentDatabase = new MineMomentDatabase(daoSession.getMineMomentDao());
        momentDatabase = new MomentDatabase(daoSession.getMomentDao());
        momentNoteDatabase = new MomentNoteDatabase(daoSession.getMomentNoteDao());
        thumbnailDatabase = new ThumbnailDatabase(daoSession.getThumbnailDao());
        communityNoteDatabase = new CommunityNoteDatabase(daoSession.getCommunityNoteDao());
        communityMessageDatabase = new CommunityMessageDatabase(daoSession.getCommunityMessageDao());
        recommendDatabase = new RecommendDatabase(daoSession.getRecommendListCacheDao(), daoSession.getRecommedTagCacheDao());
        articleDatabase = new ArticleDatabase(daoSession.getArticleDao());
        articleCommentDatabase = new ArticleCommentDatabase(daoSession.getArticleCommentDao());
        callShowDatabase = new CallShowDatabase(daoSession.getCallShowDao());
        momentCommentDatabase = new MomentCommentDatabase(daoSession.getMomentCommentDao());
        momentLikeDatabase = new MomentLikeDatabase(daoSession.getMomentLikeDao());
        callTempDatabase = new CallTempDatabase(daoSession.getCallTempDao());
        wordAnimManager = new WordAnimManager(daoSession.getWordAnimDao());
        matchMateDatabase = new MatchMateDatabase(daoSession.getMatchMateDao());
        // Runs after accountStore, sessionStore and conversationRepository are assigned, because
        // it is handed those three managers of the current session.
        thumbnailDatabase.upgradeDatabase(context, accountStore, sessionStore, conversationRepository);
        translationDatabase = new TranslationDatabase(daoSession.getTranslationDao());
        effectsManager = new EffectsManager(daoSession.getEffectsDao());
        productionDatabase = new ProductionDatabase(daoSession.getProductionDao());
        dataUpgrader = new DataUpgrader(daoSession.getUpgradeTableDao());
        requestFriendDatabase = new RequestFriendDatabase(daoSession.getRequestFriendDao());
        // On an account initialisation this is skipped, so skinDatabase keeps the skin DAO of the
        // shared database opened before it.
        if (onlyRead) {
            skinDatabase = new SkinDatabase(daoSession.getSkinDao());
        }
        // Kept last because DataUpgrader reaches the profile and media managers through
        // DatabaseManager's static accessors, which read the fields assigned above.
        dataUpgrader.runUpgrades();
    }

    /**
     * Requires a prior account initialisation, since writeHelper is only set there. Example: the
     * first call takes the count from 0 to 1 and opens a handle; a second call reaches 2, finds
     * database set and returns the same handle.
     */
    public synchronized SQLiteDatabase openReadableDatabase() {
        if (openCount.incrementAndGet() == 1 || database == null) {
            database = writeHelper.getReadableDatabase();
        }
        return database;
    }

    /**
     * Shares database and openCount with openReadableDatabase. Whichever call brings the count to
     * 1 decides whether the shared handle is readable or writable, and later calls of either kind
     * receive that handle.
     */
    public synchronized SQLiteDatabase openWritableDatabase() {
        if (openCount.incrementAndGet() == 1 || database == null) {
            database = writeHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Names starting with "_" open a database that does not follow the account. Any other name
     * first makes sure the shared "_syralia.db" is open. It then records the name as current and
     * switches daoSession to the account database.
     */
    public void initDatabase(Context context, String database) {
        // A null or empty name fails this test and goes down the account branch.
        if (!TextUtils.isEmpty(database) && database.startsWith("_")) {
            LogUtils.logDebug("初始化不跟随账号的数据库");
            // Each "_" call replaces readHelper, so later account switches do not reopen
            // "_syralia.db".
            readHelper = new DatabaseUpgradeHelper(context, database, null);
            DaoMaster daoMaster = new DaoMaster(readHelper.getWritableDatabase());
            // The shared session is current only until an account initialisation replaces it.
            daoSession = daoMaster.newSession();
            initDaos(context, true);
        } else {
            // Only the first account initialisation finds readHelper null. The recursive call
            // opens the shared database and builds managers on it, then the code below replaces
            // daoSession and those managers with the account ones.
            if (readHelper == null) {
                initDatabase(context, "_syralia.db");
            }

            LogUtils.logDebug("初始化跟随账号的数据库");
            // The name is stored before the database is opened, so it is kept even if opening
            // throws.
            DatabasePrefs.setCurrentDbName(context, database);
            writeHelper = new DatabaseUpgradeHelper(context, database, null);
            DaoMaster daoMaster = new DaoMaster(writeHelper.getWritableDatabase());
            daoSession = daoMaster.newSession();
            // Rebuilds the managers on the account session, replacing those the shared call built,
            // except skinDatabase.
            initDaos(context, false);
        }
    }

    public void clearDatabase() {
        // Drops every table the generated DAOs know, with IF EXISTS, from whichever database
        // daoSession points at, which is the account database after a full initialisation. No
        // tables are recreated here.
        DaoMaster.dropAllTables(daoSession.getDatabase(), true);
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0 || database != null) {
            LogUtils.logDebug("Database: close : " + openCount.get());
            // Resetting the counter means the next open call brings it to 1 again and fetches a
            // fresh handle.
            openCount.set(0);
            database.close();
            database = null;
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Each static accessor calls getInstance and returns the field as it is at that moment. It is
     * null before initDatabase, and after an account switch it is the manager of the new session.
     */
    public static MessageMomentDatabase getStickerDao() {
        return getInstance().messageMomentDatabase;
    }

    public static MineMomentDatabase getCallDao() {
        return getInstance().mineMomentDatabase;
    }

    public static CallShowDatabase getNoticeDao() {
        return getInstance().callShowDatabase;
    }

    public static MatchMateDatabase getSearchDao() {
        return getInstance().matchMateDatabase;
    }

    public static ArticleDatabase getFileDao() {
        return getInstance().articleDatabase;
    }

    public static CallTempDatabase getGroupDao() {
        return getInstance().callTempDatabase;
    }

    public static ArticleCommentDatabase getSessionDao() {
        return getInstance().articleCommentDatabase;
    }

    public static MomentDatabase getRoomDao() {
        return getInstance().momentDatabase;
    }

    public static MomentNoteDatabase getWalletDao() {
        return getInstance().momentNoteDatabase;
    }

    public static MomentCommentDatabase getRedPacketDao() {
        return getInstance().momentCommentDatabase;
    }

    public static MomentLikeDatabase getPayDao() {
        return getInstance().momentLikeDatabase;
    }

    public static RecommendDatabase getChatStore() {
        return getInstance().recommendDatabase;
    }

    public static AccountDatabase getAccountDao() {
        return getInstance().dbSession;
    }

    public static UserMessageManager getProfileDao() {
        return getInstance().accountStore;
    }

    public static ContactManager getContactDao() {
        return getInstance().contactManager;
    }

    public static ConversationRepository getAvatarDao() {
        return getInstance().conversationRepository;
    }

    public static GroupManager getRecordDao() {
        return getInstance().groupManager;
    }

    public static GroupMemberManager getTagDao() {
        return getInstance().groupMemberManager;
    }

    public static UserRepository getUserRepository() {
        return getInstance().userRepository;
    }

    public static GroupMessageDatabase getLogDao() {
        return getInstance().sessionStore;
    }

    public static EmojiManager getMediaDao() {
        return getInstance().messageRepository;
    }

    public static GroupMemberDatabase getSyncDao() {
        return getInstance().upgradeHelper;
    }

    public static ThumbnailDatabase getSettingStore() {
        return getInstance().thumbnailDatabase;
    }

    public static CommunityMessageDatabase getMessageDao() {
        return getInstance().communityMessageDatabase;
    }

    public static CommunityNoteDatabase getNoteDao() {
        return getInstance().communityNoteDatabase;
    }

    public static TranslationDatabase getCacheStore() {
        return getInstance().translationDatabase;
    }

    public static EffectsManager getMomentDao() {
        return getInstance().effectsManager;
    }

    public static ProductionDatabase getGroupStore() {
        return getInstance().productionDatabase;
    }

    public static RequestFriendDatabase getConfigStore() {
        return getInstance().requestFriendDatabase;
    }

    public static SkinDatabase getExtraStore() {
        // Returns the skin manager built for the shared database; it stays null until a "_"
        // database has been initialised.
        return getInstance().skinDatabase;
    }

    public static WordAnimManager getSyncStore() {
        return getInstance().wordAnimManager;
    }

    // Shortcuts on the instance that callers use in place of the managers.

    public Account getAccount() {
        // Shortcuts like this one delegate to the current session's manager, so calling them
        // before initDatabase throws NullPointerException.
        return dbSession.getAccount();
    }

    public void saveAccount(Account account) {
        dbSession.updateAccount(account);
    }

    public User getUser(String userId) {
        return userRepository.findUser(userId);
    }

    public User getUserById(String userId) {
        // Same lookup as getUser.
        return userRepository.findUser(userId);
    }

    public void saveUser(User user) {
        userRepository.saveUser(user);
    }

    public Contact getContact(String userId) {
        return contactManager.findContactById(userId);
    }

    public String getLocalPath(String url) {
        return thumbnailDatabase.getLocalPath(url);
    }

    public void saveLocalPath(String url, String path, String md5) {
        thumbnailDatabase.saveThumbnail(url, path, md5);
    }

    /** Sticker catalogs of the given language. */
    public List<EmojiExt> queryEmojiCatalogs(String language) {
        return messageRepository.listExtsByTag(language);
    }

    public List<Emoji> queryEmojis(String url, int type) {
        return messageRepository.findListByKeyAndType(url, type);
    }

    public List<Emoji> queryEmojisByType(int type) {
        return messageRepository.findByType(type);
    }

    public List<String> queryByTypeAndGroup(int type, long groupId) {
        return messageRepository.listKeys(type, groupId);
    }

    public void updateEmoji(Emoji emoji) {
        messageRepository.update(emoji);
    }

    public void deleteEmoji(Emoji emoji) {
        messageRepository.delete(emoji);
    }

    public void deleteEmojiByPath(String path, int type) {
        messageRepository.deleteByKeyAndType(path, type);
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        // A missing activity service makes the method report that nothing is running.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Asking for Integer.MAX_VALUE entries takes every service the platform is willing to
        // report. The match is an exact comparison against each entry's fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // The same managers under the names that other callers use.

    public static ConversationRepository conversationDao() {
        // These accessors repeat fields returned above under other names. For example,
        // conversationDao, getConversationDao and getAvatarDao all return conversationRepository,
        // so every caller shares one object.
        return getInstance().conversationRepository;
    }

    public static ConversationRepository getConversationDao() {
        return getInstance().conversationRepository;
    }

    public static GroupMessageDatabase groupMessageDao() {
        return getInstance().sessionStore;
    }

    public static GroupMessageDatabase getGroupMessageDao() {
        return getInstance().sessionStore;
    }

    public static UserMessageManager userMessageDao() {
        return getInstance().accountStore;
    }

    public static UserMessageManager getUserMessageDao() {
        return getInstance().accountStore;
    }

    public static UserRepository userDao() {
        return getInstance().userRepository;
    }

    public static UserRepository getUserDao() {
        return getInstance().userRepository;
    }

    public static UserRepository getHelp() {
        return getInstance().userRepository;
    }

    public static EmojiManager emojiDao() {
        return getInstance().messageRepository;
    }

    public static EmojiManager getEmojiDao() {
        return getInstance().messageRepository;
    }

    public static CommunityNoteDatabase getFriendDao() {
        return getInstance().communityNoteDatabase;
    }

    public static GroupManager groupDao() {
        return getInstance().groupManager;
    }

    public static GroupManager getGroupManager() {
        return getInstance().groupManager;
    }

    public static GroupMemberManager groupMemberDao() {
        return getInstance().groupMemberManager;
    }

    public static GroupMemberDatabase getMemberDatabase() {
        // Same object as getSyncDao returns.
        return getInstance().upgradeHelper;
    }

    public static MomentDatabase momentDao() {
        return getInstance().momentDatabase;
    }

    public static MineMomentDatabase getMineMomentDao() {
        return getInstance().mineMomentDatabase;
    }

    public static MomentCommentDatabase momentCommentDao() {
        return getInstance().momentCommentDatabase;
    }

    public static MomentLikeDatabase momentLikeDao() {
        return getInstance().momentLikeDatabase;
    }

    public static AccountDatabase accountDao() {
        return getInstance().dbSession;
    }

    public static AccountDatabase getAccountManager() {
        return getInstance().dbSession;
    }

    public static AccountDatabase getHolder() {
        // Same object as accountDao, getAccountManager and getAccountDao return.
        return getInstance().dbSession;
    }

    public static ArticleDatabase getArticleDao() {
        return getInstance().articleDatabase;
    }

    public static ArticleCommentDatabase getArticleCommentDao() {
        return getInstance().articleCommentDatabase;
    }

    public static CommunityMessageDatabase getMessageRepository() {
        return getInstance().communityMessageDatabase;
    }

    public static CallTempDatabase callTokenDao() {
        return getInstance().callTempDatabase;
    }

    public static EffectsManager getEffectsDao() {
        return getInstance().effectsManager;
    }

    public static ProductionDatabase getProductionDao() {
        return getInstance().productionDatabase;
    }

    public static SkinDatabase getSkinDatabase() {
        return getInstance().skinDatabase;
    }

    public static TranslationDatabase getCacheDao() {
        return getInstance().translationDatabase;
    }

    public static MatchMateDatabase getMatchMateDao() {
        return getInstance().matchMateDatabase;
    }

    public static MatchMateDatabase getMatchMateRepository() {
        return getInstance().matchMateDatabase;
    }

    public static MessageMomentDatabase getMessageMomentDao() {
        return getInstance().messageMomentDatabase;
    }

    public static DatabaseManager getDatabaseHelper() {
        // Returns the singleton itself, created on first use.
        return getInstance();
    }

}
