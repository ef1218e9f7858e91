/*
 * Presenter behind ConversationManageActivity for one member's contact settings and for creating a
 * temporary group. Mask and do-not-disturb changes go to the server through MessageRemoteModel on
 * an io thread and return on the main thread. Only on success are they written to the local user
 * and contact records, after which contact observers are notified and loading is hidden.
 * Vibration, clearing history and temporary groups touch only the local database or the routers.
 * Each server call stores its subscription in the inherited pendingDisposable, replacing the
 * previous one.
 */
package com.syralia.message.presenter;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.ClockSync;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.Group;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.ContactExt;
import com.syralia.database.DatabaseManager;
import com.syralia.database.constants.MsgType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.message.R;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.mvp.ui.activity.ConversationManageActivity;
import com.syralia.remote.util.MessageHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ConversationManagePresenterImpl extends MvpContract.BasePresenter2<MessageRemoteModel, ConversationManageActivity> {

    public ConversationManagePresenterImpl(MessageRemoteModel model, ConversationManageActivity view) {
        super(model, view);
    }

    /**
     * unmaskFriend and maskFriend differ only in the last flag passed to
     * RouteNavigator.sendCancelTopConversation.
     */
    public void unmaskFriend(String member) {
        RouteNavigator.sendCancelTopConversation(0, member, 1, false);
    }

    public void maskFriend(String member) {
        RouteNavigator.sendCancelTopConversation(0, member, 1, true);
    }

    public void setTopConversation(String member) {
        RouteNavigator.sendDeleteConversation(0, member, 1);
    }

    /**
     * Reads the top flag from the local conversation store, using the same type value 1 as every
     * member lookup in this class.
     */
    public boolean isConversationTop(String member) {
        return DatabaseManager.getAvatarDao().isTop(member, 1);
    }

    /**
     * Shows loading, then calls getSyncToken when masking or queryStatus when unmasking. Success
     * applies the state locally via applyMaskState. A failed response or an error tells the view
     * the opposite of the requested state: false after a failed mask, true after a failed unmask.
     */
    public void setFriendMasked(String member, boolean isMask) {
        view.showLoading();
        if (isMask) {
            pendingDisposable = model.getSyncToken(member).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (data.isSuccess()) {
                            LogUtils.logDebug("maskFriend success");
                            applyMaskState(member, true);
                        } else {
                            view.onToggleResult(false);
                        }
                        hideManageView();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        view.onToggleResult(false);
                        hideManageView();
                    });

            // Runs right after subscribing, without waiting for the server: a conversation whose
            // top flag is set gets a cancel-top request with the flag true.
            Conversation conversation = DatabaseManager.getAvatarDao().getConversation(member, 1);
            if (conversation != null && conversation.isTop()) {
                RouteNavigator.sendCancelTopConversation(0, member, 1, true);
            }
        } else {
            pendingDisposable = model.queryStatus(member).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (data.isSuccess()) {
                            LogUtils.logDebug("unMaskFriend success");
                            applyMaskState(member, false);
                        } else {
                            view.onToggleResult(true);
                        }
                        hideManageView();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        view.onToggleResult(true);
                        hideManageView();
                    });
        }
    }

    /**
     * Null-checks view before hiding loading; every server callback in this class ends here.
     */
    private void hideManageView() {
        if (view == null) {
            return;
        }

        view.hideLoading();
    }

    /**
     * Sets the local user's blocked flag, and when masking also sets the contact type to 1. The
     * contact is saved even when unmasking, with its type unchanged. Observers are notified before
     * the view refreshes, and showContactInfo may receive null for a missing contact or user.
     */
    private void applyMaskState(String member, boolean isMask) {
        User user = DatabaseManager.getUserRepository().findUser(member);
        if (user != null) {
            user.setBlocked(isMask);
            DatabaseManager.getUserRepository().updateUser(user);
        }

        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(member);
        if (contact != null) {
            if (isMask) {
                contact.setType(1);
            }
            DatabaseManager.getContactDao().updateContact(contact);
        }
        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());

        if (view != null) {
            view.showContactInfo(contact, user);
        }
    }

    /**
     * Sends {"friend_id": member, "dnd_mode": 1 or 0} through getRemarkFriend, with 1 for
     * isNoDistrub true. Both branches make the same request. They differ only in the logged text,
     * the state applied on success and the value reported on failure, which is the opposite of the
     * requested state.
     */
    public void setNoDisturb(String member, boolean isNoDistrub) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("friend_id", member);
        jsonObject.addProperty("dnd_mode", isNoDistrub ? 1 : 0);
        view.showLoading();
        if (isNoDistrub) {
            pendingDisposable = model.getRemarkFriend(jsonObject.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (data.isSuccess()) {
                            LogUtils.logDebug("setNodistrub success");
                            applyDndState(member, true);
                        } else if (view != null) {
                            view.onSwitchResult(false);
                        }
                        hideManageView();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        if (view != null) {
                            view.onSwitchResult(false);
                        }
                        hideManageView();
                    }
            );
        } else {
            pendingDisposable = model.getRemarkFriend(jsonObject.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (data.isSuccess()) {
                            LogUtils.logDebug("unsetNoDistrub success");
                            applyDndState(member, false);
                        } else if (view != null) {
                            view.onSwitchResult(true);
                        }
                        hideManageView();
                    }, e -> {
                        LogUtils.logInfo(e.getMessage());
                        if (view != null) {
                            view.onSwitchResult(true);
                        }
                        hideManageView();
                    }
            );
        }
    }

    /**
     * Only the user's dnd flag changes locally; the contact row stays as is, but contact observers
     * are still notified.
     */
    private void applyDndState(String member, boolean isNoDistrub) {
        User user = DatabaseManager.getUserRepository().findUser(member);
        if (user != null) {
            user.setDnd(isNoDistrub);
            DatabaseManager.getUserRepository().updateUser(user);
        }

        DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext());
    }

    private void clearBlockedContact(String member) {
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(member);
        contact.setType(1);
        DatabaseManager.getContactDao().updateContact(contact);
        refreshContactView(member);
    }

    /**
     * Reloads contact and user from the database and pushes both to the view; either may be null
     * if not stored, and the view must be attached.
     */
    public void refreshContactView(String member) {
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(member);
        User user = DatabaseManager.getUserRepository().findUser(member);
        view.showContactInfo(contact, user);
    }


    /**
     * 设置或取消震动
     */
    public void setVibrateEnabled(String member, boolean isVibrateEnabled) {
        // The contact must exist and its ext must parse into a ContactExt with a non-null
        // notification, since none of these are checked. The ext JSON is parsed, one field is
        // changed, and it is written back whole.
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(member);
        ContactExt contactExt = JsonUtils.fromJson(contact.getExt(), ContactExt.class);
        contactExt.notification.vibrator = isVibrateEnabled;
        contact.setExt(JsonUtils.toJson(contactExt));
        DatabaseManager.getContactDao().updateContact(contact);
        DatabaseManager.getContactDao().notifyContactChanged(view);
    }

    /**
     * Clears the chat with member on this device: its messages go, and the conversation stays in
     * the list without unread messages.
     */
    public void clearChatHistory(String member) {
        // Messages are deleted before the unread reset, and notifyChanged runs last so listeners
        // see both changes.
        DatabaseManager.getProfileDao().deleteByUser(member);
        DatabaseManager.getAvatarDao().clearUnread(member, 1);
        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
    }

    /**
     * 创建临时群
     */
    public void createTempGroup(ArrayList<String> checkPerson) {

        // Builds the whole group locally: the Group row, a membership for the current user with
        // flag true and for each chosen person with flag false, a type-2 conversation with zero
        // unread, and a system text message with the room hint. The id "temp" plus ClockSync's
        // now() is reused as the conversation's messageId and every membership's group id.
        // Duplicates in checkPerson are counted and added once per occurrence. view.getResources()
        // requires an attached view.
        Group group = new Group();
        //设置团队名称
        final String groupName = buildGroupName(checkPerson);

        group.setGroupName(groupName);
        group.setTemporary(true);
        group.setGroupId("temp" + ClockSync.getInstance().now());
        group.setIcon("");
        // The total counts the chosen people plus the current user added below.
        group.setTotalUser(checkPerson.size() + 1);
        DatabaseManager.getRecordDao().insert(group);
        //将当前人与选择的联系人添加到联系表中
        DatabaseManager.getTagDao().addMember(group.getGroupId(), true, AppPreferences.getInstance().getNowUserId());
        for (String member : checkPerson) {
            DatabaseManager.getTagDao().addMember(group.getGroupId(), false, member);
        }

        //新增会话
        Conversation conversation = new Conversation();
        conversation.setIcon("");
        conversation.setMessageId(group.getGroupId());
        conversation.setName(group.getGroupName());
        conversation.setMessageType(2);
        conversation.setTimestamp(ClockSync.getInstance().now());
        conversation.setUnread(0);
        conversation.setContent(view.getResources().getString(R.string.message_list_room_hint));
        DatabaseManager.getAvatarDao().save(conversation);
        AgencyRouter.startContactTaskForName(group.getGroupId());

        GroupMessage groupMessage = MessageHelper.createGroupMessageNow(group.getGroupId());
        groupMessage.setType(MsgType.SYS_TEXT);
        groupMessage.setContent(view.getResources().getString(R.string.message_list_room_hint));
        DatabaseManager.getLogDao().saveIfNewer(groupMessage);
        DatabaseManager.getLogDao().notifyChanged(view);
        // The view receives the id, the possibly truncated name and the original selection list.
        view.onTempGroupCreated(group.getGroupId(), groupName, checkPerson);
    }


    /**
     * 构建群聊标题
     */
    private String buildGroupName(ArrayList<String> checkPerson) {
        // Starts with the current user's nickname, so that user must exist locally, then appends
        // "、" and each found member's nickname; an unknown member still adds the separator. The
        // loop stops once the text passes 15 chars, and the result is cut to 15. Example: an own
        // name of 9 chars and a first member of 8 give 18 chars. The loop then breaks before the
        // second member, and cutting leaves the own name, the separator and 5 chars of that
        // member.
        StringBuilder builder = new StringBuilder();
        String nowUserId = AppPreferences.getInstance().getNowUserId();
        builder.append(DatabaseManager.getUserRepository().findUser(nowUserId).getNickName());
        for (String member : checkPerson) {
            // 超过15个字符时不再追加
            if (builder.length() > 15) {
                break;
            }
            builder.append("、");
            User user = DatabaseManager.getUserRepository().findUser(member);
            if (user != null){
                builder.append(user.getNickName());
            }
        }
        if (builder.length() > 15) {
            builder.delete(15, builder.length());
        }
        return builder.toString();
    }

}
