/*
 * Merges a server user profile into the local User row and the tables that depend on it.
 * saveUserInfo loads or creates the row and first runs isUserChanged against the stored values,
 * then copies fields over. Some fields are copied only when the server value is non-empty or
 * non-zero, and the change checks skip the same cases. The user row is written and dependents are
 * notified only when a change was found. Other users' contact menus are also updated, while the
 * signed-in user's account ext is rewritten under a lock and event 51 is posted on change.
 * filterNewOfficials returns the official accounts that have no contact row yet.
 */
package com.syralia.contact.helper;

import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.ServiceOfficial;
import com.syralia.base.storage.AppPreferences;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.beanextra.ContactExt;
import com.syralia.database.beanextra.Frame;
import com.syralia.database.utils.PinyinSortUtil;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.method.AgencyRouter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class UserInfoSync {

    /**
     * 处理官方帐号列表
     *
     * @param officialList 原始官方帐号列表
     * @return 新添加的官方帐号列表
     */
    public static List<ServiceOfficial> filterNewOfficials(List<ServiceOfficial> officialList) {
        // Null or empty input returns a new empty list without querying the database.
        if (officialList == null || officialList.isEmpty()) {
            return new ArrayList<>();
        }

        // blockingGet runs the whole chain on the calling thread, doing one contact lookup per
        // official and keeping input order.
        List<ServiceOfficial> newOfficialList = Observable.fromIterable(officialList)
            .filter(official -> {
                // 如果数据库不存在这个联系人，则认为是新的官方帐号
                Contact contact = DatabaseManager.getContactDao().loadContact(official.getUserId(), false);
                return contact == null;
            })
            .toList()
            .blockingGet();

        return newOfficialList;
    }

    /***
     * 比较的值是否发生了变化
     * @param obj1 值1
     * @param obj2 值2
     * @param isAllowNull 是否包含null的逻辑
     * @return true:变化了，false:没有变化
     */
    private static boolean isValueChanged(Object obj1, Object obj2, boolean isAllowNull) {
        // 默认返回false
        if (obj1 == null && !isAllowNull) {
            // If the server value is null and nulls are not allowed, no change is reported
            // whatever is stored. This matches saveUserInfo, which keeps the stored value when the
            // server sends nothing for these fields.
            return false;
        }
        // 都为空视为没有变化
        if (obj1 == null && obj2 == null) {
            return false;
        }
        // 空不一致
        if ((obj1 != null && obj2 == null) || (obj1 == null && obj2 != null)) {
            return true;
        }
        // 2个数据变化内容
        if (!JsonUtils.toJson(obj1).equals(JsonUtils.toJson(obj2))) {
            // Non-null values are compared by their JSON text, so two separate lists with equal
            // items count as unchanged.
            return true;
        }
        return false;
    }

    /**
     * 检测 皮肤是否发生了变化
     */

    private static boolean isSkinChanged(ResponseUserInfo respUser, User user) {
        // 皮肤没有变化而且皮肤ID已经设置
        if (respUser.getSkin() != null && user.getMySkinId() != 0 && user.getMySkinId() == respUser.getSkin().getId()) {
            return false;
        }
        // 只要有一方存在皮肤数据就说明发生变化了
        if (respUser.getSkin() != null || user.getMySkinId() != 0) {
            // A change is reported when only one side has a skin or when both have different ids.
            // For example, stored 0 with server skin 3 is true, stored 3 with no server skin is
            // true, and neither is false.
            return true;
        }

        return false;
    }

    /**
     * 检测前端用户数据是否发生改变
     */
    private static boolean isUserChanged(boolean isAccount, ResponseUserInfo respUser,
                                         User user) {
        // 如果数据没有保存则表示是新的联系人
        if (TextUtils.isEmpty(user.getUserId())) {
            // A row without a stored user id counts as new, and therefore as changed.
            return true;
        }
        // 因为性别会传过来，如果传过来的和保存的不相同说明更新了
        if (respUser.getGender() != user.getGender()) {
            return true;
        }

        if (isValueChanged(respUser.getSignature(), user.getSignature(), true)) {
            return true;
        }

        if (isValueChanged(respUser.getNickName(), user.getNickName(), false)) {
            return true;
        }

        if (isValueChanged(respUser.getUsername(), user.getUserName(), false)) {
            return true;
        }
        if (isValueChanged(respUser.getAvatar(), user.getAvatar(), true)) {
            return true;
        }
        if (isValueChanged(respUser.getPicture(), user.getPicture(), true)) {
            return true;
        }
        if (isValueChanged(respUser.getArea(), user.getArea(), false)) {
            return true;
        }
        if (isValueChanged(respUser.getTag(), user.getTags(), true)) {
            return true;
        }
        if (isValueChanged(respUser.getPersonalImage(), user.getPersonalImage(), true)) {
            return true;
        }
        if (isValueChanged(respUser.getAudioSignature(), user.getAudioSignature(), true)) {
            return true;
        }
        if (respUser.getAudioSignatureDuration() != user.getAudioSignatureDuration()) {
            return true;
        }
        if (isValueChanged(respUser.getBirthday(), user.getBirthday(), false)) {
            return true;
        }

        if (isValueChanged(respUser.getHometown(), user.getHometown(), false)) {
            return true;
        }
        if (isValueChanged(respUser.getHometownName(), user.getHometownName(), false)) {
            return true;
        }
        if (isValueChanged(respUser.getRegion(), user.getRegion(), false)) {
            return true;
        }
        // A server age of 0 is ignored, matching saveUserInfo, which copies only a non-zero age;
        // friend mode below follows the same rule.
        if (respUser.getAge() != user.getAge() && respUser.getAge() != 0) {
            return true;
        }
        if (respUser.getFriendMode() != user.getFriendMode() && respUser.getFriendMode() != 0) {
            return true;
        }

        if (respUser.getAvatarStatus() != user.getAvatarStatus()) {
            return true;
        }
        if (respUser.getStrangerGiftMode() != user.getStrangerGiftMode()) {
            return true;
        }
        // A missing frame counts as 0, the same id that updateAvatarFrames stores when there is no
        // frame.
        if (isValueChanged(frameId(respUser.getAvatarFrame()), user.getAvatarFrame(), true)) {
            return true;
        }
        if (isValueChanged(frameId(respUser.getBubbleFrame()), user.getBubbleFrame(), true)) {
            return true;
        }
        if (isSkinChanged(respUser, user)) {
            return true;
        }

        // 如果是空间主人
        if (isAccount) {
            // For the signed-in user, type, introduction, QR code, relation and blocked state are
            // not compared, because saveUserInfo sets them only for other users.
            return false;
        }

        if (respUser.getType() != user.getType()) {
            return true;
        }

        if (isValueChanged(respUser.getIntroduction(), user.getIntroduction(), true)) {
            return true;
        }
        if (isValueChanged(respUser.getQrcode(), user.getQrCode(), false)) {
            return true;
        }
        if (respUser.getUserRelation() != user.getUserRelation()) {
            return true;
        }
        if (respUser.isBlocked() != user.getBlocked()) {
            return true;
        }

        return false;
    }

    public static User toUser(ResponseUserInfo responseUser) {
        // Always saves the profile as another user's profile.
        return saveUserInfo(responseUser, false);
    }

    /**
     * 保存用户信息
     *
     * @param isMine       是否是我的个人信息,true是获取自己的信息
     */
    public static User saveUserInfo(ResponseUserInfo responseUser, boolean isMine) {
        // isMine stays true only when the caller passed true and the id matches the signed-in
        // user, ignoring case.
        isMine &= responseUser.getUserId().equalsIgnoreCase(AppPreferences.getInstance().getNowUserId());

        User user = DatabaseManager.getUserRepository().findUser(responseUser.getUserId());

        if (user == null) {
            user = new User();
        }

        // This must run before the setters below, which overwrite the very row being compared.
        boolean isUserChanged = isUserChanged(isMine, responseUser, user);

        user.setUserId(responseUser.getUserId());
        String nickName = responseUser.getNickName();
        //特殊处理传送助手
        if ("99999".equals(user.getUserId())) {
            nickName = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.transfer_assistant);
        }
        // Empty names keep the stored value, while avatar, picture, signature, tags and similar
        // fields below are overwritten even with null.
        if (!TextUtils.isEmpty(nickName)) {
            user.setNickName(nickName);
        }
        if (!TextUtils.isEmpty(responseUser.getUsername())) {
            user.setUserName(responseUser.getUsername());
        }

        user.setAvatar(responseUser.getAvatar());
        user.setGender(responseUser.getGender());
        user.setPicture(responseUser.getPicture());
        user.setSignature(responseUser.getSignature());
        if (!TextUtils.isEmpty(responseUser.getArea())) {
            user.setArea(responseUser.getArea());
        }
        user.setTags(responseUser.getTag());
        user.setPersonalImage(responseUser.getPersonalImage());
        user.setAudioSignature(responseUser.getAudioSignature());
        user.setAudioSignatureDuration(responseUser.getAudioSignatureDuration());

        if (!TextUtils.isEmpty(responseUser.getBirthday())) {
            user.setBirthday(responseUser.getBirthday());
        }
        if (!TextUtils.isEmpty(responseUser.getHometown())) {
            user.setHometown(responseUser.getHometown());
        }
        if (!TextUtils.isEmpty(responseUser.getHometownName())) {
            user.setHometownName(responseUser.getHometownName());
        }
        if (!TextUtils.isEmpty(responseUser.getRegion())) {
            user.setRegion(responseUser.getRegion());
        }
        if (responseUser.getAge() != 0) {
            user.setAge(responseUser.getAge());
        }
        user.setAvatarStatus(responseUser.getAvatarStatus());
        user.setStrangerGiftMode(responseUser.getStrangerGiftMode());
        updateAvatarFrames(user, responseUser.getAvatarFrame(), responseUser.getBubbleFrame());

        if (responseUser.getFriendMode() != 0) {
            user.setFriendMode(responseUser.getFriendMode());
        }

        if (responseUser.getSkin() != null) {
            user.setMySkinId(responseUser.getSkin().getId());
        } else {
            // When the server sends no skin, the stored skin id is reset to 0.
            user.setMySkinId(0);
        }

        if (!isMine) {
            user.setType(responseUser.getType());
            user.setIntroduction(responseUser.getIntroduction());

            if (!TextUtils.isEmpty(responseUser.getQrcode())) {
                user.setQrCode(responseUser.getQrcode());
            }
            user.setUserRelation(responseUser.getUserRelation());
            user.setBlocked(responseUser.isBlocked());
        }

        // 如果用户数据发生变化，则进行更新
        if (isUserChanged) {
            // The sort key uses the first letter of the real name if one is set, otherwise the
            // nickname. That same name feeds the avatar table.
            String roleName = user.getNickName();
            if (!TextUtils.isEmpty(user.getRealName())) {
                roleName = user.getRealName();
            }
            user.setSortKey(PinyinSortUtil.getInstance().firstLetter(roleName));
            DatabaseManager.getUserRepository().saveUser(user);

            DatabaseManager.getAvatarDao().updateNameAndAvatar(BaseApplication.getAppContext(), user.getUserId(), roleName, user.getAvatar());
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
        }

        if (!isMine) {
            boolean isContactChanged = false;
            // Menus are written only when the server sends a non-empty list. A contact with no
            // stored ext gets a default ContactExt before the menus are set.
            Contact contact = DatabaseManager.getContactDao().loadDetachedContact(responseUser.getUserId());
            if (contact != null) {
                ContactExt contactExt = JsonUtils.fromJson(contact.getExt(), ContactExt.class);
                if (contactExt == null) {
                    contactExt = new ContactExt(false, new ContactExt.Notification(false));
                }

                if (responseUser.getMenus() != null && !responseUser.getMenus().isEmpty()) {
                    contactExt.menus = responseUser.getMenus();
                    contact.setExt(JsonUtils.toJson(contactExt));
                    isContactChanged = true;
                }
            }

            if (isContactChanged) {
                DatabaseManager.getContactDao().updateContact(contact);
                DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
                DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
            }
        }

        if (isMine) {
            AppPreferences.getInstance().setMineAvatar(responseUser.getAvatar());

            // The account row is assumed to exist for the signed-in user.
            // The account ext is read, changed and written back as one step, as the notification settings save it.
            synchronized (AccountExt.class) {
                Account account = DatabaseManager.getAccountDao().getAccount();
                account.setFriendMode(responseUser.getFriendMode());
                AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
                if (accountExt == null) {
                    accountExt = new AccountExt();
                }

                // 消息免打扰设置
                accountExt.notification.enabled = responseUser.getDndMode() == 0;
                accountExt.notification.msgDetail = responseUser.getNotificationMode() == 1;
                // 当前已经保存访问屏蔽陌生人的设置
                accountExt.strangerLimited = responseUser.getMoment() != null && responseUser.getMoment().getStrangerLimited();

                if (responseUser.getCrony() != null) {
                    // Without crony data, the previously stored secretPassword is kept.
                    accountExt.secretPassword = responseUser.getCrony().getPasswordHash();
                }

                accountExt.mateMode = responseUser.getMateMode();

                account.setExt(JsonUtils.toJson(accountExt));
                DatabaseManager.getAccountDao().updateAccount(account);
            }

            // For the signed-in user, the row is saved on every call, whether or not a change was
            // found.
            DatabaseManager.getUserRepository().saveUser(user);

            // 如果用户数据发生变化，则 进行更新
            if (isUserChanged) {
                EventBusHelper.post(51, responseUser);
            }
        }

        // Runs for every saved user, for both other users and the signed-in account.
        AgencyRouter.removeContact(user.getUserId());
        return user;
    }

    private static long frameId(Frame frame) {
        return frame == null ? 0L : frame.getSourceId();
    }

    private static void updateAvatarFrames(User user, Frame avatarFrame, Frame bubbleFrame) {
        long avatarFrameId = 0;
        if (avatarFrame != null) {
            avatarFrameId = avatarFrame.getSourceId();
            long time = avatarFrame.getExpireTimestamp();
            // The frame id and its expiry are recorded in the group store, passing 2 for the
            // avatar frame and 1 for the bubble frame below.
            DatabaseManager.getGroupStore().updateProduction(avatarFrameId, 2, time);
        }
        // With no frame, the stored id resets to 0.
        user.setAvatarFrame(avatarFrameId);

        long bubbleFrameId = 0;
        if (bubbleFrame != null) {
            bubbleFrameId = bubbleFrame.getSourceId();
            long time = bubbleFrame.getExpireTimestamp();
            DatabaseManager.getGroupStore().updateProduction(bubbleFrameId, 1, time);
        }
        user.setBubbleFrame(bubbleFrameId);
    }
}
