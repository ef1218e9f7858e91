package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.fragment.RecentContactListFragment;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks a recent chat (a friend or a group) to share or forward to: with a "transfMessage" the
 * pick goes on to the transfer screen, else with "hasReturn" it is returned (userIds or roomId).
 */
@Route(path = "/Contact/RecentFriendActivity")
public class RecentContactActivity extends BaseWithSearchFragmentActivity {

    private Bundle transfMessage;
    private boolean withSel;
    private RecentContactListFragment contactFragment;

    @Override
    protected int getTitleResId() {
        return R.string.contact_recent_chats;
    }

    @Override
    protected Fragment createContentFragment(boolean hasReturn) {
        withSel = getIntent().getBooleanExtra("withSel", false);
        transfMessage = getIntent().getBundleExtra("transfMessage");
        contactFragment = RecentContactListFragment.newInstance(withSel, new ArrayList<>(), false, false);
        return contactFragment;
    }

    @Override
    protected void startSearchTransition(boolean hasReturn, ActivityOptionsCompat options) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", 4);
        bundle.putBoolean("hasReturn", true);
        bundle.putBoolean("withSel", withSel);
        bundle.putStringArrayList("userIds", contactFragment.getSelectedUserIds());
        RouteNavigator.openSearch(this, 22417, bundle, options);
    }

    /** One of userId and roomId is set. */
    public void onContactPicked(String userId, String roomId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(roomId)) {
            bundle.putString("roomId", roomId);
        } else {
            bundle.putStringArrayList("userIds", new ArrayList<>(Collections.singletonList(userId)));
        }
        if (transfMessage != null && !transfMessage.isEmpty()) {
            RouteNavigator.openTransferMessage(this, 1129, bundle, transfMessage);
        } else if (hasReturn) {
            setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
    }

    public void updateSelectedUsers(ArrayList<String> userIds) {
        updateSearchList(userIds);
        toolbarView.setRightText(getString(R.string.base_ok) + (userIds.isEmpty() ? "" : "(" + userIds.size() + ")"))
                .setRightTextClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("userIds", contactFragment.getSelectedUserIds());
                    if (transfMessage != null && !transfMessage.isEmpty()) {
                        RouteNavigator.openTransferMessage(this, 1129, bundle, transfMessage);
                    } else {
                        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
                        finish();
                    }
                })
                .setRightEnabled(!userIds.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 22417) {
            ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
            onContactPicked(userIds != null && !userIds.isEmpty() ? userIds.get(0) : data.getStringExtra("userId"), data.getStringExtra("roomId"));
        } else if (requestCode == 1129) {
            // forwarded: this picker is done
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
