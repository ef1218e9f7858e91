/*
 * Keeps GROUP_MEMBER rows that link a roomId and a userId, with a master flag and a group card.
 * Adding checks for an existing pair first, and the synchronized add and replace methods keep that
 * check-then-insert from running twice at once on the same instance. replaceMembers clears a room
 * and re-adds the list. queryMemberInfos joins USER to build display names and avatars. Deletes
 * and SQL updates run without detaching cached entities.
 */
package com.syralia.database;

import android.content.Context;
import android.database.Cursor;

import com.syralia.database.bean.GroupMember;
import com.syralia.database.dao.GroupMemberDao;
import com.syralia.database.dao.UserDao;
import com.syralia.database.loader.DatabaseProviders;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class GroupMemberManager {

    private GroupMemberDao groupMemberDao;

    /**
     * Package-private, so only code in com.syralia.database can create it.
     */
    GroupMemberManager(GroupMemberDao groupMemberDao) {
        this.groupMemberDao = groupMemberDao;
    }

    public synchronized boolean addMember(String roomId, boolean isMaster, String userId) {
        return addMemberWithCard(roomId, isMaster, userId, "");
    }

    public synchronized boolean addMemberWithCard(String roomId, boolean isMaster, String userId, String groupCard) {
        // Inserts only when the room and user pair is absent. Otherwise it returns false and does
        // not update the stored master flag or card.
        GroupMember member = findMember(roomId, userId);
        if (member == null) {
            member = new GroupMember();
            member.setIsMaster(isMaster);
            member.setUserId(userId);
            member.setRoomId(roomId);
            member.setGroupCard(groupCard);
            groupMemberDao.insert(member);
            return true;
        }
        return false;
    }

    public void deleteByRoomId(String roomId) {
        groupMemberDao.queryBuilder()
                .where(GroupMemberDao.Properties.roomId.eq(roomId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteMember(String roomId, String userId) {
        groupMemberDao.queryBuilder()
                .where(GroupMemberDao.Properties.roomId.eq(roomId), GroupMemberDao.Properties.userId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteMembers(String roomId, List<String> userIds) {
        groupMemberDao.queryBuilder()
                .where(GroupMemberDao.Properties.roomId.eq(roomId), GroupMemberDao.Properties.userId.in(userIds))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void notifyMemberListChanged(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.MemberListProvider.CONTENT_URI, null);
    }

    public List<GroupMember> getMembers(String groupId) {
        List<GroupMember> members = groupMemberDao.queryBuilder()
                .where(GroupMemberDao.Properties.roomId.eq(groupId))
                .list();

        return members;
    }

    public List<String[]> getMemberInfos(String gid) {
        return queryMemberInfos(gid, -1);
    }

    /**
     * A pageSize of -1 or less means no limit, and 0 gives no rows. The name is the user's
     * realName if its trimmed value is non-empty, otherwise the group card, otherwise the
     * nickname. The left join keeps members with no USER row; their nickname and avatar are then
     * null. Masters come first because the rows are sorted by the flag in descending order. Each
     * entry is {userId, name, avatar}.
     */
    public List<String[]> queryMemberInfos(String gid, int pageSize) {
        List<String[]> users = new ArrayList<>();
        String member = "GROUP_MEMBER";
        String user = "USER";
        String userId_g = GroupMemberDao.Properties.userId.columnName;
        String userMark_g = GroupMemberDao.Properties.groupCard.columnName;
        String userMark_u = UserDao.Properties.realName.columnName;
        String nickName_u = UserDao.Properties.nickName.columnName;
        String userId_u = UserDao.Properties.userId.columnName;
        String role = GroupMemberDao.Properties.isMaster.columnName;
        String gid_g = GroupMemberDao.Properties.roomId.columnName;

        String avatarUrl_u = UserDao.Properties.avatar.columnName;
        String sql = "select " +
                "m." + userId_g +
                " , case when trim(u." + userMark_u + ") != '' then u." + userMark_u +
                " when trim(m." + userMark_g + ") != '' then m." + userMark_g +
                " else u." + nickName_u + " end" +
                ", u." + avatarUrl_u +
                " from " + member + " m" +
                " left join " + user + " u" +
                " on u." + userId_u + " = m." + userId_g +
                " where m." + gid_g + " =? order by m." + role + " desc" +
                (pageSize > -1 ? " limit " + pageSize : "");

        Database db = DatabaseManager.getInstance().getDaoSession().getDatabase();
        try (Cursor cursor = db.rawQuery(sql, new String[]{gid})) {
            if (cursor.moveToFirst()) {
                do {
                    String uid = cursor.getString(0);
                    String name = cursor.getString(1);
                    String url = cursor.getString(2);

                    users.add(new String[]{uid, name, url});
                } while (cursor.moveToNext());
            }
        }
        return users;
    }

    public GroupMember findMember(String roomId, String userId) {
        // Detaching makes the lookup build a fresh object from the current row.
        groupMemberDao.detachAll();

        GroupMember member = groupMemberDao.queryBuilder()
                .where(GroupMemberDao.Properties.roomId.eq(roomId), GroupMemberDao.Properties.userId.eq(userId))
                .unique();

        return member;
    }

    public synchronized void replaceMembers(List<GroupMember> groupMembers) {
        // Only the first element's roomId is cleared, so the list is expected to hold one room.
        // Rows for other rooms in it are added without clearing those rooms first.
        if (groupMembers == null || groupMembers.isEmpty()) return;
        deleteByRoomId(groupMembers.get(0).getRoomId());
        for (GroupMember member : groupMembers) {
            // The room was just cleared, so each call inserts a row. If a userId appears twice in
            // the list, only its first entry is kept.
            addMemberWithCard(member.getRoomId(), member.getIsMaster(),
                    member.getUserId(), member.getGroupCard());
        }
    }

    public void updateGroupCard(String groupNick, String roomId, String userId) {
        String sql = "UPDATE " + "GROUP_MEMBER" + " SET " +
                GroupMemberDao.Properties.groupCard.columnName + " = ? " +
                " WHERE " + GroupMemberDao.Properties.roomId.columnName + " = ? " +
                " AND " + GroupMemberDao.Properties.userId.columnName + " = ? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{groupNick, roomId, userId});
    }

    public void updateRoomId(String oldGid, String newGid) {
        String sql = "UPDATE " + "GROUP_MEMBER" + " SET " +
                GroupMemberDao.Properties.roomId.columnName + " = ? " +
                " WHERE " + GroupMemberDao.Properties.roomId.columnName + " = ? ";
        // Moves every member of the old room id to the new one. It pairs with
        // GroupManager.updateIdAndResetFlag, which renames the group itself.
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{newGid, oldGid});
    }
}
