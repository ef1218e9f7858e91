/*
 * Builds raw SQLite SELECT strings over the user-message, group-message, user, contact, group,
 * group-member and conversation tables. Each string and its bind arguments go into a
 * QueryCursorLoader, which runs the string on the readable database. Two static factories build a
 * fixed per-chat message query. Builder passes its settings to buildQuery, which joins the select,
 * from, where, group-by and order-by fragments made by the private helpers. Every fragment uses
 * the shared aliases tab_message, tab_user, tab_contact, tab_group, tab_member and
 * tab_conversation, so a select or where part only works with the from part built for the same
 * target type and target id, and the count of ? placeholders must match the array buildTargetArgs
 * returns for those settings.
 */
package com.syralia.database.loader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syralia.database.DatabaseManager;
import com.syralia.database.dao.ContactDao;
import com.syralia.database.dao.ConversationDao;
import com.syralia.database.dao.GroupDao;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.dao.GroupMessageDao;
import com.syralia.database.dao.UserDao;
import com.syralia.database.dao.UserMessageDao;
import com.syralia.database.loader.cursor.CursorLoaderBase;
import com.syralia.lib.base.util.LogUtils;

/**
 * All members are static. The public alias and column constants name the cursor columns these
 * queries produce, so readers can look up values by those names.
 */
public class MessageListQuery {

    /**
     * Aliases for computed columns. COUNT holds count(_id) for each conversation row, or the
     * constant 1 when a single target is listed.
     */
    public static final String COUNT_ALIAS = "COUNT";
    public static final String TARGET_TYPE_ALIAS = "TARGET_TYPE";
    public static final String MESSAGE_TYPE_ALIAS = "MESSAGE_TYPE";
    public static final String IS_NOT_USER_ALIAS = "IS_NOT_USER";
    public static final String SHOW_AVATAR_ALIAS = "SHOW_AVATAR";
    public static final String SHOW_NAME_ALIAS = "SHOW_NAME";
    public static final String IS_SECRET_ALIAS = "IS_SECRET";
    public static final String ID_COLUMN = "_id";

    private static final String USER_MESSAGE_TABLE = "USER_MESSAGE";
    private static final String GROUP_MESSAGE_TABLE = "GROUP_MESSAGE";
    private static final String GROUP_MEMBER_TABLE = "GROUP_MEMBER";
    private static final String CONTACT_TABLE = "CONTACT";
    /**
     * GROUP is an SQL keyword, so the table name has to be double-quoted before it can be used as
     * an identifier.
     */
    private static final String GROUP_TABLE_QUOTED = "\"GROUP\"";
    private static final String CONVERSATION_TABLE = "CONVERSATION";
    private static final String USER_TABLE = "USER";

    /**
     * Column names are read from the DAO property definitions, so the SQL follows whatever names
     * those DAOs declare.
     */
    private static final String USER_ID_COLUMN = UserDao.Properties.userId.columnName;
    private static final String CONTACT_USER_COLUMN = ContactDao.Properties.userId.columnName;
    private static final String GROUP_MESSAGE_GROUP_COLUMN = GroupMessageDao.Properties.roomId.columnName;
    private static final String MEMBER_USER_COLUMN = GroupMemberDao.Properties.userId.columnName;
    private static final String MEMBER_GROUP_COLUMN = GroupMemberDao.Properties.roomId.columnName;
    public static final String MESSAGE_SENDER_COLUMN = UserMessageDao.Properties.fromUserId.columnName;
    public static final String MESSAGE_TARGET_COLUMN = UserMessageDao.Properties.toUserId.columnName;
    private static final String MESSAGE_KIND_COLUMN = UserMessageDao.Properties.type.columnName;
    public static final String MESSAGE_TIME_COLUMN = UserMessageDao.Properties.timestamp.columnName;
    public static final String MESSAGE_FLAG_COLUMN = UserMessageDao.Properties.status.columnName;
    public static final String CONVERSATION_TARGET_COLUMN = ConversationDao.Properties.messageId.columnName;
    public static final String CONVERSATION_AVATAR_COLUMN = ConversationDao.Properties.icon.columnName;
    public static final String MESSAGE_TEXT_COLUMN = UserMessageDao.Properties.content.columnName;
    public static final String MESSAGE_TEXT_ALT_COLUMN = UserMessageDao.Properties.searchContent.columnName;
    public static final String MESSAGE_EXTRA_COLUMN = UserMessageDao.Properties.extra.columnName;
    public static final String USER_NICKNAME_COLUMN = UserDao.Properties.type.columnName;
    public static final String CONTACT_SECRET_COLUMN = ContactDao.Properties.type.columnName;
    public static final String USER_AVATAR_COLUMN = UserDao.Properties.avatar.columnName;
    public static final String USER_REMARK_COLUMN = UserDao.Properties.realName.columnName;
    public static final String USER_NAME_COLUMN = UserDao.Properties.nickName.columnName;
    public static final String USER_FLAG_COLUMN = UserDao.Properties.avatarFrame.columnName;
    public static final String USER_EXTRA_COLUMN = UserDao.Properties.bubbleFrame.columnName;
    public static final String GROUP_AVATAR_COLUMN = GroupDao.Properties.icon.columnName;
    public static final String GROUP_NAME_COLUMN = GroupDao.Properties.groupName.columnName;
    public static final String CONVERSATION_NAME_COLUMN = ConversationDao.Properties.name.columnName;
    public static final String CONVERSATION_SORT_COLUMN = ConversationDao.Properties.isTop.columnName;
    public static final String CONVERSATION_SORT2_COLUMN = ConversationDao.Properties.timestamp.columnName;
    public static final String MEMBER_ROLE_COLUMN = GroupMemberDao.Properties.groupCard.columnName;
    // Columns of the search cursor as the search list reads them.
    public static final String TITLE = MESSAGE_TEXT_ALT_COLUMN;
    /**
     * These aliases are the same strings as the message and conversation column constants, so they
     * read the same cursor columns.
     */
    public static final String CONTENT = MESSAGE_TEXT_COLUMN;
    public static final String CREATED_AT = MESSAGE_TIME_COLUMN;
    public static final String TARGET_ID = CONVERSATION_TARGET_COLUMN;

    public static class QueryCursorLoader extends CursorLoaderBase {

        /**
         * The SQL text and the values for its ? placeholders are fixed at construction. Args is
         * null when the query has no placeholders.
         */
        private String args[];
        private String sql;

        QueryCursorLoader(Context context, String sql, String args[]) {
            super(context);
            this.sql = sql;
            this.args = args;
        }

        @Override
        public Cursor queryCursor() {
            // The stored SQL runs again on each call, with args bound in placeholder order.
            Cursor cursor = DatabaseManager.getInstance().openReadableDatabase().rawQuery(sql, args);
            // Registering the message provider URI lets a notifyChange on that URI reach this
            // cursor's content observers.
            cursor.setNotificationUri(getContext().getContentResolver(), DatabaseProviders.MessageProvider.CONTENT_URI);
            return cursor;
        }
    }

    /**
     * Lists one chat's user messages in time order. userId fills both placeholders of the
     * sender-or-recipient filter, so messages in both directions come back.
     */
    public static QueryCursorLoader getUserMessageLoader(Context context, String userId) {
        String sql = buildMessageSelect(false);
        return new QueryCursorLoader(context, sql, new String[] {userId, userId});
    }

    /**
     * Passing true makes buildMessageSelect read the group-message table filtered on its group
     * column, so the single argument is matched against that group column.
     */
    public static QueryCursorLoader getUserMessageCountLoader(Context context, String userId) {
        String sql = buildMessageSelect(true);
        return new QueryCursorLoader(context, sql, new String[] {userId});
    }

    // Without a target id, user chats (1) and group chats (2) are combined with a union.
    private static String buildQuery(boolean withCount,
                                      int targetType,
                                      String targetId,
                                      boolean filterSecret,
                                      String keyword,
                                      int limit) {
        // Current account id, written into the type-1 join and group-by expressions to decide
        // which side of a chat is the other party.
        String userId = DatabaseManager.getAccountDao().getCurrentUserId();
        StringBuilder builder = new StringBuilder();
        // With no target id, the result has one row per conversation across both chat kinds. With
        // a target id, it is a flat list of that chat's matching messages.
        if (TextUtils.isEmpty(targetId)) {
            builder.append("select * from (");
            builder.append("select * from (");
            builder.append(buildSelectColumns(withCount, 1, null));
            builder.append(buildFromClause(withCount, 1, null, userId));
            builder.append(buildWhereClause(1, null, filterSecret, keyword));
            builder.append(buildGroupByClause(1, userId));
            builder.append(") as activity1 ");
            // In count mode, union all keeps two equal count rows from the two halves, which union
            // would merge into one. In listing mode, union drops rows that are identical.
            builder.append(withCount ? "union all" : "union");
            builder.append(" select * from (");
            builder.append(buildSelectColumns(withCount, 2, null));
            builder.append(buildFromClause(withCount, 2, null, userId));
            builder.append(buildWhereClause(2, null, filterSecret, keyword));
            builder.append(buildGroupByClause(2, userId));
            builder.append(")) as activity2");
            // Count mode selects none of the columns the order by names, so ordering is only added
            // when listing.
            if (!withCount) {
                builder.append(buildOrderByClause(null));
            }
            // The limit applies only to the conversation list, and zero or a negative value adds
            // no clause; for example, 20 appends " limit 20".
            if (limit > 0) {
                builder.append(" limit ");
                builder.append(limit);
            }
        } else {
            // A target id always uses listing mode here, so countOnly has no effect once a target
            // id is given.
            builder.append(buildSelectColumns(false, targetType, targetId));
            builder.append(buildFromClause(false, targetType, targetId, userId));
            builder.append(buildWhereClause(targetType, targetId, filterSecret, keyword));
            builder.append(buildOrderByClause(targetId));
        }
        return builder.toString();
    }

    /**
     * In count mode the select list is only count(_id) as COUNT. Otherwise it holds the message
     * columns plus display columns that depend on the target type and on whether a target id is
     * given.
     */
    private static String buildSelectColumns(boolean withCount,
                                              int targetType,
                                              String targetId) {

        StringBuilder builder = new StringBuilder();
        if (withCount) {
            builder.append("select");
            builder.append(" count(tab_message.");
            builder.append(ID_COLUMN);
            builder.append(") as ");
            builder.append(COUNT_ALIAS);
        } else {
            builder.append("select tab_message.");
            builder.append(ID_COLUMN);
            builder.append(",tab_message.");
            builder.append(MESSAGE_TEXT_COLUMN);
            builder.append(",tab_message.");
            builder.append(MESSAGE_TEXT_ALT_COLUMN);
            builder.append(",tab_message.");
            builder.append(MESSAGE_EXTRA_COLUMN);
            builder.append(",tab_message.");
            builder.append(MESSAGE_KIND_COLUMN);
            builder.append(" as ");
            builder.append(MESSAGE_TYPE_ALIAS);
            builder.append(",tab_message.");
            builder.append(MESSAGE_TIME_COLUMN);
            // IS_NOT_USER is 1 when the user row's USER_NICKNAME_COLUMN value is 100 or more, so
            // 120 gives 1 and 5 gives 0. A missing user row gives 0 because comparing null is
            // never true.
            if (targetType == 1) {
                builder.append(",");
                builder.append("(case when tab_user.");
                builder.append(USER_NICKNAME_COLUMN);
                builder.append(" >= ");
                builder.append(100);
                builder.append(" then 1 else 0 end) as ");
                builder.append(IS_NOT_USER_ALIAS);
                builder.append(",");
                builder.append("tab_user.");
                builder.append(MessageListQuery.USER_AVATAR_COLUMN);
                builder.append(" as ");
                builder.append(SHOW_AVATAR_ALIAS);
                builder.append(",");
                // The display name prefers the remark when it has non-blank text. A remark of "  "
                // or null falls back to the name column.
                builder.append("(case when trim(tab_user.");
                builder.append(USER_REMARK_COLUMN);
                builder.append(") != '' ");
                builder.append("then tab_user.");
                builder.append(USER_REMARK_COLUMN);
                builder.append(" else ");
                builder.append("tab_user.");
                builder.append(USER_NAME_COLUMN);
                builder.append(" end) as ");
                builder.append(SHOW_NAME_ALIAS);

                // With a target id, the first bind argument comes back as the target column, so
                // every row carries the id the caller asked for.
                if (!TextUtils.isEmpty(targetId)) {
                    builder.append(",");
                    builder.append("?");
                    builder.append(" as ");
                    builder.append(CONVERSATION_TARGET_COLUMN);
                } else {
                    // In the conversation list the joined user is the other party of the chat, so
                    // that user's id identifies the conversation.
                    builder.append(",");
                    builder.append("tab_user.");
                    builder.append(USER_ID_COLUMN);
                    builder.append(" as ");
                    builder.append(CONVERSATION_TARGET_COLUMN);
                }
            } else if (targetType == 2) {
                // Group rows always carry 0 for IS_NOT_USER.
                builder.append(",");
                builder.append("0 as ");
                builder.append(IS_NOT_USER_ALIAS);

                // Inside a single group chat, avatar and name describe each message's sender from
                // tab_user, not the group itself.
                if (!TextUtils.isEmpty(targetId)) {
                    builder.append(",");
                    builder.append("tab_user.");
                    builder.append(MessageListQuery.USER_AVATAR_COLUMN);
                    builder.append(" as ");
                    builder.append(SHOW_AVATAR_ALIAS);
                    builder.append(",");
                    builder.append("(case when trim(tab_user.");
                    builder.append(USER_REMARK_COLUMN);
                    builder.append(") != '' ");
                    builder.append("then tab_user.");
                    builder.append(USER_REMARK_COLUMN);
                    builder.append(" else ");
                    builder.append("tab_user.");
                    builder.append(USER_NAME_COLUMN);
                    builder.append(" end) as ");
                    builder.append(SHOW_NAME_ALIAS);

                    builder.append(",");
                    builder.append("?");
                    builder.append(" as ");
                    builder.append(CONVERSATION_TARGET_COLUMN);
                } else {
                    // Each group field takes the group table value when it is non-blank and the
                    // conversation row's value otherwise. This also covers a message with no
                    // matching group row, since trim(null) != '' is not true.
                    builder.append(",");
                    builder.append("(case when trim(tab_group.");
                    builder.append(GROUP_AVATAR_COLUMN);
                    builder.append(") != '' ");
                    builder.append("then tab_group.");
                    builder.append(GROUP_AVATAR_COLUMN);
                    builder.append(" else tab_conversation.");
                    builder.append(CONVERSATION_AVATAR_COLUMN);
                    builder.append(" end) as ");
                    builder.append(SHOW_AVATAR_ALIAS);

                    builder.append(",");
                    builder.append("(case when trim(tab_group.");
                    builder.append(GROUP_NAME_COLUMN);
                    builder.append(") != '' ");
                    builder.append("then tab_group.");
                    builder.append(GROUP_NAME_COLUMN);
                    builder.append(" else tab_conversation.");
                    builder.append(CONVERSATION_NAME_COLUMN);
                    builder.append(" end) as ");
                    builder.append(SHOW_NAME_ALIAS);

                    builder.append(",");
                    builder.append("(case when trim(tab_group.");
                    builder.append(GROUP_MESSAGE_GROUP_COLUMN);
                    builder.append(") != '' ");
                    builder.append("then tab_group.");
                    builder.append(GROUP_MESSAGE_GROUP_COLUMN);
                    builder.append(" else tab_conversation.");
                    builder.append(CONVERSATION_TARGET_COLUMN);
                    builder.append(" end) as ");
                    builder.append(CONVERSATION_TARGET_COLUMN);
                }
            }
            // Target type is written as a literal, for example "2 as TARGET_TYPE", so rows from
            // the two halves of the union can be told apart.
            builder.append(",");
            builder.append(targetType);
            builder.append(" as ");
            builder.append(TARGET_TYPE_ALIAS);

            // A single target lists single messages, so each row counts as 1. In the conversation
            // list, count(_id) counts the matching messages folded into each grouped row.
            if (!TextUtils.isEmpty(targetId)) {
                builder.append(",1 as ");
                builder.append(COUNT_ALIAS);
            } else {
                builder.append(", count(tab_message.");
                builder.append(ID_COLUMN);
                builder.append(") as ");
                builder.append(COUNT_ALIAS);
            }

            // The conversation sort columns are selected only for the list, where
            // buildOrderByClause refers to them by bare name from outside the union.
            if (TextUtils.isEmpty(targetId)) {
                builder.append(",tab_conversation.");
                builder.append(CONVERSATION_SORT_COLUMN);
                builder.append(",tab_conversation.");
                builder.append(CONVERSATION_SORT2_COLUMN);
            }
        }
        return builder.toString();
    }

    /**
     * Builds a complete per-chat query with its own joins and filter, apart from the other
     * fragment helpers. Both branches leave out rows whose kind is 10053 and sort by time
     * ascending.
     */
    private static String buildMessageSelect(boolean withCount) {
        StringBuilder builder = new StringBuilder();
        builder.append("select ");
        builder.append(" tab_message.");
        builder.append(ID_COLUMN);
        builder.append(",tab_message.");
        builder.append(MESSAGE_SENDER_COLUMN);
        builder.append(",tab_message.");
        builder.append(MESSAGE_KIND_COLUMN);
        builder.append(" as ");
        builder.append(MESSAGE_TYPE_ALIAS);
        builder.append(",tab_message.");
        builder.append(MESSAGE_TIME_COLUMN);
        builder.append(",tab_message.");
        builder.append(MESSAGE_TEXT_COLUMN);
        builder.append(",tab_message.");
        builder.append(MESSAGE_EXTRA_COLUMN);
        builder.append(",tab_message.");
        builder.append(MESSAGE_FLAG_COLUMN);
        builder.append(",tab_user.");
        builder.append(USER_NICKNAME_COLUMN);
        builder.append(",tab_user.");
        builder.append(MessageListQuery.USER_AVATAR_COLUMN);
        builder.append(",tab_user.");
        builder.append(USER_NAME_COLUMN);
        builder.append(",tab_user.");
        builder.append(USER_REMARK_COLUMN);
        builder.append(",tab_user.");
        builder.append(USER_FLAG_COLUMN);
        builder.append(",tab_user.");
        builder.append(USER_EXTRA_COLUMN);

        // False reads user messages joined to the sender's user and contact rows. True reads group
        // messages joined to the sender's user and group-member rows.
        if (!withCount) {
            builder.append(",");
            builder.append("(case ");
            // IS_SECRET is 1 only when the sender's contact type is non-blank and equal to 2. Type
            // 2 gives 1, while type 1 or no contact row gives 0.
            builder.append("when trim(tab_contact.");
            builder.append(CONTACT_SECRET_COLUMN);
            builder.append(") != '' ");
            builder.append(" and tab_contact.");
            builder.append(CONTACT_SECRET_COLUMN);
            builder.append(" = 2 ");
            builder.append("then 1 else 0 end");
            builder.append(") as ");
            builder.append(IS_SECRET_ALIAS);

            builder.append(",tab_message.");
            builder.append(MESSAGE_TARGET_COLUMN);

            builder.append(" from ");
            builder.append("(");
            builder.append(USER_MESSAGE_TABLE);
            builder.append(" as tab_message");
            builder.append(" left join ");
            builder.append(USER_TABLE);
            builder.append(" as tab_user ");
            builder.append(" on tab_message.");
            builder.append(MESSAGE_SENDER_COLUMN);
            builder.append(" = tab_user.");
            builder.append(USER_ID_COLUMN);
            builder.append(")");

            builder.append(" left join ");
            builder.append(CONTACT_TABLE);
            builder.append(" as tab_contact ");
            builder.append(" on tab_message.");
            builder.append(MESSAGE_SENDER_COLUMN);
            builder.append(" = tab_contact.");
            builder.append(CONTACT_USER_COLUMN);

            // Both placeholders take the same id, which matches messages sent by it or sent to it.
            builder.append(" where (tab_message.");
            builder.append(MESSAGE_SENDER_COLUMN);
            builder.append(" = ? or tab_message.");
            builder.append(MESSAGE_TARGET_COLUMN);
            builder.append(" = ?)");

            builder.append(" and tab_message.");
            builder.append(MESSAGE_KIND_COLUMN);
            builder.append(" <> ");
            builder.append(10053);
        } else {
            builder.append(",tab_member.");
            builder.append(MEMBER_ROLE_COLUMN);
            builder.append(" from ");
            builder.append("(");
            builder.append(GROUP_MESSAGE_TABLE);
            builder.append(" as tab_message");
            builder.append(" left join ");
            builder.append(USER_TABLE);
            builder.append(" as tab_user ");
            builder.append(" on tab_message.");
            builder.append(MESSAGE_SENDER_COLUMN);
            builder.append(" = tab_user.");
            builder.append(USER_ID_COLUMN);
            builder.append(")");

            // The member row is matched on both sender and group, so a user's card from a
            // different group is not picked up.
            builder.append(" left join ");
            builder.append(GROUP_MEMBER_TABLE);
            builder.append(" as tab_member ");
            builder.append(" on tab_message.");
            builder.append(MESSAGE_SENDER_COLUMN);
            builder.append(" = tab_member.");
            builder.append(MEMBER_USER_COLUMN);
            builder.append(" and tab_message.");
            builder.append(GROUP_MESSAGE_GROUP_COLUMN);
            builder.append(" = tab_member.");
            builder.append(MEMBER_GROUP_COLUMN);

            // The single placeholder here is bound to the group id.
            builder.append(" where tab_message.");
            builder.append(GROUP_MESSAGE_GROUP_COLUMN);
            builder.append(" = ? ");

            builder.append(" and tab_message.");
            builder.append(MESSAGE_KIND_COLUMN);
            builder.append(" <> ");
            builder.append(10053);
        }
        builder.append(" order by tab_message.");
        builder.append(MESSAGE_TIME_COLUMN);
        return builder.toString();
    }

    // targetType 1 reads user messages, any other value reads group messages.
    private static String buildFromClause(boolean withCount,
                                           int targetType,
                                           String targetId,
                                           String userId) {
        StringBuilder builder = new StringBuilder();
        if (targetType == 1) {
            // Joins are nested in parentheses opened here and closed after each join, so the
            // string stays balanced whichever branch closes it.
            builder.append(" from ((");
            builder.append(USER_MESSAGE_TABLE);
            builder.append(" tab_message left join ");
            builder.append(USER_TABLE);
            builder.append(" tab_user on tab_user.");
            builder.append(USER_ID_COLUMN);
            builder.append(" = ");
            if (TextUtils.isEmpty(targetId)) {
                // join on the other party of the chat, whichever side sent the message
                builder.append("(case when tab_message.");
                builder.append(MESSAGE_SENDER_COLUMN);
                builder.append(" = ");
                // For example, with current user 42, a message 42→7 and a message 7→42 both join
                // user 7.
                builder.append(userId);
                builder.append(" then tab_message.");
                builder.append(MESSAGE_TARGET_COLUMN);
                builder.append(" else tab_message.");
                builder.append(MESSAGE_SENDER_COLUMN);
                builder.append(" end");
                builder.append(")");
            } else {
                // In a single chat the user row is the sender, so each message shows who wrote it.
                builder.append("tab_message.");
                builder.append(MESSAGE_SENDER_COLUMN);
            }
            builder.append(") left join ");
            builder.append(CONTACT_TABLE);
            builder.append(" tab_contact");
            builder.append(" on ");
            builder.append("tab_contact.");
            builder.append(CONTACT_USER_COLUMN);
            builder.append(" = tab_user.");
            builder.append(USER_ID_COLUMN);
            // Only the conversation list joins the conversation table. It supplies the sort
            // columns, matched where the conversation id equals the other party's user id.
            if (TextUtils.isEmpty(targetId)) {
                builder.append(") left join ");
                builder.append(CONVERSATION_TABLE);
                builder.append(" tab_conversation");
                builder.append(" on ");
                builder.append("tab_conversation.");
                builder.append(CONVERSATION_TARGET_COLUMN);
                builder.append(" = tab_user.");
                builder.append(USER_ID_COLUMN);
            } else {
                builder.append(")");
            }
        } else {
            builder.append(" from (");
            builder.append(GROUP_MESSAGE_TABLE);
            builder.append(" tab_message");
            // Count mode joins nothing for groups, because its select and where parts use only
            // tab_message.
            if (withCount) {
                builder.append(")");
            } else {
                if (!TextUtils.isEmpty(targetId)) {
                    builder.append(" left join ");
                    builder.append(USER_TABLE);
                    builder.append(" tab_user ");
                    builder.append("on tab_user.");
                    builder.append(USER_ID_COLUMN);
                    builder.append(" = tab_message.");
                    builder.append(MESSAGE_SENDER_COLUMN);
                    builder.append(")");
                } else {
                    // The conversation list joins the group and conversation rows keyed by group
                    // id. These feed the display fallbacks in buildSelectColumns.
                    builder.append(" left join ");
                    builder.append(GROUP_TABLE_QUOTED);
                    builder.append(" tab_group ");
                    builder.append("on tab_group.");
                    builder.append(GROUP_MESSAGE_GROUP_COLUMN);
                    builder.append(" = tab_message.");
                    builder.append(GROUP_MESSAGE_GROUP_COLUMN);
                    builder.append(")");
                    builder.append(" left join ");
                    builder.append(CONVERSATION_TABLE);
                    builder.append(" tab_conversation ");
                    builder.append("on tab_conversation.");
                    builder.append(CONVERSATION_TARGET_COLUMN);
                    builder.append(" = tab_message.");
                    builder.append(GROUP_MESSAGE_GROUP_COLUMN);
                }
            }
        }
        return builder.toString();
    }

    private static String buildWhereClause(int targetType,
                                            String targetId,
                                            boolean filterSecret,
                                            String keyword) {
        // quotes in the keyword would otherwise end the SQL string literal
        String quotedKeyword = keyword == null ? "" : keyword.replace("'", "''");
        StringBuilder builder = new StringBuilder();
        // When filterSecret is false, user chats drop messages whose contact row has type 2, and
        // rows with no contact pass the is-null test. Group chats never get this filter.
        if (targetType == 1 && !filterSecret) {
            builder.append(" where (tab_contact.");
            builder.append(CONTACT_SECRET_COLUMN);
            builder.append(" is null");
            builder.append(" or tab_contact.");
            builder.append(CONTACT_SECRET_COLUMN);
            builder.append(" <> ");
            builder.append(2);
            builder.append(") and ");
        } else {
            builder.append(" where ");
        }
        // Kind 1 messages are matched on the content column and every other kind on the
        // searchContent column. Line feeds and carriage returns are removed first, so "ab\ncd"
        // becomes "abcd" and the keyword "bc" matches. A null or empty keyword yields '.*.*',
        // which matches any non-null text.
        builder.append("((tab_message.");
        builder.append(MESSAGE_KIND_COLUMN);
        builder.append(" = ");
        builder.append(1);
        builder.append(" and replace(replace(tab_message.");
        builder.append(MESSAGE_TEXT_COLUMN);
        builder.append(", char(10), ''), char(13), '') regexp '.*");
        builder.append(quotedKeyword);
        builder.append(".*')");
        builder.append(" or (tab_message.");
        builder.append(MESSAGE_KIND_COLUMN);
        builder.append(" <> ");
        builder.append(1);
        builder.append(" and replace(replace(tab_message.");
        builder.append(MESSAGE_TEXT_ALT_COLUMN);
        builder.append(", char(10), ''), char(13), '') regexp '.*");
        builder.append(quotedKeyword);
        builder.append(".*'");
        builder.append("))");
        // Messages with status 106 or 6 are always left out, in both list and single-chat queries.
        builder.append(" and tab_message.");
        builder.append(MESSAGE_FLAG_COLUMN);
        builder.append(" <> ");
        builder.append(106);
        builder.append(" and tab_message.");
        builder.append(MESSAGE_FLAG_COLUMN);
        builder.append(" <> ");
        builder.append(6);

        // These placeholders follow the one already in the select list. That gives three for a
        // user chat and two for a group chat, the same counts buildTargetArgs returns.
        if (!TextUtils.isEmpty(targetId)) {
            if (targetType == 1) {
                builder.append(" and (tab_message.");
                builder.append(MESSAGE_SENDER_COLUMN);
                builder.append(" = ?");
                builder.append(" or tab_message.");
                builder.append(MESSAGE_TARGET_COLUMN);
                builder.append(" = ?");
                builder.append(")");
            } else {
                builder.append(" and tab_message.");
                builder.append(GROUP_MESSAGE_GROUP_COLUMN);
                builder.append(" = ?");
            }
        }
        return builder.toString();
    }

    // Values for the target id placeholders, in the order they appear in the query.
    private static String[] buildTargetArgs(int targetType, String targetId) {
        // No target id means the query has no placeholders, so null goes to rawQuery.
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        // One value for the target id repeated in the select, plus two for the sender-or-recipient
        // filter.
        if (targetType == 1) {
            return new String[] {targetId, targetId, targetId};
        }
        // One value for the target id repeated in the select and one for the group filter.
        if (targetType == 2) {
            return new String[] {targetId, targetId};
        }
        // Other types put no placeholder in the select, leaving only the group filter.
        return new String[] {targetId};
    }

    /**
     * Folds the conversation list into one row per chat. User messages are grouped by the other
     * party, using the same case expression as the join, and group messages by group id. With
     * current user 9, messages 9→3 and 3→9 both land in group 3.
     */
    private static String buildGroupByClause(int targetType, String userId) {
        StringBuilder builder = new StringBuilder();
        if (targetType == 1) {
            builder.append(" group by (case when tab_message.");
            builder.append(MESSAGE_SENDER_COLUMN);
            builder.append(" = ");
            builder.append(userId);
            builder.append(" then tab_message.");
            builder.append(MESSAGE_TARGET_COLUMN);
            builder.append(" else tab_message.");
            builder.append(MESSAGE_SENDER_COLUMN);
            builder.append(" end)");
        } else {
            builder.append(" group by tab_message.");
            builder.append(GROUP_MESSAGE_GROUP_COLUMN);
        }
        return builder.toString();
    }

    private static String buildOrderByClause(String targetId) {
        StringBuilder builder = new StringBuilder();
        // Bare names work because the outer query sees the union's columns by name. The list is
        // sorted by CONVERSATION_SORT_COLUMN, then CONVERSATION_SORT2_COLUMN, then message time,
        // each descending. A single chat shows the newest message first.
        if (TextUtils.isEmpty(targetId)) {
            builder.append(" order by ");
            builder.append(CONVERSATION_SORT_COLUMN);
            builder.append(" desc, ");
            builder.append(CONVERSATION_SORT2_COLUMN);
            builder.append(" desc, ");
            builder.append(MESSAGE_TIME_COLUMN);
            builder.append(" desc");
        } else {
            builder.append(" order by tab_message.");
            builder.append(MESSAGE_TIME_COLUMN);
            builder.append(" desc");
        }
        return builder.toString();
    }

    /**
     * Collects query settings, and each setter returns this for chaining. build can be called more
     * than once and makes a new loader each time from the current settings.
     */
    public static class Builder {

        /**
         * Defaults are listing mode and excludeContacts false, which keeps the type-2 contact
         * filter. There is no keyword, no limit, target type 0 and no owner id, which together
         * select the conversation list.
         */
        private boolean countOnly;
        private boolean excludeContacts;
        private String keyword;
        private int limit;
        private int targetType;
        private String ownerId;

        public Builder() {

        }

        public QueryCursorLoader build(Context context) {
            // ownerId becomes the target id and excludeContacts is passed as filterSecret. The
            // same settings drive buildTargetArgs, so placeholders and arguments line up.
            String query = buildQuery(countOnly, targetType, ownerId,
                    excludeContacts, keyword, limit);
            // Logs the full SQL text before the loader is created.
            LogUtils.logDebug(query);
            return new QueryCursorLoader(context, query, buildTargetArgs(targetType, ownerId));
        }

        public Builder setExcludeContacts(boolean excludeContacts) {
            this.excludeContacts = excludeContacts;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public  Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * No setter clears countOnly, so once set it stays for this builder.
         */
        public Builder setCountOnly() {
            countOnly = true;
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        /**
         * Only matters when ownerId is set, because the conversation list always queries types 1
         * and 2.
         */
        public Builder setTargetType(int targetType) {
            this.targetType = targetType;
            return this;
        }
    }
}
