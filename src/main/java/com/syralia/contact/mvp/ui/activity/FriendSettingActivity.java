/*
 * A settings screen for one friend: set a remark, recommend the friend as a contact card, open
 * call show, report, two feed-visibility switches, a block switch, and an add/remove secret friend
 * button. initView reads the friend's id, finishes if it is empty, builds the presenter, attaches
 * the switch listeners and then calls loadFriendInfo. loadFriendInfo reads the stored User and
 * Contact to set the switch states, decide which items are visible and set up the secret button.
 * Switch listeners undo the tap and pass the request to the presenter. The public set*Checked
 * methods move switches through setSwitch, which does not fire the listeners. A main-thread event
 * handler closes the page after a secret mode change if the friend is now a secret contact.
 */
package com.syralia.contact.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.presenter.FriendSettingPresenter;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.router.navigation.RouteNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友信息设置(设置备注，推荐，举报)
 *
 * @classname FriendSettingActivity
 */
public class FriendSettingActivity extends BaseActivity<FriendSettingPresenter> {
    /**
     * Bound from R2 ids by the generated FriendSettingActivity_ViewBinding before initView runs.
     */
    @BindView(R2.id.item_remark)
    SettingItemView itemRemark;

    @BindView(R2.id.item_callshow)
    SettingItemView itemCallShow;
    @BindView(R2.id.item_recommend)
    SettingItemView itemRecommend;

    @BindView(R2.id.item_invisable)
    SettingItemView itemInvisible;

    @BindView(R2.id.item_nolook)
    SettingItemView itemNoLook;

    @BindView(R2.id.item_mask)
    SettingItemView itemMask;

    @BindView(R2.id.item_report)
    SettingItemView itemReport;

    @BindView(R2.id.secret_add_delete_friends)
    Button mSecretButton;
    /**
     * friendId comes from the intent in initView; nickName, avatar and userName stay null until
     * loadFriendInfo finds the user.
     */
    private String friendId;
    private String nickName;
    private String avatar;
    private String userName;
    /**
     * Computed in loadFriendInfo and read by the block switch listener to refuse the change.
     */
    private boolean isSecretFriend;

    /**
     * Filter extras for the recent-friend picker: two flags set true and friendId under
     * "filterUserId".
     */
    private Bundle createFilterBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRoom", true);
        bundle.putBoolean("withSel", true);
        bundle.putString("filterUserId", friendId);
        return bundle;
    }

    /**
     * Builds the user card shared by the recommend action from the fields filled in
     * loadFriendInfo; they are null if the user was not found.
     */
    private Bundle createCardBundle() {
        UserExtra extra = new UserExtra();
        extra.setUserName(userName);
        // Both the extra and the card carry type 1, the user type noted beside them.
        extra.setType(1); // User type extra
        CardMessage cardMessage = new CardMessage();
        cardMessage.setAvatar(avatar);
        cardMessage.setId(friendId);
        cardMessage.setType(1); // user type
        cardMessage.setName(nickName);
        String json = JsonUtils.toJson(extra);
        // The extra is stored as the bytes of its JSON text in the platform default charset, which
        // is UTF-8 on Android.
        cardMessage.setExtra(json.getBytes());
        Bundle bundle = new Bundle();
        bundle.putParcelable("cardMessage", cardMessage);
        bundle.putString("cardName", nickName);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_contact_setting;
    }

        public boolean hasToolbar() {
        return true;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * 添加用户到秘密好友
     */
    private void showAddSecretFriendDialog(String name, String userId) {
        // The friend's display name is put into the resource's format placeholder.
        String content = String.format(getResources().getString(R.string.base_add_secret_friend), name);
        new CommonDialog(context).hideTitle()
                .setContent(content)
                .setPositiveButtonTextAndListener(android.R.string.ok, v -> {
                    // Passes 2, the same contact type that loadFriendInfo reads as secret; the
                    // remove dialog passes 1.
                    presenter.setSecretFriend(userId, 2);
                })
                .setNegativeButtonText(android.R.string.cancel)
                .show();
    }

    /**
     * 取消秘密好友的确认状态
     * */
    private void showRemoveSecretFriendDialog(String userId) {
        new CommonDialog(context).hideTitle()
                .setContentRes(R.string.base_remove_secret_friend)
                .setPositiveButtonTextAndListener(android.R.string.ok, v -> {
                    presenter.setSecretFriend(userId, 1);
                })
                .setNegativeButtonText(android.R.string.cancel)
                .show();
    }

    /**
     * Refreshes the whole screen from the local database; if the user is not stored it returns
     * early, so the layout's default visibilities and switch states stay as they are.
     */
    public void loadFriendInfo() {
        User friendInfo = DatabaseManager.getUserRepository().findUser(friendId);
        if (friendInfo == null) return;

        nickName = friendInfo.getNickName();
        avatar = friendInfo.getAvatar();
        userName = friendInfo.getUserName();
        // Falls back to "kh" plus the id when no user name is stored, e.g. friendId "42" gives
        // "kh42".
        if (TextUtils.isEmpty(userName)) {
            userName = "kh" + friendId;
        }
        // Index 0 drives the invisible switch and index 1 the no-look switch; setSwitch changes
        // them without running the listeners attached in initView.
        boolean[] settings = presenter.getMomentSettings(friendId);
        setSwitch(itemInvisible, settings[0]);
        setSwitch(itemNoLook, settings[1]);
        setSwitch(itemMask, friendInfo.getBlocked());

        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(friendId);

        // Relation 2 sets isForeignFriend and relation 1 sets isSubscribe; any other value sets
        // neither.
        boolean isForeignFriend = friendInfo.getUserRelation() == 2;
        boolean isSubscribe = friendInfo.getUserRelation() == 1;
        // A contact of type 2 counts as secret here only while secret mode is off.
        isSecretFriend =
                contact != null && 2 == contact.getType() && !SecretModeHelper.isSecretModeOn();
        // For example, relation 2 and not secret leaves hide false and shows every item. Relation
        // 1 shows remark and recommend but hides no-look, invisible and call show. Relation 0
        // hides all of these. The block item is always shown.
        boolean hide = isSecretFriend || !(isForeignFriend || isSubscribe);
        boolean isMask = friendInfo.getBlocked();
        itemRemark.setVisibility(hide ? View.GONE : View.VISIBLE);
        itemRecommend.setVisibility(hide ? View.GONE : View.VISIBLE);
        itemNoLook.setVisibility(!hide && !isSubscribe ? View.VISIBLE : View.GONE);
        itemInvisible.setVisibility(!hide && !isSubscribe ? View.VISIBLE : View.GONE);
        itemCallShow.setVisibility(!hide && !isSubscribe ? View.VISIBLE : View.GONE);
        itemMask.setVisibility(View.VISIBLE);

        // Hidden by default. It is shown only for relation 1 or 2, when the friend is not blocked
        // and secret mode is on.
        mSecretButton.setVisibility(View.GONE);

        if ((isForeignFriend || isSubscribe) && !isMask && SecretModeHelper.isSecretModeOn()) {
            mSecretButton.setVisibility(View.VISIBLE);
            // Reloads the contact to choose the label and action; each call replaces the button's
            // click listener, so repeated loads do not stack handlers.
            contact = DatabaseManager.getContactDao().loadDetachedContact(friendId);

            if (contact != null && contact.getType() == 2) {
                mSecretButton.setText(R.string.base_remove_secret_friend_text);
                mSecretButton.setOnClickListener(v -> showRemoveSecretFriendDialog(friendId));
            } else {
                mSecretButton.setText(R.string.add_secret_friends);
                mSecretButton.setOnClickListener(v -> showAddSecretFriendDialog(friendInfo.getName(), friendId));
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without a "userId" extra the page finishes and returns before the presenter and
        // listeners exist, since all of them need friendId.
        friendId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(friendId)) {
            finish();
            return;
        }

        // The presenter must be set before loadFriendInfo, which calls
        // presenter.getMomentSettings.
        this.presenter = new FriendSettingPresenter(new ContactRepository(), this);

        // 限制不让他看的朋友
        itemNoLook.getSwitchButton().setOnCheckedChangeListener((button, checked) -> {
            // Puts the switch back at once, so a tap alone does not change what is shown. The
            // presenter is then asked to apply the requested state.
            itemNoLook.setChecked(!checked);
            if (checked) {
                presenter.limitMomentsToFriend(friendId);
            } else {
                presenter.unlimitMomentsToFriend(friendId);
            }
        });

        // 不看我朋友圈的朋友
        itemInvisible.getSwitchButton().setOnCheckedChangeListener((button, checked) -> {
            itemInvisible.setChecked(!checked);
            if (checked) {
                presenter.hideMomentsFromFriend(friendId);
            } else {
                presenter.unhideMomentsFromFriend(friendId);
            }
        });

        // 黑名单
        itemMask.getSwitchButton().setOnCheckedChangeListener((button, checked) -> {
            // Also undoes the tap first. While secret mode is off and this friend is secret, the
            // change is refused with a toast.
            itemMask.setChecked(!checked);
            if (!SecretModeHelper.isSecretModeOn() && isSecretFriend) {
                showToast(R.string.system_busy_retry_later);
                return;
            }
            // Blocking asks for confirmation. For a secret contact a second dialog warns before
            // blockUser is called. Unblocking runs at once with no dialog.
            if (checked) {
                ConfirmDialog dialog = new ConfirmDialog(this)
                        .setContent(R.string.add_blocklist_tip)
                        .hideTitle()
                        .setPositiveButton(R.string.base_sure, cv -> {
                            if (SecretModeHelper.isSecretContact(friendId)) {
                                new CommonDialog(this)
                                        .hideTitle()
                                        .setContentRes(R.string.base_secret_friend_be_black_hint)
                                        .setPositiveButtonTextAndListener(android.R.string.ok, v -> presenter.blockUser(friendId))
                                        .setNegativeButtonText(android.R.string.cancel)
                                        .show();

                            } else {
                                presenter.blockUser(friendId);
                            }
                        });
                dialog.show();
            } else {
                presenter.unblockUser(friendId);
            }
        });
        // Runs after the listeners are attached; this is safe because setSwitch does not fire
        // them.
        loadFriendInfo();
    }

    /**
     * Handles only the four ids wired in the view binding; the switches and the secret button are
     * handled elsewhere.
     */
    @OnClick({R2.id.item_remark, R2.id.item_recommend, R2.id.item_report, R2.id.item_callshow})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.item_remark) {
            startActivity(new Intent(this, RemarkFriendActivity.class).putExtra("userId", friendId));
        } else if (id == R.id.item_recommend) {
            RouteNavigator.openRecentFriend(createFilterBundle(), createCardBundle());
        } else if (id == R.id.item_report) {
            // The report screen receives the friend's id under "extra" with reportType 1.
            startActivity(new Intent(this, ReportActivity.class).putExtra("extra", friendId)
                    .putExtra("reportType", 1));
        } else if (id == R.id.item_callshow) {
            RouteNavigator.openCallShowContainerWithUser(0, friendId);
        }
    }

    /**
     * Public so callers outside the activity can update a switch without triggering its listener.
     */
    public void setMaskChecked(boolean checked) {
        setSwitch(itemMask, checked);
    }

    public void setInvisibleChecked(boolean checked) {
        setSwitch(itemInvisible, checked);
    }

    public void setNoLookChecked(boolean checked) {
        setSwitch(itemNoLook, checked);
    }

    /** Sets a switch from code without telling its listener, which acts only on the user's taps. */
    private static void setSwitch(SettingItemView item, boolean checked) {
        // Does nothing when the switch already shows the requested state.
        if (item.getSwitchButton().isChecked() != checked) item.getSwitchButton().revert();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread. The friend's secret status is checked again after the event, not
     * taken from isSecretFriend.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretModeSwitch(EventBusHelper.EventMessage eventMessage) {
        // 33: secret mode setting changed
        if (eventMessage.code == 33) {
            if (SecretModeHelper.isSecretContact(friendId)) {
                finish();
            }
        }
    }
}
