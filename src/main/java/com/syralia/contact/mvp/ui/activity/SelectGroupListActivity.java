/*
 * Group picker used when forwarding a message or opening a group chat: groups are listed in a
 * GroupListFragment and searched through the composite search screen. A room picked in search
 * returns under ROOM_REQUEST_CODE. With a non-empty forward bundle the fragment opens that chat
 * for forwarding; otherwise the group conversation opens directly. Result code 2 from a child is
 * passed up unchanged and closes this screen.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.fragment.GroupListFragment;
import com.syralia.router.navigation.RouteNavigator;

/**
 * 转发消息页面选择群聊页面
 */
@Route(path = "/Contact/SelectGroupListActivity")
public class SelectGroupListActivity extends BaseWithSearchFragmentActivity {

    private static final int ROOM_REQUEST_CODE = 1120;
    private GroupListFragment groupFragment;
    private Bundle transfMessage;

    @Override
    protected int getTitleResId() {
        return R.string.contact_select_room;
    }

    @Override
    protected void startSearchTransition(boolean hasReturn, ActivityOptionsCompat options) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasReturn", true);
        // Search always asks for a result with searchType 8, whatever hasReturn value this screen
        // received.
        bundle.putInt("searchType", 8);
        RouteNavigator.openSearchComposite(mActivity, ROOM_REQUEST_CODE, bundle, options);
    }

    @Override
    protected Fragment createContentFragment(boolean hasReturn) {
        // Kept for onActivityResult and also handed to the fragment, so both choose forwarding
        // from the same bundle.
        transfMessage = getIntent().getBundleExtra("transfMessage");
        groupFragment = GroupListFragment.newInstance(hasReturn, transfMessage);
        return groupFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            setResult(resultCode, data);
            finish();
        } else if (ROOM_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            String roomId = data.getStringExtra("roomId");
            String name = data.getStringExtra("name");
            String avatar = data.getStringExtra("avatar");
            // A null or empty bundle both mean nothing to forward.
            if (transfMessage != null && !transfMessage.isEmpty()) {
                groupFragment.openChat(roomId);
            } else {
                RouteNavigator.openConversation(null, roomId, name, avatar, true);
            }
        }
    }
}
