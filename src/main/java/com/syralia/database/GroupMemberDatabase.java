/*
 * Stores and searches group members. Writes go through GroupMemberDao. Lookups instead run raw SQL
 * from GroupMemberLoaders on the database opened through DatabaseManager, and build each
 * GroupMember by hand from the cursor columns.
 */
package com.syralia.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.syralia.database.bean.GroupMember;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.dao.UserDao;
import com.syralia.database.loader.GroupMemberLoaders;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDatabase {
    private GroupMemberDao groupMemberDao;

    public GroupMemberDatabase(GroupMemberDao dao) {
        this.groupMemberDao = dao;
    }

    public void addMember(GroupMember groupMember) {
        groupMemberDao.insert(groupMember);
    }

    /**
     * An empty or null keyword selects the plain per-group query. Otherwise the keyword is wrapped
     * in percent signs (for example "an" becomes "%an%") and bound to the search query's three
     * parameters that follow the group id.
     */
    public List<GroupMember> queryMembers(String groupId, String keyword, String exclude) {
        List<GroupMember> members = new ArrayList<>();
        Cursor cursor;

        if (TextUtils.isEmpty(keyword)) {
            cursor = DatabaseManager.getInstance().openWritableDatabase()
                    .rawQuery(GroupMemberLoaders.sqlMembersByGroup, new String[]{groupId});
        } else {
            cursor = DatabaseManager.getInstance().openWritableDatabase()
                    .rawQuery(GroupMemberLoaders.sqlSearchMembers,
                            new String[]{
                                    groupId,
                                    "%" + keyword + "%",
                                    "%" + keyword + "%",
                                    "%" + keyword + "%"}
                    );
        }

        while (cursor.moveToNext()) {
            final String userId = cursor.getString(cursor.getColumnIndex(GroupMemberDao.Properties.userId.columnName));
            // An empty or null exclude keeps every row. Otherwise only the member whose user id
            // equals exclude is skipped.
            if (!TextUtils.isEmpty(exclude) && exclude.equals(userId)) continue;

            final GroupMember groupMember = new GroupMember();
            groupMember.setId(cursor.getLong(cursor.getColumnIndex(GroupMemberDao.Properties.id.columnName)));
            // Nickname, remark and avatar are read by UserDao column names, so both loader queries
            // must return those user columns alongside the GroupMemberDao id, userId and groupCard
            // columns.
            groupMember.setGroupNickname(cursor.getString(cursor.getColumnIndex(UserDao.Properties.nickName.columnName)));
            groupMember.setGroupRemark(cursor.getString(cursor.getColumnIndex(UserDao.Properties.realName.columnName)));
            groupMember.setGroupAvatar(cursor.getString(cursor.getColumnIndex(UserDao.Properties.avatar.columnName)));
            groupMember.setUserId(userId);
            groupMember.setGroupCard(cursor.getString(cursor.getColumnIndex(GroupMemberDao.Properties.groupCard.columnName)));
            members.add(groupMember);
        }
        cursor.close();
        return members;
    }


    /**
     * Unlike addMember's plain insert, insertOrReplace overwrites a row that already has the same
     * key.
     */
    public void saveMember(GroupMember groupMember) {
        groupMemberDao.insertOrReplace(groupMember);
    }

    /**
     * The whole list is written in one transaction.
     */
    public void saveMembers(List<GroupMember> groupMemberList) {
        groupMemberDao.insertOrReplaceInTx(groupMemberList);
    }

}
