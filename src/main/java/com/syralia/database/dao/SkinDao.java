/*
 * Maps Skin objects to and from rows of the SQLite table SKIN, supplying the per-entity overrides
 * that the greenDAO AbstractDao base calls when it inserts, loads, refreshes and updates. The
 * Properties ordinals, the column order in createTable, the bind slots in both bindValues
 * overloads and the cursor offsets in both readEntity variants all describe one 33-column layout.
 * Column n is bind slot n+1 and cursor index offset+n. The key is the nullable Long in column _id,
 * while the skin value in column ID is a separate non-null long that is not the key. createTable
 * must have run on a database before any read or write through this DAO, and dropTable removes the
 * table together with all its rows.
 */
package com.syralia.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syralia.database.bean.Skin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SKIN".
*/
public class SkinDao extends AbstractDao<Skin, Long> {

    /**
     * Name of the backing table; createTable and dropTable spell the quoted name out literally
     * rather than reading this constant, so renaming the table means changing all three places
     * together.
     */
    public static final String TABLENAME = "SKIN";

    /**
     * Properties of entity Skin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
         * column name, and the ordinal is the column's position in the table and in query results.
         * Adding a field anywhere but the end shifts every later ordinal, and that shift must then
         * be matched in createTable, both bindValues overloads and both readEntity variants. Only
         * rowId is flagged as primary key, and it uses boxed Long so that an entity not yet
         * inserted can carry null.
         */
        public final static Property rowId = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The entity field is named id but maps to column ID with ordinal 1, while the key lives
         * in _id; queries that mean the skin value must use Properties.skinId, not rowId. It is a
         * primitive long, matching the NOT NULL column.
         */
        public final static Property skinId = new Property(1, long.class, "id", false, "ID");
        /**
         * From here to the end every property is a String on a plain TEXT column with no
         * constraint, so a null field is stored as SQL NULL and read back as null.
         */
        public final static Property placeHolder = new Property(2, String.class, "placeHolder", false, "PLACE_HOLDER");
        public final static Property mainTopBackground = new Property(3, String.class, "mainTopBackground", false, "MAIN_TOP_BACKGROUND");
        public final static Property mainBottomBackground = new Property(4, String.class, "mainBottomBackground", false, "MAIN_BOTTOM_BACKGROUND");
        public final static Property mainMsgDefault = new Property(5, String.class, "mainMsgDefault", false, "MAIN_MSG_DEFAULT");
        public final static Property mainMsgSelected = new Property(6, String.class, "mainMsgSelected", false, "MAIN_MSG_SELECTED");
        public final static Property mainMsgAnim = new Property(7, String.class, "mainMsgAnim", false, "MAIN_MSG_ANIM");
        public final static Property mainMsgSecretDefaultAnim = new Property(8, String.class, "mainMsgSecretDefaultAnim", false, "MAIN_MSG_SECRET_DEFAULT_ANIM");
        public final static Property mainMsgSecretSelectAnim = new Property(9, String.class, "mainMsgSecretSelectAnim", false, "MAIN_MSG_SECRET_SELECT_ANIM");
        public final static Property mainMeetDefault = new Property(10, String.class, "mainMeetDefault", false, "MAIN_MEET_DEFAULT");
        public final static Property mainMeetSelected = new Property(11, String.class, "mainMeetSelected", false, "MAIN_MEET_SELECTED");
        public final static Property mainMeetAnim = new Property(12, String.class, "mainMeetAnim", false, "MAIN_MEET_ANIM");
        public final static Property mainPostButton = new Property(13, String.class, "mainPostButton", false, "MAIN_POST_BUTTON");
        public final static Property mainCommunityDefault = new Property(14, String.class, "mainCommunityDefault", false, "MAIN_COMMUNITY_DEFAULT");
        public final static Property mainCommunitySelected = new Property(15, String.class, "mainCommunitySelected", false, "MAIN_COMMUNITY_SELECTED");
        public final static Property mainCommunityAnim = new Property(16, String.class, "mainCommunityAnim", false, "MAIN_COMMUNITY_ANIM");
        public final static Property mainMineDefault = new Property(17, String.class, "mainMineDefault", false, "MAIN_MINE_DEFAULT");
        public final static Property mainMineSelected = new Property(18, String.class, "mainMineSelected", false, "MAIN_MINE_SELECTED");
        public final static Property mainMineAnim = new Property(19, String.class, "mainMineAnim", false, "MAIN_MINE_ANIM");
        public final static Property mineAvatarBackground = new Property(20, String.class, "mineAvatarBackground", false, "MINE_AVATAR_BACKGROUND");
        public final static Property mineWallet = new Property(21, String.class, "mineWallet", false, "MINE_WALLET");
        public final static Property mineInvitation = new Property(22, String.class, "mineInvitation", false, "MINE_INVITATION");
        public final static Property mineMainPage = new Property(23, String.class, "mineMainPage", false, "MINE_MAIN_PAGE");
        public final static Property mineCommunity = new Property(24, String.class, "mineCommunity", false, "MINE_COMMUNITY");
        public final static Property mineGroupChat = new Property(25, String.class, "mineGroupChat", false, "MINE_GROUP_CHAT");
        public final static Property mineOfficial = new Property(26, String.class, "mineOfficial", false, "MINE_OFFICIAL");
        public final static Property mineCallShow = new Property(27, String.class, "mineCallShow", false, "MINE_CALL_SHOW");
        public final static Property mineServices = new Property(28, String.class, "mineServices", false, "MINE_SERVICES");
        public final static Property mineSetting = new Property(29, String.class, "mineSetting", false, "MINE_SETTING");
        /**
         * The last three ordinals, 30 to 32, are color-named text fields; like the rest they are
         * stored as opaque strings, with no format check anywhere in this class.
         */
        public final static Property mainMsgTopTextColor = new Property(30, String.class, "mainMsgTopTextColor", false, "MAIN_MSG_TOP_TEXT_COLOR");
        public final static Property tabSelectedColor = new Property(31, String.class, "tabSelectedColor", false, "TAB_SELECTED_COLOR");
        /**
         * Ordinal 32 is the highest, giving 33 columns numbered 0 through 32 and bind slots 1
         * through 33.
         */
        public final static Property tabDefaultColor = new Property(32, String.class, "tabDefaultColor", false, "TAB_DEFAULT_COLOR");
    }


    /**
     * Constructor without a session; the DaoConfig passed to the base class carries the database
     * and table metadata the inherited operations use.
     */
    public SkinDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO is created as part of a DaoSession; the session is handed to
     * the base class along with the config.
     */
    public SkinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SKIN" (...),
        // which does nothing when the table already exists. With false, SQLite reports an error
        // for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the positions that every bind and every cursor read depends on.
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting NULL there makes SQLite
        // assign a new id that is larger than any previously used in this table. ID is NOT NULL,
        // and all remaining columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"SKIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"ID\" INTEGER NOT NULL ," + // 1: skinId
                "\"PLACE_HOLDER\" TEXT," + // 2: placeHolder
                "\"MAIN_TOP_BACKGROUND\" TEXT," + // 3: mainTopBackground
                "\"MAIN_BOTTOM_BACKGROUND\" TEXT," + // 4: mainBottomBackground
                "\"MAIN_MSG_DEFAULT\" TEXT," + // 5: mainMsgDefault
                "\"MAIN_MSG_SELECTED\" TEXT," + // 6: mainMsgSelected
                "\"MAIN_MSG_ANIM\" TEXT," + // 7: mainMsgAnim
                "\"MAIN_MSG_SECRET_DEFAULT_ANIM\" TEXT," + // 8: mainMsgSecretDefaultAnim
                "\"MAIN_MSG_SECRET_SELECT_ANIM\" TEXT," + // 9: mainMsgSecretSelectAnim
                "\"MAIN_MEET_DEFAULT\" TEXT," + // 10: mainMeetDefault
                "\"MAIN_MEET_SELECTED\" TEXT," + // 11: mainMeetSelected
                "\"MAIN_MEET_ANIM\" TEXT," + // 12: mainMeetAnim
                "\"MAIN_POST_BUTTON\" TEXT," + // 13: mainPostButton
                "\"MAIN_COMMUNITY_DEFAULT\" TEXT," + // 14: mainCommunityDefault
                "\"MAIN_COMMUNITY_SELECTED\" TEXT," + // 15: mainCommunitySelected
                "\"MAIN_COMMUNITY_ANIM\" TEXT," + // 16: mainCommunityAnim
                "\"MAIN_MINE_DEFAULT\" TEXT," + // 17: mainMineDefault
                "\"MAIN_MINE_SELECTED\" TEXT," + // 18: mainMineSelected
                "\"MAIN_MINE_ANIM\" TEXT," + // 19: mainMineAnim
                "\"MINE_AVATAR_BACKGROUND\" TEXT," + // 20: mineAvatarBackground
                "\"MINE_WALLET\" TEXT," + // 21: mineWallet
                "\"MINE_INVITATION\" TEXT," + // 22: mineInvitation
                "\"MINE_MAIN_PAGE\" TEXT," + // 23: mineMainPage
                "\"MINE_COMMUNITY\" TEXT," + // 24: mineCommunity
                "\"MINE_GROUP_CHAT\" TEXT," + // 25: mineGroupChat
                "\"MINE_OFFICIAL\" TEXT," + // 26: mineOfficial
                "\"MINE_CALL_SHOW\" TEXT," + // 27: mineCallShow
                "\"MINE_SERVICES\" TEXT," + // 28: mineServices
                "\"MINE_SETTING\" TEXT," + // 29: mineSetting
                "\"MAIN_MSG_TOP_TEXT_COLOR\" TEXT," + // 30: mainMsgTopTextColor
                "\"TAB_SELECTED_COLOR\" TEXT," + // 31: tabSelectedColor
                "\"TAB_DEFAULT_COLOR\" TEXT);"); // 32: tabDefaultColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "SKIN", which does nothing when the
        // table is absent. Either way every stored row is lost, so createTable must run again
        // before the DAO is used.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKIN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's DatabaseStatement
     * wrapper; the SQLiteStatement overload below repeats the same logic and the two must stay
     * identical. Bind slots are 1-based and one past the Property ordinal, so mainTopBackground
     * with ordinal 3 binds at slot 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Skin entity) {
        // Statements are reused across entities and SQLite keeps earlier bindings until they are
        // cleared. Clearing first resets all 33 slots to NULL, so a null field skipped below is
        // written as NULL instead of carrying over the previous entity's value.
        stmt.clearBindings();
 
        // A null rowId leaves slot 1 as NULL, so an insert lets SQLite generate the key. A
        // non-null rowId writes that exact key, and on insert it fails if another row already
        // holds it.
        Long rowId = entity.get_id();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // The primitive skin id is bound on every call, which keeps column ID's NOT NULL
        // constraint satisfied; whatever long the entity holds, including 0, is stored as is.
        stmt.bindLong(2, entity.getId());
 
        // Every String field below follows one pattern: bind it when non-null, otherwise leave the
        // cleared NULL. The slots run from 3 to 33 in Property order.
        String placeHolder = entity.getPlaceHolder();
        if (placeHolder != null) {
            stmt.bindString(3, placeHolder);
        }
 
        // Example of the slot rule: mainTopBackground has ordinal 3 and binds at slot 4, and
        // readEntity later reads it back from cursor index offset+3.
        String mainTopBackground = entity.getMainTopBackground();
        if (mainTopBackground != null) {
            stmt.bindString(4, mainTopBackground);
        }
 
        String mainBottomBackground = entity.getMainBottomBackground();
        if (mainBottomBackground != null) {
            stmt.bindString(5, mainBottomBackground);
        }
 
        String mainMsgDefault = entity.getMainMsgDefault();
        if (mainMsgDefault != null) {
            stmt.bindString(6, mainMsgDefault);
        }
 
        String mainMsgSelected = entity.getMainMsgSelected();
        if (mainMsgSelected != null) {
            stmt.bindString(7, mainMsgSelected);
        }
 
        String mainMsgAnim = entity.getMainMsgAnim();
        if (mainMsgAnim != null) {
            stmt.bindString(8, mainMsgAnim);
        }
 
        String mainMsgSecretDefaultAnim = entity.getMainMsgSecretDefaultAnim();
        if (mainMsgSecretDefaultAnim != null) {
            stmt.bindString(9, mainMsgSecretDefaultAnim);
        }
 
        String mainMsgSecretSelectAnim = entity.getMainMsgSecretSelectAnim();
        if (mainMsgSecretSelectAnim != null) {
            stmt.bindString(10, mainMsgSecretSelectAnim);
        }
 
        String mainMeetDefault = entity.getMainMeetDefault();
        if (mainMeetDefault != null) {
            stmt.bindString(11, mainMeetDefault);
        }
 
        String mainMeetSelected = entity.getMainMeetSelected();
        if (mainMeetSelected != null) {
            stmt.bindString(12, mainMeetSelected);
        }
 
        String mainMeetAnim = entity.getMainMeetAnim();
        if (mainMeetAnim != null) {
            stmt.bindString(13, mainMeetAnim);
        }
 
        String mainPostButton = entity.getMainPostButton();
        if (mainPostButton != null) {
            stmt.bindString(14, mainPostButton);
        }
 
        String mainCommunityDefault = entity.getMainCommunityDefault();
        if (mainCommunityDefault != null) {
            stmt.bindString(15, mainCommunityDefault);
        }
 
        String mainCommunitySelected = entity.getMainCommunitySelected();
        if (mainCommunitySelected != null) {
            stmt.bindString(16, mainCommunitySelected);
        }
 
        String mainCommunityAnim = entity.getMainCommunityAnim();
        if (mainCommunityAnim != null) {
            stmt.bindString(17, mainCommunityAnim);
        }
 
        String mainMineDefault = entity.getMainMineDefault();
        if (mainMineDefault != null) {
            stmt.bindString(18, mainMineDefault);
        }
 
        String mainMineSelected = entity.getMainMineSelected();
        if (mainMineSelected != null) {
            stmt.bindString(19, mainMineSelected);
        }
 
        String mainMineAnim = entity.getMainMineAnim();
        if (mainMineAnim != null) {
            stmt.bindString(20, mainMineAnim);
        }
 
        String mineAvatarBackground = entity.getMineAvatarBackground();
        if (mineAvatarBackground != null) {
            stmt.bindString(21, mineAvatarBackground);
        }
 
        String mineWallet = entity.getMineWallet();
        if (mineWallet != null) {
            stmt.bindString(22, mineWallet);
        }
 
        String mineInvitation = entity.getMineInvitation();
        if (mineInvitation != null) {
            stmt.bindString(23, mineInvitation);
        }
 
        String mineMainPage = entity.getMineMainPage();
        if (mineMainPage != null) {
            stmt.bindString(24, mineMainPage);
        }
 
        String mineCommunity = entity.getMineCommunity();
        if (mineCommunity != null) {
            stmt.bindString(25, mineCommunity);
        }
 
        String mineGroupChat = entity.getMineGroupChat();
        if (mineGroupChat != null) {
            stmt.bindString(26, mineGroupChat);
        }
 
        String mineOfficial = entity.getMineOfficial();
        if (mineOfficial != null) {
            stmt.bindString(27, mineOfficial);
        }
 
        String mineCallShow = entity.getMineCallShow();
        if (mineCallShow != null) {
            stmt.bindString(28, mineCallShow);
        }
 
        String mineServices = entity.getMineServices();
        if (mineServices != null) {
            stmt.bindString(29, mineServices);
        }
 
        String mineSetting = entity.getMineSetting();
        if (mineSetting != null) {
            stmt.bindString(30, mineSetting);
        }
 
        // mainMsgTopTextColor has ordinal 30 and binds at slot 31; a mismatch between this slot
        // and createTable's order would store the value under a neighbouring column.
        String mainMsgTopTextColor = entity.getMainMsgTopTextColor();
        if (mainMsgTopTextColor != null) {
            stmt.bindString(31, mainMsgTopTextColor);
        }
 
        String tabSelectedColor = entity.getTabSelectedColor();
        if (tabSelectedColor != null) {
            stmt.bindString(32, tabSelectedColor);
        }
 
        // Slot 33 is the final column, tabDefaultColor with ordinal 32. A new column would need
        // slot 34 here, in the other overload and in createTable.
        String tabDefaultColor = entity.getTabDefaultColor();
        if (tabDefaultColor != null) {
            stmt.bindString(33, tabDefaultColor);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but applied to
     * android.database.sqlite.SQLiteStatement. Any change to one overload must be copied to the
     * other, or rows written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Skin entity) {
        // As in the other overload, clearing resets every slot to NULL so that skipped null fields
        // are not left holding an earlier entity's strings.
        stmt.clearBindings();
 
        // A null key again leaves slot 1 NULL so that AUTOINCREMENT supplies the id on insert.
        Long rowId = entity.get_id();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // Bound unconditionally, matching the NOT NULL column ID.
        stmt.bindLong(2, entity.getId());
 
        String placeHolder = entity.getPlaceHolder();
        if (placeHolder != null) {
            stmt.bindString(3, placeHolder);
        }
 
        String mainTopBackground = entity.getMainTopBackground();
        if (mainTopBackground != null) {
            stmt.bindString(4, mainTopBackground);
        }
 
        String mainBottomBackground = entity.getMainBottomBackground();
        if (mainBottomBackground != null) {
            stmt.bindString(5, mainBottomBackground);
        }
 
        String mainMsgDefault = entity.getMainMsgDefault();
        if (mainMsgDefault != null) {
            stmt.bindString(6, mainMsgDefault);
        }
 
        String mainMsgSelected = entity.getMainMsgSelected();
        if (mainMsgSelected != null) {
            stmt.bindString(7, mainMsgSelected);
        }
 
        String mainMsgAnim = entity.getMainMsgAnim();
        if (mainMsgAnim != null) {
            stmt.bindString(8, mainMsgAnim);
        }
 
        String mainMsgSecretDefaultAnim = entity.getMainMsgSecretDefaultAnim();
        if (mainMsgSecretDefaultAnim != null) {
            stmt.bindString(9, mainMsgSecretDefaultAnim);
        }
 
        String mainMsgSecretSelectAnim = entity.getMainMsgSecretSelectAnim();
        if (mainMsgSecretSelectAnim != null) {
            stmt.bindString(10, mainMsgSecretSelectAnim);
        }
 
        String mainMeetDefault = entity.getMainMeetDefault();
        if (mainMeetDefault != null) {
            stmt.bindString(11, mainMeetDefault);
        }
 
        String mainMeetSelected = entity.getMainMeetSelected();
        if (mainMeetSelected != null) {
            stmt.bindString(12, mainMeetSelected);
        }
 
        String mainMeetAnim = entity.getMainMeetAnim();
        if (mainMeetAnim != null) {
            stmt.bindString(13, mainMeetAnim);
        }
 
        String mainPostButton = entity.getMainPostButton();
        if (mainPostButton != null) {
            stmt.bindString(14, mainPostButton);
        }
 
        String mainCommunityDefault = entity.getMainCommunityDefault();
        if (mainCommunityDefault != null) {
            stmt.bindString(15, mainCommunityDefault);
        }
 
        String mainCommunitySelected = entity.getMainCommunitySelected();
        if (mainCommunitySelected != null) {
            stmt.bindString(16, mainCommunitySelected);
        }
 
        String mainCommunityAnim = entity.getMainCommunityAnim();
        if (mainCommunityAnim != null) {
            stmt.bindString(17, mainCommunityAnim);
        }
 
        String mainMineDefault = entity.getMainMineDefault();
        if (mainMineDefault != null) {
            stmt.bindString(18, mainMineDefault);
        }
 
        String mainMineSelected = entity.getMainMineSelected();
        if (mainMineSelected != null) {
            stmt.bindString(19, mainMineSelected);
        }
 
        String mainMineAnim = entity.getMainMineAnim();
        if (mainMineAnim != null) {
            stmt.bindString(20, mainMineAnim);
        }
 
        String mineAvatarBackground = entity.getMineAvatarBackground();
        if (mineAvatarBackground != null) {
            stmt.bindString(21, mineAvatarBackground);
        }
 
        String mineWallet = entity.getMineWallet();
        if (mineWallet != null) {
            stmt.bindString(22, mineWallet);
        }
 
        String mineInvitation = entity.getMineInvitation();
        if (mineInvitation != null) {
            stmt.bindString(23, mineInvitation);
        }
 
        String mineMainPage = entity.getMineMainPage();
        if (mineMainPage != null) {
            stmt.bindString(24, mineMainPage);
        }
 
        String mineCommunity = entity.getMineCommunity();
        if (mineCommunity != null) {
            stmt.bindString(25, mineCommunity);
        }
 
        String mineGroupChat = entity.getMineGroupChat();
        if (mineGroupChat != null) {
            stmt.bindString(26, mineGroupChat);
        }
 
        String mineOfficial = entity.getMineOfficial();
        if (mineOfficial != null) {
            stmt.bindString(27, mineOfficial);
        }
 
        String mineCallShow = entity.getMineCallShow();
        if (mineCallShow != null) {
            stmt.bindString(28, mineCallShow);
        }
 
        String mineServices = entity.getMineServices();
        if (mineServices != null) {
            stmt.bindString(29, mineServices);
        }
 
        String mineSetting = entity.getMineSetting();
        if (mineSetting != null) {
            stmt.bindString(30, mineSetting);
        }
 
        String mainMsgTopTextColor = entity.getMainMsgTopTextColor();
        if (mainMsgTopTextColor != null) {
            stmt.bindString(31, mainMsgTopTextColor);
        }
 
        String tabSelectedColor = entity.getTabSelectedColor();
        if (tabSelectedColor != null) {
            stmt.bindString(32, tabSelectedColor);
        }
 
        // Slot 33, the last column, as in the DatabaseStatement overload.
        String tabDefaultColor = entity.getTabDefaultColor();
        if (tabDefaultColor != null) {
            stmt.bindString(33, tabDefaultColor);
        }
    }

    /**
     * Reads only the key column so that a key can be obtained without building a whole entity; it
     * returns null when that column is SQL NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 this reads cursor column 0, which is _id. A larger offset is used when the
        // SKIN columns start further into a result row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Skin readEntity(Cursor cursor, int offset) {
        // Builds a new Skin through its all-fields constructor, whose argument order must equal
        // the column order, since index offset+n holds ordinal n. With offset 0, mainMsgAnim
        // (ordinal 7) comes from index 7, and with offset 10 it would come from index 17. The key
        // and text columns turn SQL NULL into Java null via isNull, while skinId is read with
        // getLong alone and relies on the NOT NULL column.
        Skin entity = new Skin(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.getLong(offset + 1), // skinId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // placeHolder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mainTopBackground
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mainBottomBackground
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mainMsgDefault
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mainMsgSelected
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mainMsgAnim
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mainMsgSecretDefaultAnim
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mainMsgSecretSelectAnim
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mainMeetDefault
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mainMeetSelected
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mainMeetAnim
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mainPostButton
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mainCommunityDefault
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mainCommunitySelected
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mainCommunityAnim
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mainMineDefault
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mainMineSelected
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mainMineAnim
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // mineAvatarBackground
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // mineWallet
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // mineInvitation
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // mineMainPage
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // mineCommunity
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // mineGroupChat
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // mineOfficial
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // mineCallShow
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // mineServices
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // mineSetting
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // mainMsgTopTextColor
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // tabSelectedColor
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // tabDefaultColor
        );
        // The entity returned carries whatever _id the row had, so it can be passed straight to
        // update or delete.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Skin entity, int offset) {
        // Overwrites every mapped field of an existing entity in place instead of allocating a new
        // one, using the same offsets as the constructor-based variant; the two variants must
        // change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check here, matching the primitive field and the NOT NULL column ID.
        entity.setId(cursor.getLong(offset + 1));
        entity.setPlaceHolder(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMainTopBackground(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMainBottomBackground(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMainMsgDefault(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMainMsgSelected(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMainMsgAnim(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The offset arithmetic is identical to the constructor variant: ordinal 8 comes from
        // offset+8, and offset 0 reads index 8.
        entity.setMainMsgSecretDefaultAnim(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMainMsgSecretSelectAnim(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMainMeetDefault(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMainMeetSelected(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMainMeetAnim(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMainPostButton(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMainCommunityDefault(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMainCommunitySelected(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMainCommunityAnim(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMainMineDefault(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMainMineSelected(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMainMineAnim(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMineAvatarBackground(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMineWallet(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMineInvitation(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMineMainPage(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMineCommunity(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMineGroupChat(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setMineOfficial(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMineCallShow(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMineServices(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMineSetting(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMainMsgTopTextColor(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTabSelectedColor(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // The last column, at offset+32, closes the 33-column span that starts at offset.
        entity.setTabDefaultColor(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Skin entity, long rowId) {
        // After an insert, the row id SQLite produced is written back into the entity, so getKey
        // and hasKey now see it and later updates or deletes of the same object target that row.
        entity.set_id(rowId);
        // The same value is returned as the key, boxed into a Long.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Skin entity) {
        // A null entity yields a null key rather than an exception; otherwise the result is _id,
        // which stays null until the entity is inserted or given an id by the caller.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Skin entity) {
        // True once _id is set, whether by the caller, by readEntity or by updateKeyAfterInsert
        // after an insert.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks Skin as updatable, which matches the three-argument readEntity that
        // refreshes an existing object through its setters.
        return true;
    }
    
}
