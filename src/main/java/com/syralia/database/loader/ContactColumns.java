package com.syralia.database.loader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.syralia.database.DatabaseManager;
import com.syralia.database.constants.FriendType;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.loader.cursor.CursorLoaderBase;
import com.syralia.database.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names of the contact cursor: CONTACT left-joined to USER on the user id, with the
 * contact's row id as _id and IS_SECRET (a secret friend), which the cursor adapters read.
 */
public class ContactColumns {

    public static final String USER_ID = "USER_ID";
    public static final String NICK_NAME = "NICK_NAME";
    public static final String REMARK = "REMARK";
    public static final String AVATAR = "AVATAR";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String FRIEND_TYPE = "FRIEND_TYPE";
    public static final String GENDER = "GENDER";
    public static final String AGE = "AGE";
    public static final String RELATION = "RELATION";
    public static final String IM_ID = "IM_ID";
    public static final String IM_ACCOUNT = IM_ID;
    public static final String PHONE = "PHONE";
    public static final String NAME = NICK_NAME;
    public static final String KEYWORD = "KEYWORD";
    /** the columns the A-Z index sorts by: the name, else the remark */
    public static final String COLUMN_NAME = NICK_NAME;
    public static final String COLUMN_ALIAS = REMARK;

    /** type mask bits: mutual friends, people (not official accounts), people I follow, official accounts */
    public static final int TYPE_FRIEND = 2, TYPE_PERSON = 4, TYPE_FOLLOWING = 8, TYPE_OFFICIAL = 256;

    /** User id of the note-to-self contact, left out when excludeNote is set. */
    public static final String NOTE_USER_ID = "99999";

    /**
     * Builds the contact query. Every value is bound through args(), in the order of the
     * placeholders in build().
     */
    public static class SqlQueryBuilder {

        private int queryType = -1;
        private boolean excludeNote;
        private final List<String> args = new ArrayList<>();
        private int typeMask;
        private boolean hideSecret;
        private String keys, key;
        private String onlyUserId, filterRoomId, filterUserId;
        private List<String> filterUserIds;
        private boolean distinct;
        private boolean countOnly;
        private int limit;

        /**
         * Keeps the contacts that match the mask: the relation bits (TYPE_FRIEND, TYPE_FOLLOWING)
         * and the kind bits (TYPE_PERSON, TYPE_OFFICIAL) each match any of their set bits, e.g. 6
         * is friends who are people, 14 adds the people I follow, 256 is official accounts.
         */
        public SqlQueryBuilder type(int typeMask) {
            this.typeMask = typeMask;
            return this;
        }

        public SqlQueryBuilder setMode(int typeMask) {
            return type(typeMask);
        }

        /** With secret mode on, secret friends are listed too; otherwise they are hidden. */
        public SqlQueryBuilder withSecret(boolean showSecret) {
            this.hideSecret = !showSecret;
            return this;
        }

        public SqlQueryBuilder setHideSecret(boolean hideSecret) {
            this.hideSecret = hideSecret;
            return this;
        }

        /** Fuzzy search: keys is matched against the pinyin sort key, key against the names and the id. */
        public SqlQueryBuilder keywords(String keys, String key) {
            this.keys = keys;
            this.key = key;
            return this;
        }

        public SqlQueryBuilder setKeywords(String keys, String key) {
            return keywords(keys, key);
        }

        public SqlQueryBuilder setSearchKeys(String keys, String key) {
            return keywords(keys, key);
        }

        /** Only this user. */
        public SqlQueryBuilder withUser(String userId) {
            this.onlyUserId = userId;
            return this;
        }

        /** Leaves out the members of this room. */
        public SqlQueryBuilder setFilterRoomId(String roomId) {
            this.filterRoomId = roomId;
            return this;
        }

        /** Leaves out this user. */
        public SqlQueryBuilder setFilterUserId(String userId) {
            this.filterUserId = userId;
            return this;
        }

        /** Leaves out these users. */
        public SqlQueryBuilder setFilterUserIds(List<String> userIds) {
            this.filterUserIds = userIds;
            return this;
        }

        /** The order is always by the pinyin sort key. */
        public SqlQueryBuilder sortByName() {
            return this;
        }

        public SqlQueryBuilder distinct() {
            this.distinct = true;
            return this;
        }

        /** A loader of this query that reloads when the contacts change. */
        public Loader<Cursor> build(Context context) {
            String sql = build();
            return new ContactLoader(context, sql, args());
        }

        /** Keeps only contacts of this CONTACT.TYPE; -1 keeps all. */
        public SqlQueryBuilder queryType(int queryType) {
            this.queryType = queryType;
            return this;
        }

        public SqlQueryBuilder excludeNote(boolean excludeNote) {
            this.excludeNote = excludeNote;
            return this;
        }

        /** The matching rows (the default). */
        public SqlQueryBuilder listResult() {
            this.countOnly = false;
            return this;
        }

        /** One row, one column COUNT: how many rows match. */
        public SqlQueryBuilder countOnly() {
            this.countOnly = true;
            return this;
        }

        /** At most this many rows: a section's preview. */
        public SqlQueryBuilder setRemoveStatus(int limit) {
            this.limit = limit;
            return this;
        }

        /** A search of official accounts alone leaves out the note-to-self contact, as their own search does. */
        public SqlQueryBuilder setSearchOnly(boolean searchOnly) {
            return excludeNote(searchOnly);
        }

        public String build() {
            args.clear();
            args.add(String.valueOf(FriendType.SECRET));
            StringBuilder sql = new StringBuilder(distinct ? "select distinct c.rowid as _id, c." : "select c.rowid as _id, c.").append(ContactDao.Properties.userId.columnName).append(" as ").append(USER_ID)
                    .append(", u.").append(UserDao.Properties.nickName.columnName).append(" as ").append(NICK_NAME)
                    .append(", u.").append(UserDao.Properties.realName.columnName).append(" as ").append(REMARK)
                    .append(", u.").append(UserDao.Properties.avatar.columnName).append(" as ").append(AVATAR)
                    .append(", u.").append(UserDao.Properties.description.columnName).append(" as ").append(DESCRIPTION)
                    .append(", c.").append(ContactDao.Properties.type.columnName).append(" as ").append(FRIEND_TYPE)
                    .append(", u.").append(UserDao.Properties.gender.columnName).append(" as ").append(GENDER)
                    .append(", u.").append(UserDao.Properties.age.columnName).append(" as ").append(AGE)
                    .append(", u.").append(UserDao.Properties.userRelation.columnName).append(" as ").append(RELATION)
                    .append(", u.").append(UserDao.Properties.userName.columnName).append(" as ").append(IM_ID)
                    .append(", u.").append(UserDao.Properties.mobile.columnName).append(" as ").append(PHONE)
                    .append(", u.").append(UserDao.Properties.introduction.columnName).append(" as ").append(KEYWORD)
                    .append(", c.").append(ContactDao.Properties.type.columnName).append(" = ? as IS_SECRET")
                    .append(" from ").append(ContactDao.TABLENAME).append(" c left join USER u on u.")
                    .append(UserDao.Properties.userId.columnName).append(" = c.").append(ContactDao.Properties.userId.columnName)
                    .append(" where 1 = 1");
            if (queryType != -1) {
                sql.append(" and c.").append(ContactDao.Properties.type.columnName).append(" = ?");
                args.add(String.valueOf(queryType));
            }
            if (excludeNote) {
                sql.append(" and c.").append(ContactDao.Properties.userId.columnName).append(" <> ?");
                args.add(NOTE_USER_ID);
            }
            String relation = "u." + UserDao.Properties.userRelation.columnName;
            String kind = "u." + UserDao.Properties.type.columnName;
            List<String> relations = new ArrayList<>();
            if ((typeMask & TYPE_FRIEND) != 0) relations.add(relation + " = 2");
            if ((typeMask & TYPE_FOLLOWING) != 0) relations.add(relation + " = 1");
            if (!relations.isEmpty()) sql.append(" and (").append(TextUtils.join(" or ", relations)).append(")");
            List<String> kinds = new ArrayList<>();
            if ((typeMask & TYPE_PERSON) != 0) kinds.add(kind + " < " + FriendType.ISUSER);
            if ((typeMask & TYPE_OFFICIAL) != 0) kinds.add("(" + kind + " >= " + FriendType.ISUSER + " and " + kind + " < " + FriendType.ISOFFICIAL + ")");
            if (!kinds.isEmpty()) sql.append(" and (").append(TextUtils.join(" or ", kinds)).append(")");
            if (hideSecret) {
                sql.append(" and c.").append(ContactDao.Properties.type.columnName).append(" <> ?");
                args.add(String.valueOf(FriendType.SECRET));
            }
            if (!TextUtils.isEmpty(onlyUserId)) {
                sql.append(" and c.").append(ContactDao.Properties.userId.columnName).append(" = ?");
                args.add(onlyUserId);
            }
            if (!TextUtils.isEmpty(filterUserId)) {
                sql.append(" and c.").append(ContactDao.Properties.userId.columnName).append(" <> ?");
                args.add(filterUserId);
            }
            if (filterUserIds != null) {
                for (String id : filterUserIds) {
                    sql.append(" and c.").append(ContactDao.Properties.userId.columnName).append(" <> ?");
                    args.add(id);
                }
            }
            if (!TextUtils.isEmpty(filterRoomId)) {
                sql.append(" and c.").append(ContactDao.Properties.userId.columnName)
                        .append(" not in (select USER_ID from GROUP_MEMBER where GROUP_ID = ?)");
                args.add(filterRoomId);
            }
            if (!TextUtils.isEmpty(key)) {
                sql.append(" and (u.").append(UserDao.Properties.nickName.columnName).append(" regexp ('.*' || ? || '.*')")
                        .append(" or u.").append(UserDao.Properties.realName.columnName).append(" regexp ('.*' || ? || '.*')")
                        .append(" or u.").append(UserDao.Properties.userName.columnName).append(" regexp ('.*' || ? || '.*')");
                args.add(key);
                args.add(key);
                args.add(key);
                if (!TextUtils.isEmpty(keys)) {
                    sql.append(" or u.").append(UserDao.Properties.sortKey.columnName).append(" regexp ('.*' || ? || '.*')");
                    args.add(keys);
                }
                sql.append(")");
            }
            sql.append(" order by u.").append(UserDao.Properties.sortKey.columnName);
            if (limit > 0) sql.append(" limit ").append(limit);
            if (countOnly) return "select count(*) as COUNT from (" + sql + ")";
            return sql.toString();
        }

        public String[] args() {
            return args.toArray(new String[0]);
        }
    }

    /**
     * Runs the contact query; reloads when the contacts are announced changed
     * (ContactManager.notifyContactChanged).
     */
    public static class ContactLoader extends CursorLoaderBase {

        private final String sql;
        private final String[] args;

        ContactLoader(Context context, String sql, String[] args) {
            super(context);
            this.sql = sql;
            this.args = args;
        }

        @Override
        public Cursor queryCursor() {
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery(sql, args);
            cursor.setNotificationUri(getContext().getContentResolver(), DatabaseProviders.ContactProvider.CONTENT_URI);
            return cursor;
        }
    }
}
