/*
 * Reads and writes user rows through the generated UserDao and keeps each row's sort key in step
 * with its display name. Most writes pass the user through fillSortKey or one of its list variants
 * before saving. Message-driven saves merge the sender's nickname, avatar, type, relation and
 * frames into the stored row, creating it if absent, then insert-or-replace it. Frame lookups go
 * through DatabaseManager's production store. The flag setters write columns with raw SQL on
 * DatabaseManager's current session, outside the DAO's cached objects.
 */
package com.syralia.database;

import android.text.TextUtils;

import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Production;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.MsgType;
import com.syralia.database.dao.UserDao;
import com.syralia.database.utils.PinyinSortUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {

    private static final String TAG = "l0";

    private UserDao userDao;

    public UserRepository(UserDao dao) {
        this.userDao = dao;
    }

    /**
     * The real name wins over the nickname when both are set, but a user with no nickname is
     * returned untouched even if a real name exists. For example, nickname "Tom" with real name
     * "Anna" is keyed on "Anna", while an empty nickname with real name "Anna" gets no new key.
     */
    private User fillSortKey(User user) {
        if (TextUtils.isEmpty(user.getNickName())) return user;
        String displayName = user.getNickName();
        if (!TextUtils.isEmpty(user.getRealName())) {
            displayName = user.getRealName();
        }
        user.setSortKey(PinyinSortUtil.getInstance().firstLetter(displayName));
        return user;
    }

    /**
     * Same rule per element, keeping the input order. Users without a nickname are still included,
     * just without a new key.
     */
    private List<User> fillSortKeys(List<User> users) {
        List<User> array = new ArrayList<>();
        for (User user : users) {
            if (TextUtils.isEmpty(user.getNickName())) {
                array.add(user);
                continue;
            }
            String displayName = user.getNickName();
            if (!TextUtils.isEmpty(user.getRealName())) {
                displayName = user.getRealName();
            }
            user.setSortKey(PinyinSortUtil.getInstance().firstLetter(displayName));
            array.add(user);
        }
        return array;
    }

    /**
     * Unlike the list version, this does not skip users without a nickname. If neither name is
     * set, the key is computed from the empty nickname.
     */
    private List<User> fillSortKeysArray(User... users) {
        List<User> array = new ArrayList<>();
        for (User user : users) {
            String display_name = user.getNickName();
            if (!TextUtils.isEmpty(user.getRealName())) {
                display_name = user.getRealName();
            }
            user.setSortKey(PinyinSortUtil.getInstance().firstLetter(display_name));
            array.add(user);
        }
        return array;
    }

    /**
     * Returns null for an unknown user or one with neither frame above 0. Otherwise the production
     * store filters both frame ids against productionId. The first two elements of its result are
     * written back as avatar and bubble frame, and the row is updated without recomputing the sort
     * key.
     */
    public synchronized Long[] refreshFrames(String userId, long productionId) {
        User user = findUser(userId);
        if (user == null || user.getAvatarFrame() <= 0 && user.getBubbleFrame() <= 0) return null;
        Long[] showing = DatabaseManager.getGroupStore().filterExpiredProductionIds(user.getAvatarFrame(), user.getBubbleFrame(), productionId);
        user.setAvatarFrame(showing[0]);
        user.setBubbleFrame(showing[1]);
        userDao.update(user);
        return showing;
    }

    /**
     * Returns null when the user is unknown or wears no avatar frame. Otherwise element 0 is the
     * worn frame's expiry from its production row, held in server time and moved here onto this
     * device's clock by the given server time; 0, also for a frame without a row, means no limit.
     */
    public Long[] getAvatarFrameInfo(String userId, long serverTime) {
        User user = findUser(userId);
        if (user == null || user.getAvatarFrame() <= 0) return null;
        Production frame = DatabaseManager.getGroupStore().findProduction(user.getAvatarFrame(), 2);
        // Example of the shift: expire 5000, serverTime 3000 and device time 10000 give 5000 −
        // 3000 + 10000 = 12000. That is the same 2000 ms remaining, expressed on this device's
        // clock.
        if (frame == null || frame.getExpire() == 0) return new Long[]{0L};
        return new Long[]{frame.getExpire() - serverTime + System.currentTimeMillis()};
    }

    public void insertUser(User user) {
        userDao.insert(fillSortKey(user));
    }

    public void insertUsers(List<User> users) {
        userDao.insertInTx(fillSortKeys(users));
    }

    public void saveGroupMessageUser(GroupMessage message, boolean forceUpdateBasic) {
        // Messages of type above 10000 leave the user table untouched. Empty nickname or avatar
        // fields never clear stored values.
        if (message.getType() > 10000) return;
        User user = findUser(message.getFromUserId());
        if (user == null) {
            user = new User();
        }
        user.setUserId(message.getFromUserId());
        if (!TextUtils.isEmpty(message.getFromUserNickname())) {
            user.setNickName(message.getFromUserNickname());
        }
        if (!TextUtils.isEmpty(message.getFromUserAvatar())) {
            user.setAvatar(message.getFromUserAvatar());
        }
        // With forceUpdateBasic set, only nickname and avatar are merged. Type and both frames
        // keep their stored values.
        if (!forceUpdateBasic) {
            user.setType(message.getFromUserType());
            user.setAvatarFrame(message.getFromUserAvatarFrame());
            user.setBubbleFrame(message.getFromUserBubbleFrame());
        }
        saveUser(fillSortKey(user));
    }

    public void saveUser(User user) {
        userDao.insertOrReplace(fillSortKey(user));
    }

    public void saveUserMessageUser(UserMessage message, boolean forceUpdate, boolean avoidOverwriteUserRelation) {
        if (message.getType() > 10000) return;
        User user = findUser(message.getFromUserId());
        if (user == null) {
            user = new User();
        }
        user.setUserId(message.getFromUserId());
        if (!TextUtils.isEmpty(message.getFromUserNickname())) {
            user.setNickName(message.getFromUserNickname());
        }
        if (!TextUtils.isEmpty(message.getFromUserAvatar())) {
            user.setAvatar(message.getFromUserAvatar());
        }
        if (!forceUpdate) {
            user.setType(message.getFromUserType());
            //不避免覆盖用户关系，并且消息类型不是 22 或 21，则更新用户关系
            if (!avoidOverwriteUserRelation && message.getType() != MsgType.PHONE_VIDEO
                    && message.getType() != MsgType.PHONE_VOICE) {
                user.setUserRelation(message.getFromUserRelation());
            }
            // Voice and video call messages leave the stored avatar and bubble frames as they are.
            if (message.getType() != MsgType.PHONE_VOICE
                    && message.getType() != MsgType.PHONE_VIDEO) {
                user.setAvatarFrame(message.getFromUserAvatarFrame());
                user.setBubbleFrame(message.getFromUserBubbleFrame());
            }
        }
        saveUser(fillSortKey(user));
    }

    public void saveUserInfo(String userId, String nickName, String avatar) {
        User user = findUser(userId);
        if (user == null) {
            user = new User();
        }
        user.setUserId(userId);
        if (!TextUtils.isEmpty(nickName)) {
            user.setNickName(nickName);
        }
        if (!TextUtils.isEmpty(avatar)) {
            user.setAvatar(avatar);
        }
        saveUser(fillSortKey(user));
    }

    public void saveUsers(List<User> users) {
        userDao.insertOrReplaceInTx(fillSortKeys(users));
    }

    public void saveUsersArray(User... users) {
        userDao.insertOrReplaceInTx(fillSortKeysArray(users));
    }

    /**
     * Copies the account's mobile onto the account owner's user row after the account changed.
     */
    public void onAccountUpdated(String userId) {
        User user = findUser(userId);
        Account account = DatabaseManager.getAccountDao().getAccount();
        // The mobile is copied only when both rows exist and the account belongs to this userId;
        // otherwise nothing is written.
        if (user != null && account != null && userId.equals(account.getUserId())) {
            user.setMobile(account.getMobile());
            updateUser(user);
        }
    }

    public User findUser(String userId) {
        // detachAll empties the DAO's cache of loaded objects, so load reads the current row. This
        // also picks up changes from the raw SQL setters below. It returns null when no row has
        // this id.
        userDao.detachAll();
        return userDao.load(userId);
    }

    public List<User> findAllUsers() {
        return userDao.loadAll();
    }

    public void clearSource(String userId) {
        User user = findUser(userId);
        // Unknown users are ignored. Otherwise source becomes 0 and the row is updated with its
        // sort key refreshed.
        if (user == null) return;
        user.setSource(0);
        DatabaseManager.getUserRepository().updateUser(fillSortKey(user));
    }

    public void updateUser(User user) {
        userDao.update(fillSortKey(user));
    }

    public void updateUsers(List<User> users) {
        userDao.updateInTx(fillSortKeys(users));
    }

    public void setUserBlocked(String userId, boolean blocked) {
        // Stores the flag as "1" or "0". A userId with no row changes nothing, and cached User
        // objects are not updated, which is why findUser detaches first.
        String sql = "UPDATE USER SET " + UserDao.Properties.blocked.columnName + " = ?  WHERE " + UserDao.Properties.userId.columnName + " = ? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{blocked ? "1" : "0", userId});
    }

    public void setUserDnd(String userId, boolean dnd) {
        String sql = "UPDATE USER SET " + UserDao.Properties.dnd.columnName + " = ?  WHERE " + UserDao.Properties.userId.columnName + " = ? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{dnd ? "1" : "0", userId});
    }

    public void setUserFlags(String userId, boolean flag, boolean flag2) {
        // The first flag goes to the dnd column and the second to the blocked column, matching the
        // order of the bound values.
        String sql = "UPDATE USER SET " + UserDao.Properties.dnd.columnName + " = ?, " + UserDao.Properties.blocked.columnName + " = ?  WHERE " + UserDao.Properties.userId.columnName + " = ? ";
        DatabaseManager.getInstance().getDaoSession().getDatabase().execSQL(sql, new String[]{flag ? "1" : "0", flag2 ? "1" : "0", userId});
    }

    public void deleteUser(String userId) {
        userDao.deleteByKey(userId);
    }
}
