package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.fragment.GroupMemberListFragment;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;

/**
 * The members of one group ("roomId"): with "hasReturn" a tap returns the member (userId, name),
 * with "withSel" the members ticked are returned under "userIds" (e.g. to remove them); else a
 * tap opens the member's profile.
 */
@Route(path = "/Contact/MemberListActivity")
public class GroupMemberListActivity extends BaseWithSearchFragmentActivity {

    private String roomId;
    private boolean withSel;
    private boolean noMaster;
    private GroupMemberListFragment memberFragment;

    @Override
    protected int getTitleResId() {
        return R.string.contact_group_members;
    }

    @Override
    protected Fragment createContentFragment(boolean hasReturn) {
        roomId = getIntent().getStringExtra("roomId");
        withSel = getIntent().getBooleanExtra("withSel", false);
        noMaster = getIntent().getBooleanExtra("noMaster", false);
        memberFragment = GroupMemberListFragment.newInstance(roomId, new ArrayList<>(), withSel, noMaster, false);
        return memberFragment;
    }

    @Override
    protected void startSearchTransition(boolean hasReturn, ActivityOptionsCompat options) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", 9);
        bundle.putString("assignRoomId", roomId);
        bundle.putBoolean("noMaster", noMaster);
        bundle.putBoolean("withSel", withSel);
        bundle.putBoolean("hasReturn", hasReturn || withSel);
        bundle.putStringArrayList("userIds", memberFragment.getSelectedUserIds());
        RouteNavigator.openSearch(this, 22417, bundle, options);
    }

    public void updateTitle(int count) {
        toolbarView.setTitle(getString(R.string.contact_group_members) + "(" + count + ")");
    }

    /** Switches the list to ticking the members to remove. */
    public void enterRemoveMode() {
        withSel = true;
        noMaster = true;
        memberFragment = GroupMemberListFragment.newInstance(roomId, new ArrayList<>(), true, true, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_wrap, memberFragment).commit();
    }

    public void updateSelectedUsers(ArrayList<String> userIds) {
        updateSearchList(userIds);
        toolbarView.setRightText(getString(R.string.base_ok) + (userIds.isEmpty() ? "" : "(" + userIds.size() + ")"))
                .setRightTextClickListener(v -> finishWithUserIds(memberFragment.getSelectedUserIds()))
                .setRightEnabled(!userIds.isEmpty());
    }

    public void onMemberClick(String avatar, String userId, String name) {
        if (hasReturn) {
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("name", name);
            intent.putExtra("avatar", avatar);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            RouteNavigator.openFriendDetailWithSource(userId, "1");
        }
    }

    private void finishWithUserIds(ArrayList<String> userIds) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("userIds", userIds);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the search page answers a ticked list, or the one member tapped
        if (requestCode == 22417 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
            if (userIds != null) {
                finishWithUserIds(userIds);
            } else {
                onMemberClick(null, data.getStringExtra("userId"), data.getStringExtra("name"));
            }
        }
    }
}
