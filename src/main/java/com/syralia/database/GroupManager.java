/*
 * Reads and writes the "GROUP" table, mixing greenDAO calls with raw SQL updates run on
 * DatabaseManager's session. Per-group settings such as the last update time, blocked and dnd live
 * in a JSON ext column. Each change decodes it into GroupExt, changes the field and encodes it
 * again before the update. Some writes notify the group list content URI so observers reload. Raw
 * SQL updates do not refresh cached entities, so findGroup detaches everything before loading.
 */
package com.syralia.database;

import android.content.Context;

import com.syralia.database.bean.Group;
import com.syralia.database.beanextra.GroupExt;
import com.syralia.database.dao.GroupDao;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;

import java.util.List;

public class GroupManager {

    private static final String TAG = "GroupDatabase";

    private GroupDao groupDao;

    public GroupManager(GroupDao groupDao) {
        this.groupDao = groupDao;
    }

    public void resetGroupFlag() {
        // GROUP is quoted because it is an SQL keyword. There is no where clause, so every row
        // gets active 0.
        String sql = "update \"GROUP\" set " + GroupDao.Properties.active.columnName + " =? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{"0"});
    }

    public void deleteGroup(String gid) {
        // Deletes by the groupId column in SQL. Group objects already in the cache are not
        // removed.
        String sql = "delete from \"GROUP\" where " + GroupDao.Properties.groupId.columnName + " =? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{gid});
    }

    /**
     * Returns -1 when the group is missing or its ext does not parse, and the stored value
     * otherwise. After resetLastUpdateTime the stored value is 0, so 0 and -1 mean different
     * things.
     */
    public long getLastUpdateTime(String roomId) {
        Group group = findGroup(roomId);
        if (group == null) {
            return -1;
        }
        GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (ext == null) {
            return -1;
        }
        return ext.getLastUpdateTime();
    }

    public void insert(Group group) {
        groupDao.insert(group);
    }

    public void insertOrReplaceAll(List<Group> groups) {
        groupDao.insertOrReplaceInTx(groups);
    }

    public void saveOrReplace(Group group) {
        groupDao.insertOrReplace(group);
    }

    public void insertOrReplaceArray(Group[] groupArray) {
        groupDao.insertOrReplaceInTx(groupArray);
    }

    /**
     * Both groupId and owner must match, so a group owned by someone else gives false.
     */
    public boolean exists(String roomId, String accountId) {
        // Matches the account id against the owner column.
        Group value = groupDao.queryBuilder().where(
                GroupDao.Properties.groupId.eq(roomId),
                GroupDao.Properties.ownerId.eq(accountId)).build().unique();

        return value != null;
    }

    public void notifyGroupListChanged(Context context) {
        context.getContentResolver().notifyChange(DatabaseProviders.GroupListProvider.CONTENT_URI, null);
    }

    public List<Group> loadAll() {
        return groupDao.loadAll();
    }

    public Group findGroup(String roomId) {
        return loadGroup(roomId, true);
    }

    /**
     * detachAll drops every cached Group of this DAO, not only this one. roomId is passed to load
     * as the primary key.
     */
    public Group loadGroup(String roomId, boolean detachAll) {
        if (detachAll) {
            groupDao.detachAll();
        }
        Group group = groupDao.load(roomId);

        return group;
    }

    /**
     * Unlike findGroup, no detach happens first, and a group whose active flag is false gives
     * null.
     */
    public Group findActiveGroup(String roomId) {
        Group group = groupDao.queryBuilder()
                .where(GroupDao.Properties.groupId.eq(roomId),
                        GroupDao.Properties.active.eq(true))
                .build().unique();
        return group;
    }

    public void resetLastUpdateTime(Context context, String roomId) {
        LogUtils.logDebug("resetLastUpdateTime: ");
        setLastUpdateTime(context, 0, roomId);
    }

    /**
     * If the group is missing or its ext does not parse, nothing is written and no notification is
     * sent. Otherwise the whole ext JSON is rewritten with the new time.
     */
    public void setLastUpdateTime(Context context, long updateTime, String roomId) {
        LogUtils.logDebug("setLastUpdateTime: ");

        Group group = findGroup(roomId);
        if (group == null) {
            return;
        }

        GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (ext == null) {
            return;
        }

        ext.setLastUpdateTime(updateTime);
        group.setExt(JsonUtils.toJson(ext));
        groupDao.update(group);
        notifyGroupListChanged(context);
    }

    public void setVisible(String roomId, boolean isVisible) {
        // No detach happens here. Only visibility is written, and observers of the group list are
        // not notified.
        Group group = groupDao.queryBuilder().where(GroupDao.Properties.groupId.eq(roomId)).unique();
        if (group != null) {
            group.setIsVisible(isVisible);

            update(group);
        }
    }

    public void update(Group group) {
        groupDao.update(group);
    }

    public void updateAll(List<Group> groups) {
        groupDao.updateInTx(groups);
    }

    public void updateIcon(String groupId, String icon) {
        // matches() tests the whole string, and each parenthesis is optional. Values like "null",
        // "icon", "(null)", "(icon)" or "(null" are skipped along with a null icon, while "a.png"
        // is written.
        if (icon != null && !icon.matches("\\(?(null|icon)\\)?")) {
            String sql = "update \"GROUP\" set " + GroupDao.Properties.icon.columnName + " =? " +
                    " where " + GroupDao.Properties.groupId.columnName + " =? ";
            DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{icon, groupId});
        }
    }

    public void updateTitle(String groupId, String title) {
        String sql = "update \"GROUP\" set " + GroupDao.Properties.groupName.columnName + " =? " +
                " where " + GroupDao.Properties.groupId.columnName + " =? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{title, groupId});
    }

    /**
     * 更新群公告.
     *
     * @param id           群 ID
     * @param announcement 群公告
     */
    public void updateAnnouncement(Context context, String id, String announcement) {
        String sql = "update \"GROUP\" set " + GroupDao.Properties.announcement.columnName + " =? " +
                " where " + GroupDao.Properties.groupId.columnName + " =? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{announcement, id});
        notifyGroupListChanged(context);
    }

    public void updateIdAndResetFlag(String oldId, String newId) {
        // Renames the group and clears temporary in one statement. The new id is bound first and
        // the old id second. Member rows in GROUP_MEMBER keep the old id unless
        // GroupMemberManager.updateRoomId is also called.
        String sql = "update \"GROUP\" set " + GroupDao.Properties.groupId.columnName + " =? ," +
                GroupDao.Properties.temporary.columnName + " =0 " +
                " where " + GroupDao.Properties.groupId.columnName + " =? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{newId, oldId});
    }

    /**
     * set the group blocked flag.
     *
     * @param id      id
     * @param blocked blocked
     */
    public void setBlocked(String id, boolean blocked) {
        Group group = groupDao.load(id);
        if (group == null) {
            return;
        }
        // A missing or unparsable ext is replaced with a new GroupExt, so its other fields start
        // from GroupExt's defaults. setLastUpdateTime handles this case differently and gives up.
        GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (ext == null) {
            ext = new GroupExt();
        }
        ext.blocked = blocked;
        group.setExt(JsonUtils.toJson(ext));
        groupDao.update(group);
    }

    /**
     * set the group dnd flag.
     *
     * @param id  id
     * @param dnd dnd
     */
    public void setDnd(String id, boolean dnd) {
        Group group = groupDao.load(id);
        if (group == null) {
            return;
        }
        GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (ext == null) {
            ext = new GroupExt();
        }
        ext.dnd = dnd;
        group.setExt(JsonUtils.toJson(ext));
        groupDao.update(group);
    }

    public void setDndAndBlocked(String id, boolean dnd, boolean blocked) {
        // Sets both flags with one load and one update, instead of two rounds through setDnd and
        // setBlocked.
        Group group = groupDao.load(id);
        if (group == null) {
            return;
        }
        GroupExt ext = JsonUtils.fromJson(group.getExt(), GroupExt.class);
        if (ext == null) {
            ext = new GroupExt();
        }
        ext.dnd = dnd;
        ext.blocked = blocked;
        group.setExt(JsonUtils.toJson(ext));
        groupDao.update(group);
    }

    public void deleteAllGroups() {
        groupDao.deleteAll();
    }

    public boolean isOwner(String roomId, long userId) {
        Group group = findGroup(roomId);
        // ownerId is stored as a string, so the numeric user id is converted first; for example 42
        // is compared as "42". A missing group gives false.
        return group != null && String.valueOf(userId).equals(group.getOwnerId());
    }

    public void updateOwner(Context context, String roomId, String ownerId) {
        // When the group is missing, nothing is written and no notification is sent.
        Group group = findGroup(roomId);
        if (group != null) {
            group.setOwnerId(ownerId);
            update(group);
            notifyGroupListChanged(context);
        }
    }
}
