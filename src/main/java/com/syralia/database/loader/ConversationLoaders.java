package com.syralia.database.loader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syralia.database.DatabaseManager;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.dao.GroupDao;
import com.syralia.database.dao.UserDao;
import com.syralia.database.loader.cursor.CursorLoaderBase;

/**
 * Builds conversation-list SQL by left-joining CONVERSATION to CONTACT, USER and GROUP on the
 * conversation id column. Every conversation row is kept whether or not a matching contact, user
 * or group exists.
 */
public class ConversationLoaders {

    public static final String idColumn = "_id";
    public static final String userLevelColumn = UserDao.Properties.type.columnName;
    public static final String userTypeColumn = UserDao.Properties.userRelation.columnName;
    public static final String userNameColumn = UserDao.Properties.blocked.columnName;
    public static final String userFlagColumn = UserDao.Properties.avatarFrame.columnName;
    public static final String userFlag2Column = UserDao.Properties.bubbleFrame.columnName;
    public static final String userDndColumn = UserDao.Properties.dnd.columnName;
    public static final String conversationFlagColumn = ConversationDao.Properties.content.columnName;
    public static final String conversationTimeColumn = ConversationDao.Properties.timestamp.columnName;
    public static final String conversationNameColumn = ConversationDao.Properties.name.columnName;
    public static final String conversationExtraColumn = ConversationDao.Properties.beMentionedId.columnName;
    public static final String conversationTypeColumn = ConversationDao.Properties.icon.columnName;
    public static final String conversationIdColumn = ConversationDao.Properties.messageId.columnName;
    public static final String conversationKindColumn = ConversationDao.Properties.messageType.columnName;
    public static final String conversationUnreadColumn = ConversationDao.Properties.unread.columnName;
    public static final String isSecretColumn = "IS_SECRET";
    public static final String isDndColumn = "IS_DND";
    // Columns of the conversation search cursor as the contact search list reads them.
    public static final String COLUMN_ID = conversationIdColumn;
    public static final String COLUMN_TYPE = conversationKindColumn;
    public static final String COLUMN_NAME = conversationNameColumn;
    public static final String COLUMN_ICON = conversationTypeColumn;
    private static final String conversationTable = "CONVERSATION";
    private static final String contactTable = "CONTACT";
    private static final String userTable = "USER";
    /**
     * GROUP is an SQL keyword, so the table name must stay double-quoted.
     */
    private static final String groupTable = "\"GROUP\"";
    private static final String conversationSortColumn = ConversationDao.Properties.isTop.columnName;
    private static final String contactUserIdColumn = ContactDao.Properties.userId.columnName;
    private static final String userIdColumn = UserDao.Properties.userId.columnName;
    private static final String contactKindColumn = ContactDao.Properties.type.columnName;
    private static final String contactExtraColumn = ContactDao.Properties.ext.columnName;
    private static final String groupExtraColumn = GroupDao.Properties.ext.columnName;
    private static final String groupIdColumn = GroupDao.Properties.groupId.columnName;

    /**
     * When includeSecret is false, rows whose contact type is 2 are removed. Rows with no contact
     * row are kept through the is-null check, since a null <> 2 alone would drop them.
     */
    private static String buildConversationSql(boolean includeSecret) {
        StringBuilder dsl = new StringBuilder("select ");

        dsl.append(" tab_conversation.").append(idColumn)
                .append(",tab_conversation.").append(conversationIdColumn)
                .append(",tab_conversation.").append(conversationKindColumn)
                .append(",tab_conversation.").append(conversationUnreadColumn)
                .append(", tab_conversation.").append(conversationNameColumn)
                .append(", tab_conversation.").append(conversationTypeColumn)
                .append(", tab_conversation.").append(conversationTimeColumn)
                .append(", tab_conversation.").append(conversationFlagColumn)
                .append(", tab_conversation.").append(conversationExtraColumn)
                .append(", tab_conversation.").append(conversationSortColumn)
                .append(", tab_user.").append(userNameColumn)
                .append(", tab_user.").append(userTypeColumn)
                .append(", tab_user.").append(userLevelColumn)
                .append(", tab_user.").append(userFlagColumn)
                .append(", tab_user.").append(userFlag2Column)
                .append(",(case when trim(tab_contact.").append(contactKindColumn)
                .append(") != '' and tab_contact.").append(contactKindColumn).append(" = ")
                .append(2).append(" then 1 else 0" + " end) as ")
                .append(isSecretColumn).append(", (case when tab_user.").append(userDndColumn).append(" = 1 then 1 ")
                .append("when tab_group.").append(groupExtraColumn)
                .append(" regexp '.*(\"is_dnd\":true).*' then 1 else 0").append(" end) as ").append(isDndColumn)
                .append(" from ((").append(conversationTable).append(" tab_conversation")
                .append(" left join ").append(contactTable).append(" tab_contact ")
                .append(" on tab_contact.").append(contactUserIdColumn).append(" = ")
                .append("tab_conversation.").append(conversationIdColumn).append(") ")
                .append("left join ").append(userTable).append(" tab_user ")
                .append(" on tab_user.").append(userIdColumn).append(" = ")
                .append("tab_conversation.").append(conversationIdColumn).append(") ")
                .append("left join ").append(groupTable).append(" tab_group ")
                .append(" on tab_group.").append(groupIdColumn).append(" = ")
                .append("tab_conversation.").append(conversationIdColumn);

        if (!includeSecret)
            dsl.append(" where tab_contact.").append(contactKindColumn).append(" <> ").append(2)
                    .append(" or tab_contact.").append(contactKindColumn).append(" is null ");

        // Sort order is pinned first, then secret conversations, then newest first. The aliases
        // resolve because these names are unique across the selected columns.
        dsl.append(" order by ").append(conversationSortColumn).append(" desc ")
                .append(", ").append(isSecretColumn).append(" desc ")
                .append(", ").append(conversationTimeColumn).append(" desc ");

        return dsl.toString();
    }

    public static ConversationLoader queryConversations(Context context, boolean includeSecret) {
        String sql = buildConversationSql(includeSecret);
        return new ConversationLoader(context, sql, null);
    }

    /**
     * A null isSecret means no secret filter: every conversation with unread other than 0 is
     * returned.
     */
    public static ConversationLoader queryAllUnread(Context context) {
        String sql = buildUnreadSql(null);
        return new ConversationLoader(context, sql, null);
    }

    public static ConversationLoader queryNonSecretUnread(Context context) {
        String sql = buildUnreadSql(Boolean.FALSE);
        return new ConversationLoader(context, sql, null);
    }

    public static ConversationLoader querySecretUnread(Context context) {
        String sql = buildUnreadSql(Boolean.TRUE);
        return new ConversationLoader(context, sql, null);
    }

    /**
     * Tri-state filter. TRUE keeps only contact type 2. FALSE keeps a missing contact or a type
     * other than 2. Null adds nothing.
     */
    private static String buildUnreadSql(Boolean isSecret) {
        StringBuilder dsl = new StringBuilder("select ");

        dsl.append(" tab_conversation.").append(conversationUnreadColumn)
                .append(", tab_conversation.").append(conversationIdColumn)
                .append(", tab_conversation.").append(conversationKindColumn)
                .append(" from (").append(conversationTable).append(" tab_conversation")
                .append(" left join ")
                .append(userTable).append(" tab_user")
                .append(" on tab_user.").append(userIdColumn)
                .append(" = tab_conversation.").append(conversationIdColumn)
                .append(") left join ")
                .append(contactTable).append(" tab_contact")
                .append(" on tab_contact.").append(contactUserIdColumn)
                .append(" = tab_conversation.").append(conversationIdColumn)
                .append(" where tab_conversation.").append(conversationUnreadColumn).append(" <> 0");

        // Comparing with a literal avoids unboxing null, which would throw.
        if (isSecret != null && isSecret) {
            dsl.append(" and tab_contact.").append(contactKindColumn).append(" = ")
                    .append(2);
        } else if (isSecret != null) {
            dsl.append(" and (").append("tab_contact.").append(contactKindColumn).append(" is null")
                    .append(" or tab_contact.").append(contactKindColumn).append(" <> ")
                    .append(2).append(")");
        }

        return dsl.toString();
    }

    public static ConversationLoader searchConversations(Context context, boolean includeSecret, boolean includeGroup, String keyword) {
        String sql = buildSearchSql(keyword, includeSecret, includeGroup);
        return new ConversationLoader(context, sql, null);

    }

    /**
     * The keyword is spliced into the SQL text rather than bound, so each single quote is doubled
     * to keep the literal closed. For example, O'Neil becomes '.*O''Neil.*'.
     */
    private static String buildSearchSql(String keyword, boolean includeSecret, boolean includeGroup) {
        StringBuilder dsl = new StringBuilder("select ");

        dsl.append(" tab_conversation.").append(idColumn)
                .append(", tab_conversation.").append(conversationNameColumn)
                .append(", tab_conversation.").append(conversationTypeColumn)
                .append(", tab_conversation.").append(conversationIdColumn)
                .append(", tab_conversation.").append(conversationKindColumn)
                .append(", tab_user.").append(userTypeColumn)
                .append(", tab_user.").append(userLevelColumn)
                .append(",(case when trim(tab_contact.").append(contactKindColumn).append(") != '' ")
                .append("and tab_contact.").append(contactKindColumn).append(" = ")
                .append(2)
                .append(" then 1 else 0").append(" end) as ").append(isSecretColumn)
                .append(" from (").append(conversationTable).append(" tab_conversation")
                .append(" left join ")
                .append(contactTable).append(" tab_contact")
                .append(" on tab_contact.").append(contactUserIdColumn)
                .append(" = tab_conversation.").append(conversationIdColumn)
                .append(") left join ")
                .append(userTable).append(" tab_user")
                .append(" on tab_user.").append(userIdColumn)
                .append(" = tab_conversation.").append(conversationIdColumn)
                .append(" where ")
                .append(" (tab_conversation.").append(conversationKindColumn).append(" = ")
                .append(2)
                .append(" ")
                .append(" or (").append("tab_user.").append(userLevelColumn)
                .append(" < ").append(100);

        // This adds user type = 2 to the user-level branch only, so it narrows the non-kind-2 rows
        // instead of adding group rows.
        if (includeGroup)
            dsl.append(" and tab_user.").append(userTypeColumn).append(" = ")
                    .append(2);

        // A missing contact passes. An empty-string type is excluded along with type 2.
        if (!includeSecret)
            dsl.append(" and (tab_contact.").append(contactKindColumn).append(" is null")
                    .append(" or (tab_contact.").append(contactKindColumn).append(" != ''").append(" and tab_contact.")
                    .append(contactKindColumn).append(" <> ").append(2).append("))");

        // Conversation ids starting with "temp" are always excluded, whatever the other flags are.
        dsl.append("))").append(" and tab_conversation.").append(conversationIdColumn)
                .append(" not like 'temp%' ");

        if (!TextUtils.isEmpty(keyword)) {
            dsl.append(" and (");

            // The name is matched as a regular expression, so regex characters in the keyword are
            // not escaped. A conversation with a null name never matches.
            dsl.append(" tab_conversation.").append(conversationNameColumn).append(" regexp ")
                    .append("'.*").append(keyword.replace("'", "''")).append(".*'");

            dsl.append(") ");
        }

        dsl.append(" order by ").append(conversationSortColumn).append(" desc ")
                .append(", ").append(isSecretColumn).append(" desc ")
                .append(", ").append(conversationTimeColumn).append(" desc ");

        return dsl.toString();
    }

    /**
     * Same as GroupMemberLoader, except the cursor listens on the message-list URI. Writers must
     * notify MessageListProvider.CONTENT_URI for the list to refresh.
     */
    public static class ConversationLoader extends CursorLoaderBase {

        private String sql;
        private String[] args;

        ConversationLoader(Context context, String sql, String[] args) {
            super(context);
            this.sql = sql;
            this.args = args;
        }

        @Override
        public Cursor queryCursor() {
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery(sql, args);
            cursor.setNotificationUri(getContext().getContentResolver(), DatabaseProviders.MessageListProvider.CONTENT_URI);
            return cursor;
        }

    }

}
