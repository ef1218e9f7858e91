/*
 * Shows a group invitation built from launch intent extras and lets the user act on it through
 * GroupInvitePresenter. initData reads the room, inviter and flags, keeps userId, roomId and
 * fromQR in fields, then renders the card with showInviteInfo. A tap on the accept button reuses
 * those fields. fromQR picks both the button label and which presenter call a tap makes, so it
 * must be set before the card is rendered. showAlreadyJoined swaps the button for a notice and
 * opens the room's conversation.
 */
package com.syralia.message.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.ImageLoader;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.message.R;
import com.syralia.message.presenter.GroupInvitePresenter;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.router.navigation.RouteNavigator;

@Route(path = "/Message/GroupInviteActivity")
public class GroupInviteActivity extends BaseActivity<GroupInvitePresenter> {

    @BindView(5598)
    TextView roomNameTv;
    @BindView(5599)
    TextView roomTotalTv;
    @BindView(5177)
    TextView inviteUserTv;
    @BindView(5596)
    ImageView roomAvatarIv;
    @BindView(5020)
    TextView errInviteTv;
    @BindView(4652)
    Button acceptInviteBt;

    /**
     * Kept from the launch intent so the click handler and showAlreadyJoined can still use them
     * after initData returns.
     */
    private String userId;
    private String roomId;
    private boolean fromQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showInviteInfo(String roomName, String roomAvatar, int toatlUser, String user, boolean overdue) {
        roomNameTv.setText(roomName);
        ImageLoader.loadAvatar(this, roomAvatar, R.drawable.contact_ic_roomf, roomAvatarIv);
        inviteUserTv.setText(user + getResources().getString(R.string.message_group_invite_tip));
        roomTotalTv.setText(toatlUser + getResources().getString(R.string.message_personal));
        // An expired invite hides the action button and shows the overdue notice. Otherwise the
        // notice is hidden and the button reads apply for QR entry or accept for a direct invite.
        if (overdue) {
            acceptInviteBt.setVisibility(View.GONE);
            errInviteTv.setVisibility(View.VISIBLE);
            errInviteTv.setText(R.string.message_group_invite_overdue);
        } else {
            acceptInviteBt.setVisibility(View.VISIBLE);
            errInviteTv.setVisibility(View.GONE);
            acceptInviteBt.setText(fromQR ? R.string.message_group_invite_apply : R.string.message_group_invite_accept);
        }
    }

    public void showAlreadyJoined() {
        acceptInviteBt.setVisibility(View.GONE);
        errInviteTv.setVisibility(View.VISIBLE);
        errInviteTv.setText(fromQR ? R.string.message_group_invite_already2 : R.string.message_group_invite_already);
        // Name and avatar are read again from the launching intent, because initData keeps them
        // only in locals.
        RouteNavigator.openConversation(null, roomId, getIntent().getStringExtra("name"), getIntent().getStringExtra("avatar"), true);
    }

    public String getToolbarTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_group_invite;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new GroupInvitePresenter(new MessageRemoteModel(), this);
        String name = getIntent().getStringExtra("name");
        String avatar = getIntent().getStringExtra("avatar");
        roomId = getIntent().getStringExtra("roomId");
        String userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra("userId");
        User user = DatabaseManager.getUserRepository().findUser(userId);
        // A local user record with a non-empty real name wins over the userName extra. For
        // example, extra "tom" with a stored real name "Tom Lee" shows "Tom Lee", while an unknown
        // userId keeps "tom".
        if (user != null && !TextUtils.isEmpty(user.getRealName())) userName = user.getRealName();
        // A missing count defaults to 0, which renders as 0 followed by the personal-count suffix.
        int langth = getIntent().getIntExtra("totalUser", 0);
        boolean overdue = getIntent().getBooleanExtra("overdue", false);
        // Must be read before showInviteInfo below, which chooses the button label from it.
        fromQR = getIntent().getBooleanExtra("fromQR", false);
        showInviteInfo(name, avatar, langth, userName, overdue);
    }

    @OnClick(4652)
    public void onViewClicked() {
        // QR entry calls acceptInvite directly, while a direct invite calls queryInviteInfo first.
        // Both use the ids stored by initData.
        if (fromQR) {
            presenter.acceptInvite(userId, roomId);
        } else {
            presenter.queryInviteInfo(userId, roomId);
        }
    }
}
