/*
 * Contact picker serving three flows chosen by intent extras: returning picked user or room ids to
 * the caller, forwarding a carried message bundle to the picked chats, or starting a chat when
 * isCreateRoom is set. createContentFragment reads the filter and selection extras and builds the
 * FilteredContactFragment. initView reads the remaining flags, inflates the fixed header and wires
 * the search helper to the fragment and the OK button. Results from search (22417), the group
 * picker (22421) and the official list (22422) return through onActivityResult, which either
 * finishes or updates the selection. EventBus messages of types 3001, 3006 and 33 close or refresh
 * the screen.
 */
package com.syralia.contact.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.R;
import com.syralia.contact.mvp.model.ContactListViewModel;
import com.syralia.contact.mvp.ui.fragment.BaseContactListFragment;
import com.syralia.contact.mvp.ui.fragment.FilteredContactFragment;
import com.syralia.lib.base.icon.EventMessage;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发起群聊 -- 选择群聊成员
 */
@Route(path = "/Contact/SelectFriendActivity")
public class SelectContactActivity extends BaseWithSearchFragmentActivity {

    /**
     * Replaced wholesale by the intent's userIds list in createContentFragment, so it is null when
     * that extra is absent. It seeds both the fragment and the search list.
     */
    private ArrayList<String> selectedUserIds = new ArrayList<>();
    /**
     * When true, pressing OK with nothing selected still finishes, returning an empty list.
     */
    private boolean canNull;
    private FilteredContactFragment contactFragment;
    /**
     * Message bundle to forward. When it is non-empty, picks open the transfer screen under
     * request code 1129 instead of returning a result.
     */
    private Bundle transfMessage;
    /**查询的 LoaderID*/
    private int loaderType;
    private boolean /**true:选择模式 false:查看模式*/withSel;
    private String filterRoomId;
    private String filterUserId;
    private boolean isCreateRoom;
    /**
     * Selection cap passed to the fragment and checked again on OK; it defaults to 500 when the
     * count extra is absent.
     */
    private int maxCount;
    private ContactListViewModel viewModel;

    @Override
    protected int getTitleResId() {
        return R.string.select_friend;
    }

    @Override
    protected void startSearchTransition(boolean hasReturn, ActivityOptionsCompat options) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", loaderType);
        bundle.putBoolean("hasReturn", hasReturn);
        bundle.putBoolean("withSel", withSel);
        // Passes the fragment's current selection so search starts from it; the pick comes back in
        // onActivityResult under request code 22417.
        bundle.putStringArrayList("userIds", contactFragment.getSelectedUserIds());
        bundle.putString("filterRoomId", filterRoomId);
        bundle.putString("filterUserId", filterUserId);
        RouteNavigator.openSearch(this, 22417, bundle, options);
    }

    @Override
    protected Fragment createContentFragment(boolean hasReturn) {
        // Defaults to 1 and is forwarded to search as searchType.
        loaderType = getIntent().getIntExtra("loaderType", 1);
        withSel = getIntent().getBooleanExtra("withSel", false);
        filterRoomId = getIntent().getStringExtra("filterRoomId");
        filterUserId = getIntent().getStringExtra("filterUserId");
        maxCount = getIntent().getIntExtra("count", 500);
        selectedUserIds = getIntent().getStringArrayListExtra("userIds");
        ArrayList<String> list = getIntent().getStringArrayListExtra("filterUserIds");
        contactFragment = FilteredContactFragment.newInstance(filterRoomId, filterUserId, selectedUserIds, list, maxCount, withSel, false);
        return contactFragment;
    }

    /**
     * Single-pick path: with a message to forward, it opens the transfer screen for that one user.
     * Otherwise it returns the user only when hasReturn is set, and does nothing if neither holds.
     */
    public void onUserPicked(String userId) {
        ArrayList<String> userIds = new ArrayList<>(Collections.singletonList(userId));
        if (!transfMessage.isEmpty()) {
            startUserChat(userIds);
        } else if (hasReturn) {
            finishWithUserIds(userIds);
        }
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        viewModel = new ViewModelProvider(this).get(ContactListViewModel.class);
        isCreateRoom = getIntent().getBooleanExtra("isCreateRoom", false);

        canNull = getIntent().getBooleanExtra("canNull", false);
        // Read here and consulted by every pick path below to choose between forwarding and
        // returning.
        transfMessage = getIntent().getBundleExtra("transfMessage");
        View fixedHead = LayoutInflater.from(this).inflate(R.layout.contact_fixed_head_contact_list, null);
        fixedHeadWrap.addView(fixedHead);
        boolean hasRoom = getIntent().getBooleanExtra("hasRoom", false);
        // Each header entry is visible only when its has* extra is true, and all of them route
        // clicks to onViewClicked.
        fixedHead.findViewById(R.id.select_room_tv).setVisibility(hasRoom ? View.VISIBLE : View.GONE);
        fixedHead.findViewById(R.id.select_room_tv).setOnClickListener(this::onViewClicked);

        boolean hasSecret = getIntent().getBooleanExtra("hasSecret", false);
        fixedHead.findViewById(R.id.creat_secret_room_tv).setVisibility(hasSecret ? View.VISIBLE : View.GONE);
        fixedHead.findViewById(R.id.creat_secret_room_tv).setOnClickListener(this::onViewClicked);

        boolean hasOfficial = getIntent().getBooleanExtra("hasOfficial", false);
        fixedHead.findViewById(R.id.select_official_tv).setVisibility(hasOfficial ? View.VISIBLE : View.GONE);
        fixedHead.findViewById(R.id.select_official_tv).setOnClickListener(this::onViewClicked);
        toolbarView.setLeftText(R.string.contact_cancel);

        // 注册更新对象
        searchHelper.setListeners(userId -> {
            BaseContactListFragment fragment = contactFragment;
            if (fragment != null) {
                fragment.removeUserId(userId);
            }
        }, this::updateOkButton);
        updateSearchList(selectedUserIds);
        // Any blockResult emission, whatever its value, closes this screen.
        viewModel.blockResult.observe(this, blocked -> this.finish());
    }

    @Subscribe
    public void exitThisActivity(EventMessage eventMessage) {
        // Only type 3001 closes the picker; other types are ignored here.
        switch (eventMessage.type) {
            case 3001:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from any child is passed straight up regardless of request code. It is
        // checked first, so it wins over the branches below.
        if (resultCode == 2) {
            setResult(resultCode, data);
            finish();
        } else if (22422 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == 22417 && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("userId");
            String name = data.getStringExtra("name");
            String avatarUrl = data.getStringExtra("avatar");
            // When forwarding, the single user picked in search is used directly. Otherwise the
            // search's userIds list replaces the fragment selection.
            if (!transfMessage.isEmpty() && !TextUtils.isEmpty(userId)) {
                startUserChat(new ArrayList<>(Collections.singletonList(userId)));
            } else {
                ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
                int overflow = contactFragment.replaceSelection(userIds, userId);

                // In view mode (withSel false), an overflow of exactly 1 finishes with the
                // fragment's selection. Otherwise any positive overflow, for example 3, is
                // formatted into the contact_select_more toast before the search list is
                // refreshed.
                if (!withSel && 1 == overflow) {
                    finishWithUserIds(contactFragment.getSelectedUserIds());
                } else {
                    if (overflow > 0) {
                        ToastUtils.showToast(this, String.format(getResources().getString(R.string.contact_select_more), overflow), Toast.LENGTH_SHORT);
                    }
                    updateSearchList(userIds);
                }
            }
        } else if (requestCode == 22421 && resultCode == Activity.RESULT_OK) {
            String roomId = data.getStringExtra("roomId");
            String name = data.getStringExtra("name");
            // A picked room opens its conversation in the create flow, goes to the transfer screen
            // when a message is carried, and is otherwise returned as roomId.
            if (isCreateRoom) {
                RouteNavigator.openConversation(null, roomId, name, null, true);
            } else if (!transfMessage.isEmpty()) {
                startRoomChat(roomId);
            } else {
                finishWithRoomId(roomId);
            }
        }
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onPictureOrVideoTakeBackFinishPage(EventMessage eventMessage) {
        // Type 3006 closes the picker.
        if (eventMessage.type == 3006) {
            finish();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean shouldUseWrapTransition() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretModeSwitch(EventMessage eventMessage) {
        // Type 33 restyles the toolbar and reloads the list on the main thread.
        if (eventMessage.type == 33) {
            toolbarView.refreshStyle();
            contactFragment.reload();
        }
    }

    private void finishWithUserIds(ArrayList<String> userIds) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("userIds", userIds);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishWithRoomId(String roomId) {
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // The room entry opens the group picker (result 22421), the official entry opens the
        // service list (result 22422), and the secret entry starts room creation without awaiting
        // a result.
        if (id == R.id.select_room_tv) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasReturn", hasReturn);
            bundle.putBoolean("isCreateRoom", isCreateRoom);
            bundle.putString("toolbarLeftText", getString(R.string.base_back));
            bundle.putString("toolbarTitle", getString(R.string.contact_select_room));
            // Forwards transfMessage too, so the group picker can carry the same message.
            RouteNavigator.openSelectGroup(this, 22421, bundle, transfMessage);
        } else if (id == R.id.select_official_tv) {
            Intent intent = new Intent(SelectContactActivity.this, ServiceOfficialListActivity.class)
                    .putExtra("hasReturn", hasReturn)
                    .putExtra("filterUserId", filterUserId);
            startActivityForResult(intent, 22422, Bundle.EMPTY);
        } else if (id == R.id.creat_secret_room_tv) {
            SecretCreateRoomActivity.start(this);
        }
    }

    private void updateOkButton(int count) {
        // In view mode the toolbar gets no OK button, so count updates are ignored.
        if (!withSel) {
            return;
        }

        // Label example: count 3 gives the base_ok text followed by (3). Count 0 drops the suffix
        // and disables the button.
        toolbarView.setRightText(getString(R.string.base_ok) + (count > 0 ? "(" + count + ")" : ""))
                .setRightTextClickListener(v -> {
                    ArrayList<String> userIds = contactFragment.getSelectedUserIds();
                    // Create flow: more than 40 members shows an overlay error, 2 to 40 create a
                    // temporary group through the view model, and exactly 1 opens a one-to-one
                    // conversation.
                    if (isCreateRoom) {
                        if (userIds == null || userIds.isEmpty()) {
                            return;
                        }
                        if (userIds.size() > 40) {
                            showToast(R.string.base_err_group_member_overlay);
                        } else if (userIds.size() > 1) {
                            viewModel.createTempGroup(userIds);
                        } else {
                            RouteNavigator.openConversation(userIds.get(0), null, "", "", false);
                        }
                    } else if (!transfMessage.isEmpty()) {
                        if (userIds == null || userIds.isEmpty()) {
                            return;
                        }
                        startUserChat(userIds);
                    } else {
                        // Return flow: an empty or null selection finishes with an empty list only
                        // when canNull is set. Otherwise a selection above maxCount, e.g. 501 ids
                        // against the default 500, shows the limit toast, and any other non-null
                        // selection is returned.
                        if ((userIds == null || userIds.isEmpty()) && canNull) {
                            finishWithUserIds(new ArrayList<>());
                        } else {
                            if (userIds != null && userIds.size() > maxCount) {
                                ToastUtils.show(String.format(getString(R.string.base_err_member_overlay), maxCount));
                            } else if (userIds != null) {
                                finishWithUserIds(userIds);
                            }
                        }
                    }
                })
                .setRightEnabled(count > 0);
    }

    /**
     * Both helpers open the transfer screen under request code 1129 and differ only in whether a
     * roomId or a userIds list names the target.
     */
    private void startRoomChat(String roomId) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);

        RouteNavigator.openTransferMessage(this, 1129, bundle, transfMessage);
    }

    private void startUserChat(ArrayList<String> userIds) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("userIds",userIds);

        RouteNavigator.openTransferMessage(this, 1129, bundle, transfMessage);
    }
}
