/*
 * Binds one conversation's settings screen. initView reads the peer id, creates the presenter,
 * wires the switch listeners and then asks the presenter to load data, which comes back through
 * showContactInfo. The bindingContactInfo flag brackets programmatic switch updates so they are
 * not sent back to the presenter. The secret-friend button calls the server directly through
 * updateSecretFriend and reloads the view on success. Event bus handlers filter shared
 * EventMessage objects by code to show or hide loading, undo the top switch, or close the screen,
 * and the member picker result feeds group creation.
 */
package com.syralia.message.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.RequestException;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.ContactExt;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.presenter.ConversationManagePresenterImpl;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen for one conversation, identified by the "userId" extra. The switches call the
 * presenter, and the presenter pushes state back through onSwitchResult, onToggleResult and
 * showContactInfo.
 */
@Route(path = "/Message/ConversationManageActivity")
public class ConversationManageActivity
        extends BaseActivity<ConversationManagePresenterImpl> {

    /**
     * Request code that pairs the friend picker opened from add_iv with the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_MEMBERS = 13;

    @BindView(R2.id.manage_nodisturb_sb)
    SettingItemView manageNodisturbSb;
    @BindView(R2.id.manage_vibrate_sb)
    SettingItemView manageVibrateSb;
    @BindView(R2.id.manage_mask_sb)
    SettingItemView manageMaskSb;
    @BindView(R2.id.manage_top_sb)
    SettingItemView manageTopSb;
    @BindView(R2.id.my_callshow_tv)
    SettingItemView myCallShowTv;
    @BindView(R2.id.manage_report_tv)
    SettingItemView manageReportTv;

    @BindView(R2.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R2.id.add_iv)
    ImageView addIv;
    @BindView(R2.id.secret_add_delete_friends)
    Button mSecretButton;

    /**
     * Peer id from the userId extra; every presenter call, navigation target and event filter on
     * this screen keys on it.
     */
    private String userId;


    /**
     * avatarUrl and nickName are copied from userInfo in showContactInfo and stay null until a
     * non-null user arrives.
     */
    private String avatarUrl;


    private String nickName;

    /**
     * True only while showContactInfo pushes loaded values into the switches, so the change
     * listeners skip sending those values back to the presenter.
     */
    private boolean bindingContactInfo;


    @Override
    public void initView(Bundle savedInstanceState) {

        // Read first because every listener and handler below passes it on.
        userId = getIntent().getStringExtra("userId");

        // Created before any listener is attached, since each listener calls through this field
        // when it fires.
        presenter = new ConversationManagePresenterImpl(new MessageRemoteModel(), this);
        manageNodisturbSb.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!bindingContactInfo) {
                presenter.setNoDisturb(userId, isChecked);
            }
        });
        manageVibrateSb.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!bindingContactInfo) {
                presenter.setVibrateEnabled(userId, isChecked);
            }
        });
        // Checking asks for confirmation first, while unchecking is sent to the presenter at once.
        manageMaskSb.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (bindingContactInfo) {
                return;
            }
            if (isChecked) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.showTitleRes(R.string.base_add_blacklist).hideList();
                confirmDialog.setDeleteButton(R.string.base_sure, v -> {
                    // Secret contacts get a second warning, and declining it resets the switch
                    // just as cancelling the first dialog does.
                    if (SecretModeHelper.isSecretContact(userId)) {
                        new CommonDialog(this).hideTitle()
                                .setContentRes(R.string.base_secret_friend_be_black_hint)
                                .setPositiveButtonTextAndListener(android.R.string.ok, v1 -> {
                                    presenter.setFriendMasked(userId, isChecked);
                                }).setNegativeButtonTextAndListener(android.R.string.cancel, v1 -> {
                            manageMaskSb.getSwitchButton().setChecked(false);
                        }).show();
                    } else {
                        presenter.setFriendMasked(userId, isChecked);
                    }
                }).setCancelListener(dialog -> {
                    // Resetting re-enters this listener with isChecked false, so the unchecked
                    // branch then sends setFriendMasked(userId, false).
                    manageMaskSb.getSwitchButton().setChecked(false);
                }).show();
            } else {
                presenter.setFriendMasked(userId, isChecked);
            }
        });
        //加入置顶开关的状态。
        manageTopSb.getSwitchButton().setChecked(presenter.isConversationTop(userId));
        // Attached only after the initial setChecked above, so seeding the switch sends no
        // request; showContactInfo never sets this switch, so it needs no bindingContactInfo
        // guard.
        manageTopSb.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                presenter.unmaskFriend(userId);
            } else {
                presenter.maskFriend(userId);
            }
        });
        // Loads contact and user data; the results arrive through showContactInfo.
        presenter.refreshContactView(userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * All three subscribers receive every EventMessage and filter by code; only the two loading
     * codes also require data to equal this peer id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingEvent(EventBusHelper.EventMessage event) {
        if (2085 == event.code) {
            if (userId.equals(event.data)) {
                showLoading();
            }
        } else if (2086 == event.code) {
            if (userId.equals(event.data)) {
                hideLoading();
            }
        } else if (2087 == event.code) {
            hideLoading();
            // Code 2087 carries an Integer: -1 suppresses the toast, and any other value is mapped
            // through RequestException.getMessageRes.
            int resId = (Integer) event.data;
            if (resId != -1) {
                ToastUtils.showToastRes(RequestException.getMessageRes(resId));
            }
            // This code is not filtered by peer id, so the top switch is reverted whichever
            // conversation the event came from.
            manageTopSb.getSwitchButton().revert();
        }
    }

    /**
     * Dispatches on view id; the ids listed here must match those the binding class routes to this
     * method.
     */
    @OnClick({R2.id.manage_clear_tv, R2.id.add_iv, R2.id.avatar_iv, R2.id.manage_report_tv, R2.id.search_content_tv, R2.id.my_callshow_tv, R2.id.manage_chat_background_tv})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.manage_clear_tv) {
            showClearChatDialog();
        } else if (view.getId() == R.id.add_iv) {
            // Passes this peer as filterUserId and launches the picker for a result, which
            // onActivityResult turns into a group.
            Bundle args = new Bundle();
            args.putString("filterUserId", userId);
            args.putBoolean("hasReturn", true);
            args.putBoolean("withSel", true);
            RouteNavigator.openSelectFriend(this, REQUEST_SELECT_MEMBERS, args);
        } else if (view.getId() == R.id.avatar_iv) {
            RouteNavigator.openFriendDetailWithSource(userId,"4");
        } else if (view.getId() == R.id.manage_report_tv) {
            RouteNavigator.openReport(1, userId);
        } else if (view.getId() == R.id.search_content_tv) {
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 10);
            bundle.putString("userId", userId);
            RouteNavigator.openSearchCompositeNoActivity(bundle);
        } else if(view.getId() == R.id.my_callshow_tv){
            RouteNavigator.openCallShowContainerWithUser(0,userId);
        } else if (view.getId() == R.id.manage_chat_background_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("ID",userId);
            bundle.putInt("DATA_TYPE",1);
            RouteNavigator.openChatBackground(1,bundle);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_conversation_manage;
    }

    /**
     * 新增群聊。
     *
     * @param groupName    群聊名称。
     * @param id           群聊ID（创建房间号）。
     * @param selectedList 选中的用户ID列表
     */
    public void onTempGroupCreated(String groupName, String id, ArrayList<String> selectedList) {
        // Opens the new group conversation first, then broadcasts code 3001 and finishes so this
        // screen leaves the back stack.
        RouteNavigator.openConversationWithUsers(
                groupName,
                id,
                "",
                selectedList
        );
        EventBusHelper.post(3001);
        finish();
    }

    /**
     * 清空聊天记录弹出框。
     */
    private void showClearChatDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // Clearing runs only from the confirm button; the presenter performs the deletion.
        confirmDialog.showTitleRes(R.string.message_manage_clear_content).setDeleteButton(R.string.message_manage_clear_sure, v -> presenter.clearChatHistory(userId)).show();

    }

    /**
     * Shown by the secret button when the contact type is not 2; confirming sends type 2 to
     * updateSecretFriend.
     */
    private void showAddSecretFriendDialog(String userName, String userId) {
        new CommonDialog(activity).hideTitle()
                .setContent(String.format(getResources().getString(R.string.base_add_secret_friend), userName))
                .setPositiveButtonTextAndListener(android.R.string.ok, v -> {
                    updateSecretFriend(userId, 2);
                })
                .setNegativeButtonText(android.R.string.cancel)
                .show();
    }

    private void showBlockedHint() {
        new CommonDialog(activity).hideTitle()
                .setContentRes(R.string.base_be_blocked_user_hint)
                .setPositiveButtonText(android.R.string.ok)
                .show();
    }

    /**
     * Shown by the secret button when the contact type is 2; confirming sends type 1 to
     * updateSecretFriend.
     */
    private void showRemoveSecretFriendDialog(String userId) {
        new CommonDialog(activity).hideTitle()
                .setContentRes(R.string.base_remove_secret_friend)
                .setPositiveButtonTextAndListener(android.R.string.ok, v -> {
                    updateSecretFriend(userId, 1);
                })
                .setNegativeButtonText(android.R.string.cancel)
                .show();
    }

    @SuppressLint("CheckResult")
    private void updateSecretFriend(String userId, int type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("friend_id", userId);
        jsonObject.addProperty("type", type);
        showLoading();

        final String dataStr = jsonObject.toString();
        MessageApiHolder.getApi().markFriend(RequestBodyFactory.jsonBody(dataStr))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideLoading();

                    if (result.getCode() == 0) {
                        // On success the server's returned type is stored locally, contact and
                        // avatar observers are notified, and the view is reloaded, which rebuilds
                        // the secret button through showContactInfo.
                        SecretModeHelper.setSecretContactType(userId, result.getData().type);
                        if (type == 2) {
                            ToastUtils.showToastRes(R.string.base_add_secret_friend_success);
                        } else if (type == 1) {
                            ToastUtils.showToastRes(R.string.base_delete_secret_friend_success);
                        }

                        DatabaseManager.getContactDao().notifyContactChanged(activity);
                        DatabaseManager.getAvatarDao().notifyChanged(activity);
                        presenter.refreshContactView(userId);
                    } else if (result.getCode() == 42100) {
                        showBlockedHint();
                    } else {
                        ToastUtils.showToastRes(R.string.base_network_error);
                    }
                }, throwable -> {
                    hideLoading();
                    LogUtils.logInfo(throwable.getMessage());
                    ToastUtils.showToastRes(R.string.base_network_error);
                });

    }

    /**
     * Presenter callback for the no-disturb switch; any exception while updating it is printed and
     * swallowed rather than thrown back to the presenter.
     */
    public void onSwitchResult(boolean isNoDisturb) {
        try {
            manageNodisturbSb.getSwitchButton().setChecked(isNoDisturb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking hides the secret button, but unblocking does not show it again here; only
     * showContactInfo does that.
     */
    public void onToggleResult(boolean blocked) {
        try {
            manageMaskSb.getSwitchButton().setChecked(blocked);
            if (blocked) {
                mSecretButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showContactInfo(Contact contact, User userInfo) {

        // Raised before the first setChecked below and lowered once the last switch is set, so
        // those updates stay local.
        bindingContactInfo = true;
        if (contact != null) {
            // A null parse result leaves the vibrate switch as it was.
            ContactExt contactExt = JsonUtils.fromJson(contact.getExt(), ContactExt.class);
            if (contactExt != null) {
                manageVibrateSb.getSwitchButton().setChecked(contactExt.notification.vibrator);
            }
        }

        // blocked stays false when no user is loaded, which still lets the secret button show if
        // secret mode is on and a contact exists.
        boolean blocked = false;
        if (userInfo != null) {
            manageNodisturbSb.getSwitchButton().setChecked(userInfo.getDnd());
            blocked = userInfo.getBlocked();
            manageMaskSb.getSwitchButton().setChecked(blocked);
        }
        bindingContactInfo = false;

        if (userInfo != null) {
            nickName = userInfo.getNickName();
            avatarUrl = userInfo.getAvatar();

            ImageLoader.loadAvatar(this, avatarUrl, R.drawable.default_avatar, avatarIv);
        }

        // The button needs secret mode on, an unblocked peer and a contact, and contact type 2
        // turns it into the remove action. The click listener is replaced on each call, so the
        // latest loaded state decides which dialog opens.
        if (SecretModeHelper.isSecretModeOn() && !blocked && contact != null) {
            mSecretButton.setVisibility(View.VISIBLE);
            if (contact.getType() == 2) {
                mSecretButton.setText(R.string.base_remove_secret_friend_text);
                mSecretButton.setOnClickListener(v -> {
                    showRemoveSecretFriendDialog(userId);
                });
            } else {
                mSecretButton.setText(R.string.add_secret_friends);
                mSecretButton.setOnClickListener(v -> {
                    // Falls back to an empty name in the dialog text when no user was loaded.
                    showAddSecretFriendDialog(userInfo != null? userInfo.getName(): "", userId);
                });
            }
        } else {
            mSecretButton.setVisibility(View.GONE);
        }

        // Special contacts (official and system accounts) get no add-member or call-show entry.
        if (MessageUtils.isSpecialContact(userId)) {
            addIv.setVisibility(View.GONE);
            myCallShowTv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored.
        if (REQUEST_SELECT_MEMBERS == requestCode && Activity.RESULT_OK == resultCode) {
            ArrayList<String> selectedList = data.getStringArrayListExtra("userIds");
            // Puts this peer first, so size > 1 means at least one friend was picked; for example,
            // ["a"] becomes [userId, "a"] with size 2 and a group is created, while an empty pick
            // gives size 1 and nothing happens.
            selectedList.add(0, userId);
            if (selectedList.size() > 1) {
                // 加群
                presenter.createTempGroup(selectedList);
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFriend(EventBusHelper.EventMessage msg) {
        // Code 70 closes the screen whatever its data.
        if (70 == msg.code) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretModeSwitch(EventBusHelper.EventMessage message) {
        // Code 33 closes the screen only when this peer is a secret contact.
        if (33 == message.code) {
            if (SecretModeHelper.isSecretContact(userId)) {
                finish();
            }
        }
    }

    /**
     * Returns null, so this screen supplies no title text.
     */
    public String getTitleText() {
        return null;
    }

}
