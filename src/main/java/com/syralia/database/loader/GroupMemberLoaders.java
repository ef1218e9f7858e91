/*
 * Builds read-only SQLite queries over group members joined with their user profiles, and wraps
 * each query in a loader that runs it on the app's readable database. The fixed queries are string
 * constants, and the static factory methods pair each one with its bind arguments. The builder
 * collects a group, keyword, flag and limit, then assembles its SQL at build time through
 * buildMemberSql. Each loader's cursor is registered on the member list provider URI so that
 * change notifications on that URI reach it. GROUP_MEMBER is aliased m and USER is aliased u, and
 * the left join keeps members that have no user row, with null profile columns.
 */
package com.syralia.database.loader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syralia.database.DatabaseManager;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.loader.cursor.CursorLoaderBase;
import com.syralia.lib.base.util.LogUtils;

public class GroupMemberLoaders {

    public static final String idColumn = "_id";
    public static final String nickNameColumn = "NICK_NAME";
    public static final String realNameColumn = "REAL_NAME";
    public static final String avatarColumn = "AVATAR";
    public static final String groupIdColumn = "GROUP_ID";
    public static final String userIdColumn = "USER_ID";
    public static final String isMasterColumn = "IS_MASTER";
    /**
     * Taken from the DAO's generated property, so this column name follows the schema the DAO
     * defines rather than a literal.
     */
    public static final String groupNickNameColumn = GroupMemberDao.Properties.groupCard.columnName;
    private static final String userTable = "USER";
    private static final String groupMemberTable = "GROUP_MEMBER";

    /**
     * This query selects no IS_MASTER column, unlike the other queries, so callers must not read
     * that column from its cursor.
     */
    public static final String sqlMembersByGroup = "select m." + idColumn
            + ", m." + groupNickNameColumn
            + ", u." + nickNameColumn
            + ", u." + realNameColumn
            + ", u." + avatarColumn
            + ", m." + userIdColumn
            + " from " + groupMemberTable + " m"
            + " left join " + userTable + " u on m." + userIdColumn + " =u." + userIdColumn
            + " where m." + groupIdColumn + " =? ";

    private static final String sqlNonMasters = "select m." + idColumn
            + ", m." + groupNickNameColumn
            + ", u." + nickNameColumn
            + ", u." + realNameColumn
            + ", u." + avatarColumn
            + ", m." + userIdColumn
            + ", m." + isMasterColumn
            + " from " + groupMemberTable + " m"
            + " left join " + userTable + " u on m." + userIdColumn + " =u." + userIdColumn
            + " where m." + groupIdColumn + " =? and m." + isMasterColumn + " =0 ";

    /**
     * Its four placeholders are the group id followed by the same pattern three times, matched
     * against nickname, real name and group card. A member whose user row is missing can still
     * match through the group card alone.
     */
    public static final String sqlSearchMembers = "select m." + idColumn
            + ", m." + groupNickNameColumn
            + ", u." + nickNameColumn
            + ", u." + realNameColumn
            + ", u." + avatarColumn
            + ", m." + userIdColumn
            + ", m." + isMasterColumn
            + " from " + groupMemberTable + " m"
            + " left join " + userTable + " u on m." + userIdColumn + " =u." + userIdColumn
            + " where m." + groupIdColumn + " =? and("
            + "u." + nickNameColumn + " like ? or "
            + "u." + realNameColumn + " like ? or "
            + "m." + groupNickNameColumn + " like ?)"
            + " order by u." + nickNameColumn + " asc";

    /**
     * Unlike the full search, this one does not match on the group card and does not sort, so it
     * needs exactly three bind values.
     */
    private static final String sqlSearchNonMasters = "select m." + idColumn
            + ", m." + groupNickNameColumn
            + ", u." + nickNameColumn
            + ", u." + realNameColumn
            + ", u." + avatarColumn
            + ", m." + userIdColumn
            + ", m." + isMasterColumn
            + " from " + groupMemberTable + " m"
            + " left join " + userTable + " u on m." + userIdColumn + " =u." + userIdColumn
            + " where m." + groupIdColumn + " =? and m." + isMasterColumn + " =0 and("
            + "u." + nickNameColumn + " like ? or "
            + "u." + realNameColumn + " like ?)";

    private static final String sqlPagedMembers = "select m." + idColumn
            + ", m." + groupNickNameColumn
            + ", u." + nickNameColumn
            + ", u." + realNameColumn
            + ", u." + avatarColumn
            + ", m." + userIdColumn
            + ", m." + isMasterColumn
            + " from " + groupMemberTable + " m"
            + " left join " + userTable + " u on m." + userIdColumn + " =u." + userIdColumn
            + " where m." + groupIdColumn + " =? limit ?";

    /**
     * The page value is bound as the single limit argument, so page 3 returns at most the first
     * three rows of the group, with no offset applied.
     */
    public static GroupMemberLoader queryMembersPage(Context context, String groupId, int page) {
        String[] selectionArgs = new String[]{groupId, "" + page};
        return new GroupMemberLoader(context, sqlPagedMembers, selectionArgs);
    }

    public static GroupMemberLoader queryMembers(Context context, String groupId) {
        String[] selectionArgs = new String[]{groupId};
        return new GroupMemberLoader(context, sqlMembersByGroup, selectionArgs);
    }

    public static GroupMemberLoader queryNonMasters(Context context, String groupId) {
        String[] selectionArgs = new String[]{groupId};
        return new GroupMemberLoader(context, sqlNonMasters, selectionArgs);
    }

    public static GroupMemberLoader searchNonMasters(Context context, String groupId, String keyword) {
        // Wraps the keyword for LIKE, so "ann" becomes "%ann%" and matches "Joanna". Any % or _
        // already in the keyword also acts as a wildcard.
        keyword = "%" + keyword + "%";
        String[] selectionArgs = new String[]{groupId, keyword, keyword};
        return new GroupMemberLoader(context, sqlSearchNonMasters, selectionArgs);
    }

    public static GroupMemberLoader searchMembers(Context context, String groupId, String keyword) {
        keyword = "%" + keyword + "%";
        // The pattern is repeated once for each LIKE placeholder in sqlSearchMembers.
        String[] selectionArgs = new String[]{groupId, keyword, keyword, keyword};
        return new GroupMemberLoader(context, sqlSearchMembers, selectionArgs);
    }

    public static class GroupMemberLoader extends CursorLoaderBase {

        private String sql;
        private String[] args;

        GroupMemberLoader(Context context, String sql, String[] args) {
            super(context);
            this.sql = sql;
            this.args = args;
        }

        @Override
        public Cursor queryCursor() {
            // Bind arguments are passed as strings, matched by position to the ? placeholders in
            // the SQL.
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery(sql, args);
            // Registers the cursor on the member list URI, so a notifyChange on that URI marks
            // this cursor's data as changed.
            cursor.setNotificationUri(getContext().getContentResolver(), DatabaseProviders.MemberListProvider.CONTENT_URI);
            return cursor;
        }

    }

    public static class GroupMemberQueryBuilder {
        private String groupId;
        private String keyword;
        private boolean masterOnly = false;
        private int limit = 0;

        public GroupMemberLoader build(Context context) {
            String sql = buildMemberSql(groupId, keyword, masterOnly, limit);
            LogUtils.logInfo(sql);
            // Only the group id is bound when there is no keyword, matching the single placeholder
            // that buildMemberSql emits in that case. The keyword is bound raw, without %
            // wrapping, because the regexp wraps it in '.*'.
            String[] args = TextUtils.isEmpty(keyword)
                    ? new String[]{groupId}
                    : new String[]{groupId, keyword};
            return new GroupMemberLoader(context, sql, args);
        }

        public GroupMemberQueryBuilder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public GroupMemberQueryBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public GroupMemberQueryBuilder setMasterOnly(boolean masterOnly) {
            this.masterOnly = masterOnly;
            return this;
        }

        public GroupMemberQueryBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }
    }

    /**
     * The limit is inlined into the SQL text rather than bound, and it is left out entirely when
     * it is zero or negative. The selected columns put REAL_NAME before NICK_NAME, unlike the
     * constant queries, so readers should look columns up by name.
     */
    private static String buildMemberSql(String groupId, String keyword, boolean isMasterOnly, int limit) {
        //先filter
        StringBuilder memberFilterStrBuilder = new StringBuilder();
        memberFilterStrBuilder.append(" m.").append(groupIdColumn).append(" = ?");

        if (!TextUtils.isEmpty(keyword)) {//需要搜索关键字
            memberFilterStrBuilder.append(" and (");
            // Matches the keyword against a single display name. The real name is used if it is
            // not blank after trimming, then the group card, otherwise the nickname. For example,
            // a member with real name "  " and group card "Bob" is matched on "Bob".
            memberFilterStrBuilder.append("(case when trim(u.").append(realNameColumn).append(") != ''")
                    .append(" then u.").append(realNameColumn)
                    .append(" when trim(m.").append(groupNickNameColumn).append(") != ''")
                    .append(" then m.").append(groupNickNameColumn)
                    .append(" else u.").append(nickNameColumn).append(" end)")
                    .append(" regexp ('.*' || ? || '.*')");
            memberFilterStrBuilder.append(")");
        }

        if (isMasterOnly) {
            // When the flag is set, only rows with IS_MASTER equal to 0 are kept.
            memberFilterStrBuilder.append(" and m.").append(isMasterColumn).append(" =0 ");
        }

        //再找到匹配的人员
        String searchDsl = "select m." + idColumn
                + ", m." + groupNickNameColumn
                + ", u." + realNameColumn
                + ", u." + nickNameColumn
                + ", u." + avatarColumn
                + ", m." + userIdColumn
                + ", m." + isMasterColumn
                + " from " + groupMemberTable + " m"
                + " left join " + userTable + " u on m." + userIdColumn + " =u." + userIdColumn
                + " where " + memberFilterStrBuilder.toString()
                + (limit > 0 ? (" limit " + limit) : "");

        return searchDsl;
    }

}
