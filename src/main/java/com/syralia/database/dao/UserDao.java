/*
 * Maps User objects to and from rows of the USER table for greenDAO's AbstractDao, keyed by the
 * string userId. The Properties ordinals, the column order in createTable, the bind indexes in
 * both bindValues methods and the cursor offsets in both readEntity methods all describe the same
 * 36 columns in the same order. A column can only be added or moved by changing all of them
 * together, along with the User constructor's parameter order. Writes go from the entity through
 * bindValues into a prepared statement, and reads go from a cursor through readEntity into a new
 * or refreshed User. Two list fields pass through converters held as instance fields, which turn
 * each list into one TEXT value and back.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.User;
import com.syralia.database.beanextra.UserTag;
import com.syralia.database.converter.StringListConverter;
import com.syralia.database.converter.UserTagListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, String> {

    /**
     * Matches the quoted table name written literally in createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal. It equals the column's zero-based position in
         * createTable and the cursor offset that readEntity reads. bindValues uses the ordinal
         * plus one because statement parameters are one-based. The true flag marks userId as the
         * primary key, matching TEXT PRIMARY KEY NOT NULL in the schema.
         */
        public final static Property userId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property nickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property realName = new Property(3, String.class, "realName", false, "REAL_NAME");
        public final static Property userName  = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property description = new Property(6, String.class, "description", false, "DESCRIPTION");
        /**
         * Primitive Java types such as int, long and boolean map to INTEGER NOT NULL columns,
         * while String and converted list fields map to nullable TEXT. readEntity reads these
         * primitive columns without an isNull check because they can never hold NULL.
         */
        public final static Property gender = new Property(7, int.class, "gender", false, "GENDER");
        public final static Property area = new Property(8, String.class, "area", false, "AREA");
        public final static Property signature = new Property(9, String.class, "signature", false, "SIGNATURE");
        public final static Property picture = new Property(10, String.class, "picture", false, "PICTURE");
        public final static Property sortKey = new Property(11, String.class, "sortKey", false, "SORT_KEY");
        public final static Property source = new Property(12, int.class, "source", false, "SOURCE");
        public final static Property type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property introduction = new Property(14, String.class, "introduction", false, "INTRODUCTION");
        public final static Property qrCode = new Property(15, String.class, "qrCode", false, "QR_CODE");
        public final static Property age = new Property(16, int.class, "age", false, "AGE");
        public final static Property personalImage = new Property(17, String.class, "personalImage", false, "PERSONAL_IMAGE");
        public final static Property audioSignature = new Property(18, String.class, "audioSignature", false, "AUDIO_SIGNATURE");
        public final static Property audioSignatureDuration = new Property(19, long.class, "audioSignatureDuration", false, "AUDIO_SIGNATURE_DURATION");
        public final static Property birthday = new Property(20, String.class, "birthday", false, "BIRTHDAY");
        public final static Property hometown = new Property(21, String.class, "hometown", false, "HOMETOWN");
        public final static Property hometownName = new Property(22, String.class, "hometownName", false, "HOMETOWN_NAME");
        public final static Property avatarStatus = new Property(23, int.class, "avatarStatus", false, "AVATAR_STATUS");
        public final static Property region = new Property(24, String.class, "region", false, "REGION");
        public final static Property userRelation = new Property(25, int.class, "userRelation", false, "USER_RELATION");
        /**
         * Stored as INTEGER 1 or 0 and read back with any nonzero value meaning true; dnd at
         * ordinal 27 uses the same encoding.
         */
        public final static Property blocked = new Property(26, boolean.class, "blocked", false, "BLOCKED");
        public final static Property dnd = new Property(27, boolean.class, "dnd", false, "DND");
        /**
         * Declared as String.class because the column holds the tagsConverter output, not the
         * List<UserTag> the entity exposes. personalImage at ordinal 17 works the same way with
         * personalImageConverter.
         */
        public final static Property tags = new Property(28, String.class, "tags", false, "TAGS");
        public final static Property strangerGiftMode = new Property(29, int.class, "strangerGiftMode", false, "STRANGER_GIFT_MODE");
        public final static Property friendMode = new Property(30, int.class, "friendMode", false, "FRIEND_MODE");
        public final static Property avatarFrame = new Property(31, long.class, "avatarFrame", false, "AVATAR_FRAME");
        public final static Property bubbleFrame = new Property(32, long.class, "bubbleFrame", false, "BUBBLE_FRAME");
        public final static Property theLatestRecommendMatchMateTime = new Property(33, long.class, "theLatestRecommendMatchMateTime", false, "THE_LATEST_RECOMMEND_MATCH_MATE_TIME");
        public final static Property mySkinId = new Property(34, long.class, "mySkinId", false, "MY_SKIN_ID");
        public final static Property skinVersion = new Property(35, long.class, "skinVersion", false, "SKIN_VERSION");
    }

    /**
     * One converter instance per DAO, reused for every row written or read. It turns the entity's
     * List<String> into the single TEXT value stored at ordinal 17 and parses that text back into
     * a list.
     */
    private final StringListConverter personalImageConverter = new StringListConverter();
    /**
     * Same role for the List<UserTag> tags field, stored as TEXT at ordinal 28.
     */
    private final UserTagListConverter tagsConverter = new UserTagListConverter();

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao together with the config, whereas the single-argument
     * constructor builds the DAO from the config alone.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "USER", so running
        // it against a database that already has the table does nothing. With false, an existing
        // table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines ordinals 0 to 35. NOT NULL appears on exactly the columns
        // backing primitive fields. The trailing comments pair each column with its ordinal and
        // property.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"REAL_NAME\" TEXT," + // 3: realName
                "\"USER_NAME\" TEXT," + // 4: userName
                "\"MOBILE\" TEXT," + // 5: mobile
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"GENDER\" INTEGER NOT NULL ," + // 7: gender
                "\"AREA\" TEXT," + // 8: area
                "\"SIGNATURE\" TEXT," + // 9: signature
                "\"PICTURE\" TEXT," + // 10: picture
                "\"SORT_KEY\" TEXT," + // 11: sortKey
                "\"SOURCE\" INTEGER NOT NULL ," + // 12: source
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"INTRODUCTION\" TEXT," + // 14: introduction
                "\"QR_CODE\" TEXT," + // 15: qrCode
                "\"AGE\" INTEGER NOT NULL ," + // 16: age
                "\"PERSONAL_IMAGE\" TEXT," + // 17: personalImage
                "\"AUDIO_SIGNATURE\" TEXT," + // 18: audioSignature
                "\"AUDIO_SIGNATURE_DURATION\" INTEGER NOT NULL ," + // 19: audioSignatureDuration
                "\"BIRTHDAY\" TEXT," + // 20: birthday
                "\"HOMETOWN\" TEXT," + // 21: hometown
                "\"HOMETOWN_NAME\" TEXT," + // 22: hometownName
                "\"AVATAR_STATUS\" INTEGER NOT NULL ," + // 23: avatarStatus
                "\"REGION\" TEXT," + // 24: region
                "\"USER_RELATION\" INTEGER NOT NULL ," + // 25: userRelation
                "\"BLOCKED\" INTEGER NOT NULL ," + // 26: blocked
                "\"DND\" INTEGER NOT NULL ," + // 27: dnd
                "\"TAGS\" TEXT," + // 28: tags
                "\"STRANGER_GIFT_MODE\" INTEGER NOT NULL ," + // 29: strangerGiftMode
                "\"FRIEND_MODE\" INTEGER NOT NULL ," + // 30: friendMode
                "\"AVATAR_FRAME\" INTEGER NOT NULL ," + // 31: avatarFrame
                "\"BUBBLE_FRAME\" INTEGER NOT NULL ," + // 32: bubbleFrame
                "\"THE_LATEST_RECOMMEND_MATCH_MATE_TIME\" INTEGER NOT NULL ," + // 33: theLatestRecommendMatchMateTime
                "\"MY_SKIN_ID\" INTEGER NOT NULL ," + // 34: mySkinId
                "\"SKIN_VERSION\" INTEGER NOT NULL );"); // 35: skinVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "USER", which does nothing when
        // the table is missing, while false turns a missing table into an error. Dropping removes
        // every stored user row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement from one User for greenDAO's Database abstraction. The
     * SQLiteStatement overload below binds the same values at the same indexes, so any edit here
     * must be made there too.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first matters because a statement is reused across entities. A null String or
        // list is skipped rather than bound, and without this reset that parameter would keep the
        // previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null userId is left unbound and so written as NULL, which the NOT NULL primary key
        // column rejects. The key must therefore be set before an insert.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
        // Primitive getters cannot return null, so they are bound unconditionally; index 8 here is
        // ordinal 7 (gender) plus one.
        stmt.bindLong(8, entity.getGender());
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(9, area);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(11, picture);
        }
 
        String sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindString(12, sortKey);
        }
        stmt.bindLong(13, entity.getSource());
        stmt.bindLong(14, entity.getType());
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(15, introduction);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(16, qrCode);
        }
        stmt.bindLong(17, entity.getAge());
 
        List<String> personalImage = entity.getPersonalImage();
        if (personalImage != null) {
            // The whole list is serialized by personalImageConverter into one string. An empty
            // list still reaches the converter; only a null list leaves the column NULL.
            stmt.bindString(18, personalImageConverter.convertToDatabaseValue(personalImage));
        }
 
        String audioSignature = entity.getAudioSignature();
        if (audioSignature != null) {
            stmt.bindString(19, audioSignature);
        }
        stmt.bindLong(20, entity.getAudioSignatureDuration());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(21, birthday);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(22, hometown);
        }
 
        String hometownName = entity.getHometownName();
        if (hometownName != null) {
            stmt.bindString(23, hometownName);
        }
        stmt.bindLong(24, entity.getAvatarStatus());
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(25, region);
        }
        stmt.bindLong(26, entity.getUserRelation());
        // Booleans become 1L or 0L because SQLite has no boolean type. readEntity reads them back
        // with getShort and treats any nonzero value as true.
        stmt.bindLong(27, entity.getBlocked() ? 1L: 0L);
        stmt.bindLong(28, entity.getDnd() ? 1L: 0L);
 
        List<UserTag> tags = entity.getTags();
        if (tags != null) {
            // Stored through tagsConverter at index 29 (ordinal 28), following the same null rule
            // as personalImage.
            stmt.bindString(29, tagsConverter.convertToDatabaseValue(tags));
        }
        stmt.bindLong(30, entity.getStrangerGiftMode());
        stmt.bindLong(31, entity.getFriendMode());
        stmt.bindLong(32, entity.getAvatarFrame());
        stmt.bindLong(33, entity.getBubbleFrame());
        stmt.bindLong(34, entity.getTheLatestRecommendMatchMateTime());
        stmt.bindLong(35, entity.getMySkinId());
        // Index 36 is ordinal 35, the final column, so the parameter indexes run unbroken from 1
        // to 36.
        stmt.bindLong(36, entity.getSkinVersion());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement. The
     * indexes, null checks and conversions must stay identical to that overload, or the two write
     * paths would store different rows for the same User.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Reset for the same reason as in the other overload, so that fields skipped as null are
        // stored as NULL.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
        stmt.bindLong(8, entity.getGender());
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(9, area);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(11, picture);
        }
 
        String sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindString(12, sortKey);
        }
        stmt.bindLong(13, entity.getSource());
        stmt.bindLong(14, entity.getType());
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(15, introduction);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(16, qrCode);
        }
        stmt.bindLong(17, entity.getAge());
 
        List<String> personalImage = entity.getPersonalImage();
        if (personalImage != null) {
            // Only a non-null list is converted, so a null personalImage reads back as null rather
            // than as an empty list.
            stmt.bindString(18, personalImageConverter.convertToDatabaseValue(personalImage));
        }
 
        String audioSignature = entity.getAudioSignature();
        if (audioSignature != null) {
            stmt.bindString(19, audioSignature);
        }
        stmt.bindLong(20, entity.getAudioSignatureDuration());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(21, birthday);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(22, hometown);
        }
 
        String hometownName = entity.getHometownName();
        if (hometownName != null) {
            stmt.bindString(23, hometownName);
        }
        stmt.bindLong(24, entity.getAvatarStatus());
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(25, region);
        }
        stmt.bindLong(26, entity.getUserRelation());
        // Same 1/0 encoding as the other overload, and dnd on the next line is handled
        // identically.
        stmt.bindLong(27, entity.getBlocked() ? 1L: 0L);
        stmt.bindLong(28, entity.getDnd() ? 1L: 0L);
 
        List<UserTag> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(29, tagsConverter.convertToDatabaseValue(tags));
        }
        stmt.bindLong(30, entity.getStrangerGiftMode());
        stmt.bindLong(31, entity.getFriendMode());
        stmt.bindLong(32, entity.getAvatarFrame());
        stmt.bindLong(33, entity.getBubbleFrame());
        stmt.bindLong(34, entity.getTheLatestRecommendMatchMateTime());
        stmt.bindLong(35, entity.getMySkinId());
        // Must stay the last bind and use the same index as the matching line in the other
        // overload.
        stmt.bindLong(36, entity.getSkinVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary key from the first of this row's columns. offset is where the
        // User columns begin in the cursor, so with offset 0 the key is column 0, and with offset
        // 10 it is column 10. A NULL value gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User through its all-arguments constructor, whose parameter order must
        // match ordinals 0 to 35. For example, with offset 3 gender is read from column 10 and
        // skinVersion from column 38. Nullable TEXT columns are checked with isNull, so a NULL
        // becomes null and the converters only ever receive a stored string.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // realName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.getInt(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // area
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // signature
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // picture
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sortKey
            cursor.getInt(offset + 12), // source
            cursor.getInt(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // introduction
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // qrCode
            cursor.getInt(offset + 16), // age
            cursor.isNull(offset + 17) ? null : personalImageConverter.convertToEntityProperty(cursor.getString(offset + 17)), // personalImage
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // audioSignature
            cursor.getLong(offset + 19), // audioSignatureDuration
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // birthday
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // hometown
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // hometownName
            cursor.getInt(offset + 23), // avatarStatus
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // region
            cursor.getInt(offset + 25), // userRelation
            cursor.getShort(offset + 26) != 0, // blocked
            cursor.getShort(offset + 27) != 0, // dnd
            cursor.isNull(offset + 28) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 28)), // tags
            cursor.getInt(offset + 29), // strangerGiftMode
            cursor.getInt(offset + 30), // friendMode
            cursor.getLong(offset + 31), // avatarFrame
            cursor.getLong(offset + 32), // bubbleFrame
            cursor.getLong(offset + 33), // theLatestRecommendMatchMateTime
            cursor.getLong(offset + 34), // mySkinId
            cursor.getLong(offset + 35) // skinVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refreshes an existing User in place with the same column-to-field mapping as the
        // constructor-based readEntity, so the two readers must change together. Every field, the
        // key included, is overwritten from the cursor.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRealName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.getInt(offset + 7));
        entity.setArea(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSignature(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPicture(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSortKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSource(cursor.getInt(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setIntroduction(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQrCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAge(cursor.getInt(offset + 16));
        // A NULL column sets the list to null rather than to an empty list; otherwise the stored
        // string is parsed by personalImageConverter.
        entity.setPersonalImage(cursor.isNull(offset + 17) ? null : personalImageConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setAudioSignature(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAudioSignatureDuration(cursor.getLong(offset + 19));
        entity.setBirthday(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setHometown(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHometownName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAvatarStatus(cursor.getInt(offset + 23));
        entity.setRegion(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserRelation(cursor.getInt(offset + 25));
        // Reads the 0/1 column with getShort, so any nonzero stored value becomes true.
        entity.setBlocked(cursor.getShort(offset + 26) != 0);
        entity.setDnd(cursor.getShort(offset + 27) != 0);
        // tags follows the same rule as personalImage: NULL gives null, and any stored text is
        // parsed by tagsConverter.
        entity.setTags(cursor.isNull(offset + 28) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 28)));
        entity.setStrangerGiftMode(cursor.getInt(offset + 29));
        entity.setFriendMode(cursor.getInt(offset + 30));
        entity.setAvatarFrame(cursor.getLong(offset + 31));
        entity.setBubbleFrame(cursor.getLong(offset + 32));
        entity.setTheLatestRecommendMatchMateTime(cursor.getLong(offset + 33));
        entity.setMySkinId(cursor.getLong(offset + 34));
        entity.setSkinVersion(cursor.getLong(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The key is the entity's own userId, not SQLite's row id. The rowId argument is therefore
        // ignored, and the key the caller already set is returned unchanged after an insert.
        return entity.getUserId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // Tolerates null, returning a null key for a null entity instead of throwing.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(User entity) {
        // Unlike getKey, this dereferences entity directly, so entity must be non-null. A User
        // whose userId is still null reports that it has no key.
        return entity.getUserId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, telling AbstractDao that User entities may be updated once stored.
        return true;
    }
    
}
