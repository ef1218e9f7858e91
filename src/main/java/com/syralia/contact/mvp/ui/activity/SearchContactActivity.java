/*
 * Runs a contact search whose results come from one of three list fragments, chosen by the
 * searchType extra. Typed text is passed to that fragment. Picks come back through onRoomPicked,
 * onUserPicked and returnSelection, either as an intent result or, for a user without hasReturn,
 * by opening the friend's detail page. In selection mode an avatar strip mirrors the chosen ids,
 * and the toolbar's right button shows the count and submits or cancels. The view model closes the
 * screen when it reports secret mode opened.
 */
package com.syralia.contact.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseSearchActivity;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.R;
import com.syralia.contact.helper.AvatarStripView;
import com.syralia.contact.mvp.model.ContactListViewModel;
import com.syralia.contact.mvp.ui.fragment.BaseContactListFragment;
import com.syralia.contact.mvp.ui.fragment.RecentContactListFragment;
import com.syralia.contact.mvp.ui.fragment.FilteredContactFragment;
import com.syralia.contact.mvp.ui.fragment.GroupMemberListFragment;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;

@Route(path = "/Contact/SearchActivity")
public class SearchContactActivity extends BaseSearchActivity {
    private boolean withSelection;
    private boolean hasReturn;
    private BaseContactListFragment contentFragment;
    private int maxCount;
    private int searchType;

    private AvatarStripView avatarHelper;

    /**
     * Returns roomId only if the record DAO still finds that group; otherwise it shows a toast and
     * leaves the screen open.
     */
    private void finishWithRoom(String roomId) {
        if (DatabaseManager.getRecordDao().findGroup(roomId) == null) {
            ToastUtils.showRes(R.string.contact_room_quit);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private ContactListViewModel searchViewModel;

    @Override
    protected void onSearch(String text) {
        // For searchType 1, a four-character query such as "abcd" goes to verifySecretPassword
        // instead of the search only when secret mode is open, not yet on, and the query's
        // Md5Util.md5 digest equals the stored password. A four-character query that fails any
        // check is searched normally. A query of any other length first cancels the view model's
        // pending requests.
        if (this.searchType == 1) {
            if (text.length() == 4) {
                if (SecretModeHelper.isSecretOpen() && !SecretModeHelper.isSecretModeOn() && Md5Util.md5(text).equals(SecretModeHelper.getSecretPassword())) {
                    this.searchViewModel.verifySecretPassword(text);
                    return;
                }
            } else {
                this.searchViewModel.cancelRequests();
            }
        }
        this.contentFragment.search(text);
    }

    @Override
    protected boolean shouldSearch() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Defaults are searchType 1, no selection, no return, and a limit of 500 when the count
        // extra is absent.
        this.searchType = this.getIntent().getIntExtra("searchType", 1);
        this.withSelection = this.getIntent().getBooleanExtra("withSel", false);
        this.hasReturn = this.getIntent().getBooleanExtra("hasReturn", false);

        String roomId = this.getIntent().getStringExtra("filterRoomId");
        String userId = this.getIntent().getStringExtra("filterUserId");
        String assignRoomId = this.getIntent().getStringExtra("assignRoomId");
        boolean noMaster = this.getIntent().getBooleanExtra("noMaster", false);
        boolean mutualFriends = this.getIntent().getBooleanExtra("onlyFriend", false);
        ArrayList<String> excludes = this.getIntent().getStringArrayListExtra("filterUserIds");
        ArrayList<String> disableSelectUserIdList = this.getIntent().getStringArrayListExtra("userIds");
        this.maxCount = this.getIntent().getIntExtra("count", 500);
        this.setNoInputBackground(R.color.base_transparent_half);
        this.setNoResultDefault(R.string.message_no_result);
        super.initView(savedInstanceState);

        this.searchViewModel = new ViewModelProvider(this).get(ContactListViewModel.class);
        // Closes the search as soon as secret mode is reported open; a null value is ignored.
        this.searchViewModel.secretModeOpened.observe(this, opened -> {
            if (opened != null && opened) {
                finish();
            }
        });

        // searchType 4 and 9 select the recent and group-member fragments. Any other value,
        // including the default 1, uses FilteredContactFragment, which alone receives the count
        // limit and the exclude list.
        if (this.searchType == 4) {
            this.contentFragment = RecentContactListFragment.newInstance(this.withSelection, disableSelectUserIdList, mutualFriends, true);
        } else if (this.searchType == 9) {
            this.contentFragment = GroupMemberListFragment.newInstance(assignRoomId, disableSelectUserIdList, this.withSelection, noMaster, true);
        } else {
            this.contentFragment = FilteredContactFragment.newInstance(roomId, userId, disableSelectUserIdList, excludes, this.maxCount, this.withSelection, true);
        }
        this.getSupportFragmentManager().beginTransaction().replace(R.id.contentWrap, this.contentFragment).commit();

        this.avatarHelper = new AvatarStripView(this, this.toolbarSearchView.toolbarAvatarLl, this.toolbarSearchView.toolbarAvatarHs);
        // Removing an avatar unselects that id in the fragment, and count changes from the strip
        // are passed to updateSelectionCount.
        this.avatarHelper.setListeners(
            removedId -> {
                if (this.contentFragment != null) {
                    this.contentFragment.removeUserId(removedId);
                }
            },
            this::updateSelectionCount
        );
        this.avatarHelper.showAvatars(disableSelectUserIdList);
    }

    public void onRoomPicked(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (this.hasReturn) {
            this.finishWithRoom(roomId);
            return;
        }
    }

    public void onUserPicked(String userId, String name) {
        if (!TextUtils.isEmpty(userId)) {
            // With hasReturn, the pick is returned as a single userId and name. Otherwise the
            // friend's detail page opens with source "1" and this screen stays open.
            if (this.hasReturn) {
                this.returnSelection(null, userId, name);
                return;
            }
            RouteNavigator.openFriendDetailWithSource(userId, "1");
        }
    }

    /** A group member tapped in the member search: picked as any user is. */
    public void onMemberClick(String userId, String name) {
        onUserPicked(userId, name);
    }

    public void returnSelection(ArrayList<String> list, String userId, String name) {
        Intent intent = new Intent();
        // A non-empty list takes precedence and is returned under userIds. A null or empty list
        // falls back to the single userId and name extras, which may themselves be null.
        if (list != null && !list.isEmpty()) {
            intent.putExtra("userIds", list);
        } else {
            intent.putExtra("userId", userId);
            intent.putExtra("name", name);
        }
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    public void updateSelectionCount(int count) {
        if (!this.withSelection) {
            return;
        }
        String title;
        if (count > 0) {
            title = this.getString(R.string.base_ok) + "(" + count + ")";
        } else {
            title = this.getString(R.string.base_cancel);
        }
        // Each call replaces the listener, so it always holds the latest count. With maxCount 500
        // and count 3, the button shows base_ok plus "(3)" and a tap returns the fragment's
        // selected ids. With count 0 it shows base_cancel and a tap closes the screen. With
        // maxCount 2 and count 3, a tap shows a toast with the limit 2 and the screen stays open.
        this.toolbarSearchView.setRightText(title).setRightClickListener(v -> {
            if (count == 0) {
                this.finish();
                return;
            }
            if (this.maxCount > 0 && count > this.maxCount) {
                ToastUtils.showText(String.format(this.getString(R.string.base_err_member_overlay), this.maxCount));
                return;
            }
            this.returnSelection(this.contentFragment.getSelectedUserIds(), null, null);
        });
    }

    public void updateSelectedUsers(ArrayList<String> userIdList) {
        this.avatarHelper.showAvatars(userIdList);
    }
}
