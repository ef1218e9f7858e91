/*
 * Builds one greenDAO session over a single Database, giving each of the 32 entity types its own
 * DAO and its own cache of loaded entities. The constructor takes shared per-DAO configurations,
 * copies each one, sets up its identity scope and only then creates the DAO on that copy. It then
 * registers every DAO under its entity class so the base session's generic entity methods can find
 * it. clear() empties every cache at once, and the getters return the DAO instances made once in
 * the constructor.
 */
package com.syralia.database.dao;

import com.syralia.database.bean.Account;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.CallTemp;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.bean.CommunityNote;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Effects;
import com.syralia.database.bean.Emoji;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.MatchMate;
import com.syralia.database.bean.MessageMoment;
import com.syralia.database.bean.MineMoment;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.bean.MomentNote;
import com.syralia.database.bean.Production;
import com.syralia.database.bean.RecommedTagCache;
import com.syralia.database.bean.RecommendListCache;
import com.syralia.database.bean.RequestFriend;
import com.syralia.database.bean.Skin;
import com.syralia.database.bean.Thumbnail;
import com.syralia.database.bean.Translation;
import com.syralia.database.bean.UpgradeTable;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.bean.WordAnim;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding one DAO, with its own identity scope, for each entity.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One configuration copy per DAO, owned by this session alone. Each holds the identity scope
     * its DAO reads at construction, so a cache set up here belongs to this session and is not
     * shared with other sessions built from the same map. The clear() method reaches the caches
     * only through these fields, which is why they are kept after the DAOs are built.
     */
    private final DaoConfig accountConfig;
    private final DaoConfig articleConfig;
    private final DaoConfig articleCommentConfig;
    private final DaoConfig callShowConfig;
    private final DaoConfig callTempConfig;
    private final DaoConfig communityMessageConfig;
    private final DaoConfig communityNoteConfig;
    private final DaoConfig contactConfig;
    private final DaoConfig conversationConfig;
    private final DaoConfig effectsConfig;
    private final DaoConfig emojiConfig;
    private final DaoConfig groupConfig;
    private final DaoConfig groupMemberConfig;
    private final DaoConfig groupMessageConfig;
    private final DaoConfig matchMateConfig;
    private final DaoConfig messageMomentConfig;
    private final DaoConfig mineMomentConfig;
    private final DaoConfig momentConfig;
    private final DaoConfig momentCommentConfig;
    private final DaoConfig momentLikeConfig;
    private final DaoConfig momentNoteConfig;
    private final DaoConfig productionConfig;
    private final DaoConfig recommedTagCacheConfig;
    private final DaoConfig recommendListCacheConfig;
    private final DaoConfig requestFriendConfig;
    private final DaoConfig skinConfig;
    private final DaoConfig thumbnailConfig;
    private final DaoConfig translationConfig;
    private final DaoConfig upgradeTableConfig;
    private final DaoConfig userConfig;
    private final DaoConfig userMessageConfig;
    private final DaoConfig wordAnimConfig;

    /**
     * DAOs created once in the constructor and never reassigned. Each is bound to its matching
     * configuration copy above and to this session, and the matching getter returns it.
     */
    private final AccountDao accountDao;
    private final ArticleDao articleDao;
    private final ArticleCommentDao articleCommentDao;
    private final CallShowDao callShowDao;
    private final CallTempDao callTempDao;
    private final CommunityMessageDao communityMessageDao;
    private final CommunityNoteDao communityNoteDao;
    private final ContactDao contactDao;
    private final ConversationDao conversationDao;
    private final EffectsDao effectsDao;
    private final EmojiDao emojiDao;
    private final GroupDao groupDao;
    private final GroupMemberDao groupMemberDao;
    private final GroupMessageDao groupMessageDao;
    private final MatchMateDao matchMateDao;
    private final MessageMomentDao messageMomentDao;
    private final MineMomentDao mineMomentDao;
    private final MomentDao momentDao;
    private final MomentCommentDao momentCommentDao;
    private final MomentLikeDao momentLikeDao;
    private final MomentNoteDao momentNoteDao;
    private final ProductionDao productionDao;
    private final RecommedTagCacheDao recommedTagCacheDao;
    private final RecommendListCacheDao recommendListCacheDao;
    private final RequestFriendDao requestFriendDao;
    private final SkinDao skinDao;
    private final ThumbnailDao thumbnailDao;
    private final TranslationDao translationDao;
    private final UpgradeTableDao upgradeTableDao;
    private final UserDao userDao;
    private final UserMessageDao userMessageDao;
    private final WordAnimDao wordAnimDao;

    /**
     * The map must hold an entry for every DAO class used below; a missing key makes get return
     * null, and the clone call then throws NullPointerException before the session is usable. The
     * type argument applies to all 32 entities alike, so every entity is either cached by key or
     * none is.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the Database handle. The generic operations of
        // AbstractDaoSession, and transaction helpers such as runInTx, run against this handle.
        super(db);

        // Cloning keeps the map's shared configuration unchanged, so the identity scope set up
        // next lives only in this session's copy. Without the clone, two sessions built from one
        // map would share, and reset, the same entity cache.
        accountConfig = daoConfigMap.get(AccountDao.class).clone();
        // With IdentityScopeType.Session a cache keyed by primary key is created; with None no
        // cache is kept. For example, under Session, loading the row with key 5 twice returns the
        // same object both times; under None each load builds a new object.
        accountConfig.initIdentityScope(type);

        // The same clone-then-scope step repeats for every entity below. A new entity needs both
        // lines here, a matching field, a DAO construction and a registerDao call, or its DAO will
        // be missing or uncached.
        articleConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleConfig.initIdentityScope(type);

        articleCommentConfig = daoConfigMap.get(ArticleCommentDao.class).clone();
        articleCommentConfig.initIdentityScope(type);

        callShowConfig = daoConfigMap.get(CallShowDao.class).clone();
        callShowConfig.initIdentityScope(type);

        callTempConfig = daoConfigMap.get(CallTempDao.class).clone();
        callTempConfig.initIdentityScope(type);

        communityMessageConfig = daoConfigMap.get(CommunityMessageDao.class).clone();
        communityMessageConfig.initIdentityScope(type);

        communityNoteConfig = daoConfigMap.get(CommunityNoteDao.class).clone();
        communityNoteConfig.initIdentityScope(type);

        contactConfig = daoConfigMap.get(ContactDao.class).clone();
        contactConfig.initIdentityScope(type);

        conversationConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationConfig.initIdentityScope(type);

        effectsConfig = daoConfigMap.get(EffectsDao.class).clone();
        effectsConfig.initIdentityScope(type);

        emojiConfig = daoConfigMap.get(EmojiDao.class).clone();
        emojiConfig.initIdentityScope(type);

        groupConfig = daoConfigMap.get(GroupDao.class).clone();
        groupConfig.initIdentityScope(type);

        groupMemberConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberConfig.initIdentityScope(type);

        groupMessageConfig = daoConfigMap.get(GroupMessageDao.class).clone();
        groupMessageConfig.initIdentityScope(type);

        matchMateConfig = daoConfigMap.get(MatchMateDao.class).clone();
        matchMateConfig.initIdentityScope(type);

        messageMomentConfig = daoConfigMap.get(MessageMomentDao.class).clone();
        messageMomentConfig.initIdentityScope(type);

        mineMomentConfig = daoConfigMap.get(MineMomentDao.class).clone();
        mineMomentConfig.initIdentityScope(type);

        momentConfig = daoConfigMap.get(MomentDao.class).clone();
        momentConfig.initIdentityScope(type);

        momentCommentConfig = daoConfigMap.get(MomentCommentDao.class).clone();
        momentCommentConfig.initIdentityScope(type);

        momentLikeConfig = daoConfigMap.get(MomentLikeDao.class).clone();
        momentLikeConfig.initIdentityScope(type);

        momentNoteConfig = daoConfigMap.get(MomentNoteDao.class).clone();
        momentNoteConfig.initIdentityScope(type);

        productionConfig = daoConfigMap.get(ProductionDao.class).clone();
        productionConfig.initIdentityScope(type);

        recommedTagCacheConfig = daoConfigMap.get(RecommedTagCacheDao.class).clone();
        recommedTagCacheConfig.initIdentityScope(type);

        recommendListCacheConfig = daoConfigMap.get(RecommendListCacheDao.class).clone();
        recommendListCacheConfig.initIdentityScope(type);

        requestFriendConfig = daoConfigMap.get(RequestFriendDao.class).clone();
        requestFriendConfig.initIdentityScope(type);

        skinConfig = daoConfigMap.get(SkinDao.class).clone();
        skinConfig.initIdentityScope(type);

        thumbnailConfig = daoConfigMap.get(ThumbnailDao.class).clone();
        thumbnailConfig.initIdentityScope(type);

        translationConfig = daoConfigMap.get(TranslationDao.class).clone();
        translationConfig.initIdentityScope(type);

        upgradeTableConfig = daoConfigMap.get(UpgradeTableDao.class).clone();
        upgradeTableConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        userMessageConfig = daoConfigMap.get(UserMessageDao.class).clone();
        userMessageConfig.initIdentityScope(type);

        wordAnimConfig = daoConfigMap.get(WordAnimDao.class).clone();
        // All 32 configurations are scoped before any DAO is built. The order matters: each DAO
        // reads its identity scope from the configuration when it is constructed.
        wordAnimConfig.initIdentityScope(type);

        // Each DAO takes its scoped configuration and this session. The base DAO picks up the
        // configuration's identity scope in its constructor, so building a DAO before
        // initIdentityScope would leave it without a cache even under Session. Passing this gives
        // the DAO a reference back to the session it belongs to.
        accountDao = new AccountDao(accountConfig, this);
        articleDao = new ArticleDao(articleConfig, this);
        articleCommentDao = new ArticleCommentDao(articleCommentConfig, this);
        callShowDao = new CallShowDao(callShowConfig, this);
        callTempDao = new CallTempDao(callTempConfig, this);
        communityMessageDao = new CommunityMessageDao(communityMessageConfig, this);
        communityNoteDao = new CommunityNoteDao(communityNoteConfig, this);
        contactDao = new ContactDao(contactConfig, this);
        conversationDao = new ConversationDao(conversationConfig, this);
        effectsDao = new EffectsDao(effectsConfig, this);
        emojiDao = new EmojiDao(emojiConfig, this);
        groupDao = new GroupDao(groupConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberConfig, this);
        groupMessageDao = new GroupMessageDao(groupMessageConfig, this);
        matchMateDao = new MatchMateDao(matchMateConfig, this);
        messageMomentDao = new MessageMomentDao(messageMomentConfig, this);
        mineMomentDao = new MineMomentDao(mineMomentConfig, this);
        momentDao = new MomentDao(momentConfig, this);
        momentCommentDao = new MomentCommentDao(momentCommentConfig, this);
        momentLikeDao = new MomentLikeDao(momentLikeConfig, this);
        momentNoteDao = new MomentNoteDao(momentNoteConfig, this);
        productionDao = new ProductionDao(productionConfig, this);
        recommedTagCacheDao = new RecommedTagCacheDao(recommedTagCacheConfig, this);
        recommendListCacheDao = new RecommendListCacheDao(recommendListCacheConfig, this);
        requestFriendDao = new RequestFriendDao(requestFriendConfig, this);
        skinDao = new SkinDao(skinConfig, this);
        thumbnailDao = new ThumbnailDao(thumbnailConfig, this);
        translationDao = new TranslationDao(translationConfig, this);
        upgradeTableDao = new UpgradeTableDao(upgradeTableConfig, this);
        userDao = new UserDao(userConfig, this);
        userMessageDao = new UserMessageDao(userMessageConfig, this);
        wordAnimDao = new WordAnimDao(wordAnimConfig, this);

        // Registering maps each entity class to its DAO inside the base session. Generic calls
        // such as insert(entity) or load(Account.class, key) look the DAO up by the entity's
        // class, so an unregistered class fails there even though its getter still works.
        registerDao(Account.class, accountDao);
        registerDao(Article.class, articleDao);
        registerDao(ArticleComment.class, articleCommentDao);
        registerDao(CallShow.class, callShowDao);
        registerDao(CallTemp.class, callTempDao);
        registerDao(CommunityMessage.class, communityMessageDao);
        registerDao(CommunityNote.class, communityNoteDao);
        registerDao(Contact.class, contactDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Effects.class, effectsDao);
        registerDao(Emoji.class, emojiDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(GroupMessage.class, groupMessageDao);
        registerDao(MatchMate.class, matchMateDao);
        registerDao(MessageMoment.class, messageMomentDao);
        registerDao(MineMoment.class, mineMomentDao);
        registerDao(Moment.class, momentDao);
        registerDao(MomentComment.class, momentCommentDao);
        registerDao(MomentLike.class, momentLikeDao);
        registerDao(MomentNote.class, momentNoteDao);
        registerDao(Production.class, productionDao);
        registerDao(RecommedTagCache.class, recommedTagCacheDao);
        registerDao(RecommendListCache.class, recommendListCacheDao);
        registerDao(RequestFriend.class, requestFriendDao);
        registerDao(Skin.class, skinDao);
        registerDao(Thumbnail.class, thumbnailDao);
        registerDao(Translation.class, translationDao);
        registerDao(UpgradeTable.class, upgradeTableDao);
        registerDao(User.class, userDao);
        registerDao(UserMessage.class, userMessageDao);
        // The last registration finishes the constructor. From here on, every entity class listed
        // in the imports resolves to its DAO.
        registerDao(WordAnim.class, wordAnimDao);
    }
    
    /**
     * Empties the identity scope of every entity so later loads read rows again from the database
     * instead of returning cached objects. For example, under Session, an Account loaded with key
     * 5 before clear() and loaded again after it gives two different objects. Objects already held
     * by callers are not changed. Under None there is no cache to empty.
     */
    public void clear() {
        // Clearing goes through the configuration copies rather than the DAOs; each DAO shares the
        // same scope object it took from its configuration.
        accountConfig.clearIdentityScope();
        articleConfig.clearIdentityScope();
        articleCommentConfig.clearIdentityScope();
        callShowConfig.clearIdentityScope();
        callTempConfig.clearIdentityScope();
        communityMessageConfig.clearIdentityScope();
        communityNoteConfig.clearIdentityScope();
        contactConfig.clearIdentityScope();
        conversationConfig.clearIdentityScope();
        effectsConfig.clearIdentityScope();
        emojiConfig.clearIdentityScope();
        groupConfig.clearIdentityScope();
        groupMemberConfig.clearIdentityScope();
        groupMessageConfig.clearIdentityScope();
        matchMateConfig.clearIdentityScope();
        messageMomentConfig.clearIdentityScope();
        mineMomentConfig.clearIdentityScope();
        momentConfig.clearIdentityScope();
        momentCommentConfig.clearIdentityScope();
        momentLikeConfig.clearIdentityScope();
        momentNoteConfig.clearIdentityScope();
        productionConfig.clearIdentityScope();
        recommedTagCacheConfig.clearIdentityScope();
        recommendListCacheConfig.clearIdentityScope();
        requestFriendConfig.clearIdentityScope();
        skinConfig.clearIdentityScope();
        thumbnailConfig.clearIdentityScope();
        translationConfig.clearIdentityScope();
        upgradeTableConfig.clearIdentityScope();
        userConfig.clearIdentityScope();
        userMessageConfig.clearIdentityScope();
        // Every configuration field is cleared here, so no entity cache survives a call to
        // clear().
        wordAnimConfig.clearIdentityScope();
    }

    /**
     * Returns the one DAO built in the constructor; repeated calls give the same instance for the
     * life of the session, and it shares this session's cache.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public ArticleCommentDao getArticleCommentDao() {
        return articleCommentDao;
    }

    public CallShowDao getCallShowDao() {
        return callShowDao;
    }

    public CallTempDao getCallTempDao() {
        return callTempDao;
    }

    public CommunityMessageDao getCommunityMessageDao() {
        return communityMessageDao;
    }

    public CommunityNoteDao getCommunityNoteDao() {
        return communityNoteDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public EffectsDao getEffectsDao() {
        return effectsDao;
    }

    public EmojiDao getEmojiDao() {
        return emojiDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public GroupMessageDao getGroupMessageDao() {
        return groupMessageDao;
    }

    public MatchMateDao getMatchMateDao() {
        return matchMateDao;
    }

    public MessageMomentDao getMessageMomentDao() {
        return messageMomentDao;
    }

    public MineMomentDao getMineMomentDao() {
        return mineMomentDao;
    }

    public MomentDao getMomentDao() {
        return momentDao;
    }

    public MomentCommentDao getMomentCommentDao() {
        return momentCommentDao;
    }

    public MomentLikeDao getMomentLikeDao() {
        return momentLikeDao;
    }

    public MomentNoteDao getMomentNoteDao() {
        return momentNoteDao;
    }

    public ProductionDao getProductionDao() {
        return productionDao;
    }

    public RecommedTagCacheDao getRecommedTagCacheDao() {
        return recommedTagCacheDao;
    }

    public RecommendListCacheDao getRecommendListCacheDao() {
        return recommendListCacheDao;
    }

    public RequestFriendDao getRequestFriendDao() {
        return requestFriendDao;
    }

    public SkinDao getSkinDao() {
        return skinDao;
    }

    public ThumbnailDao getThumbnailDao() {
        return thumbnailDao;
    }

    public TranslationDao getTranslationDao() {
        return translationDao;
    }

    public UpgradeTableDao getUpgradeTableDao() {
        return upgradeTableDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserMessageDao getUserMessageDao() {
        return userMessageDao;
    }

    /**
     * Last getter, following the same rule: it returns the instance created and registered in the
     * constructor.
     */
    public WordAnimDao getWordAnimDao() {
        return wordAnimDao;
    }

}
