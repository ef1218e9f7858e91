/*
 * Displays one user's profile, with avatar, name, introduction and signature, and offers message,
 * avatar preview, report, clear, a switch and card sharing. Data comes from a parcelable in the
 * launching intent or from a sync requested on the presenter, and it reaches the screen through
 * showUserInfo, which also records the fields a card needs. Sharing starts from the toolbar with a
 * picker bundle and a card bundle, and a result under REQUEST_CODE_CARD rebuilds the card and
 * forwards it through sendCard. The assistant type hides the switch and report rows.
 */
package com.syralia.contact.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.presenter.AssistantDetailPresenter;
import com.syralia.contact.helper.UserInfoSync;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.database.bean.User;
import com.syralia.database.constants.FriendType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;

/**
 * 小助手详情
 */
@Route(path = "/Contact/AssistantDetailActivity")
public class AssistantDetailActivity extends BaseActivity<AssistantDetailPresenter> {

    /**
     * This is the request code that onActivityResult checks before it builds and sends a card.
     */
    private static final int REQUEST_CODE_CARD = 113;

    @BindView(R2.id.avatar_iv)
    CircleImageView avatarIv;
    @BindView(R2.id.name_tv)
    TextView nameTv;
    @BindView(R2.id.desc_tv)
    TextView descTv;
    @BindView(R2.id.signal_tv)
    TextView signalTv;
    @BindView(R2.id.to_msg_bt)
    Button toMsgBt;
    @BindView(R2.id.receive_siv)
    SettingItemView receiveSiv;
    @BindView(R2.id.clear_siv)
    SettingItemView clearSiv;
    @BindView(R2.id.line2)
    View line2;
    @BindView(R2.id.report_bt)
    Button reportBt;
    @BindView(R2.id.toolbar_view)
    ToolbarView toolbarView;

    /**
     * Set by showUserInfo, and until then the avatar and message buttons do nothing.
     */
    private User user;
    private String userId;
    /**
     * Derived from the user's type in showUserInfo, and it drives both visibility updates.
     */
    private boolean isAssistant;
    /**
     * Every card is built from the avatar, nick name and extra below, which stay unset until
     * showUserInfo has run.
     */
    private String avatarUrl;
    private String nickName;
    private UserExtra userExtra;

    /**
     * filterUserId passes this profile's id to the picker along with the other flags.
     */
    private Bundle buildSelectUserBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRoom", true);
        bundle.putBoolean("withSel", true);
        bundle.putString("filterUserId", this.userId);
        return bundle;
    }

    /**
     * Type 1 and the JSON of userExtra, as bytes, go into the card, and onActivityResult rebuilds
     * the same values.
     */
    private Bundle buildCardBundle() {
        CardMessage card = new CardMessage();
        card.setAvatar(avatarUrl);
        card.setId(userId);
        card.setType(1);
        card.setExtra(JsonUtils.toJson(userExtra).getBytes());
        card.setName(nickName);

        Bundle bundle = new Bundle();
        bundle.putString("cardName",nickName);
        bundle.putParcelable("cardMessage", card);
        return bundle;
    }

    private void bindUserInfo(String avatar, String nickName, String introduction, String signature) {
        // The image loads only while no avatar has been stored, so the first call loads it and
        // later calls keep that image even if the URL changes.
        if (avatarUrl == null) {
            com.syralia.base.storage.ImageLoader.loadAvatar(this, avatar, R.drawable.default_avatar, avatarIv);
        }
        this.nickName = nickName;
        this.avatarUrl = avatar;
        avatarIv.setIconShown(true);
        nameTv.setText(nickName);
        descTv.setText(introduction);
        signalTv.setText(signature);
    }

    private void updateReceiveVisibility() {
        // An assistant gets no switch row, and the clear row hides its top line; other users get
        // both.
        if (this.isAssistant) {
            receiveSiv.setVisibility(View.GONE);
            clearSiv.setTopLineVisible(false);
        } else {
            receiveSiv.setVisibility(View.VISIBLE);
            clearSiv.setTopLineVisible(true);
        }
    }

    private void updateReportVisibility() {
        if (this.isAssistant) {
            reportBt.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            reportBt.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送名片
     */
    private void sendCard(CardMessage card, ArrayList<String> userIds, String roomId, String cardName) {
        Bundle bundle = new Bundle();
        // A non-empty user list takes precedence, so userIds ["a"] with roomId "r" sends only
        // userIds. With neither, nothing opens.
        if (userIds != null && userIds.size() > 0) {
            bundle.putStringArrayList("userIds", new ArrayList<>(userIds));
        } else if (!TextUtils.isEmpty(roomId)) {
            bundle.putString("roomId", roomId);
        } else {
            return;
        }
        Bundle ext = new Bundle();
        ext.putParcelable("cardMessage", card);
        ext.putString("cardName",cardName);
        // The card and its name travel in a separate extras bundle next to the target bundle,
        // under request code 1129.
        RouteNavigator.openTransferMessage(this, 1129, bundle, ext);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The listener builds both bundles at click time, so it uses whatever userId and card
        // fields are set at that moment.
        toolbarView.setRightImage1ClickListener(v -> RouteNavigator.openRecentFriend(this.buildSelectUserBundle(), this.buildCardBundle()));

        userId = getIntent().getStringExtra("userId");

        presenter = new AssistantDetailPresenter(new ContactRepository(), this);

        // A passed-in profile is converted and shown at once; otherwise the presenter is asked to
        // enqueue a sync for userId.
        ResponseUserInfo userInfo = getIntent().getParcelableExtra("personal");
        if (userInfo != null) {
            User convertedUser = UserInfoSync.toUser(userInfo);
            showUserInfo(convertedUser);
        } else {
            this.presenter.enqueueSyncWork(userId, this);
        }

        // The switch starts checked when isValidInput returns false for userId. This runs before
        // the listener is attached, so the initial state does not call setNoDisturb.
        this.receiveSiv.getSwitchButton().setChecked(!this.presenter.isValidInput(userId));

        // Each toggle writes through to the presenter at once.
        this.receiveSiv.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.presenter.setNoDisturb(userId, isChecked);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_assistant_detail;
    }

    public void showUserInfo(User user) {
        this.user = user;
        // userId is replaced by the user's own id, which the later card, report and chat actions
        // use.
        userId = user.getUserId();
        isAssistant = FriendType.isAssistant(user.getType());
        // userExtra is created once and then updated in place on each call.
        if (userExtra == null) {
            userExtra = new UserExtra();
        }
        userExtra.setType(user.getType());
        userExtra.setIntroduction(user.getIntroduction());
        bindUserInfo(user.getAvatar(), user.getNickName(), user.getIntroduction(), user.getSignature());
        updateReceiveVisibility();
        updateReportVisibility();
    }

    @OnLongClick(R2.id.name_tv)
    public boolean clickCopy(View v) {
        // Long presses are always consumed, but the copy menu appears only while the name is
        // visible.
        if (v.getVisibility() == View.VISIBLE) {
            TextCopyHelper.showCopyMenu(this, v, ResourceUtils.getString3(this, R.string.base_copied));
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Data is read without a null check, so an OK result must carry
        // an intent.
        if (REQUEST_CODE_CARD == requestCode && RESULT_OK == resultCode) {
            ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
            String roomId = data.getStringExtra("roomId");

            // Rebuilds the same card as buildCardBundle from the current fields rather than
            // reading one back from the result.
            CardMessage cardMessage = new CardMessage();
            cardMessage.setAvatar(avatarUrl);
            cardMessage.setId(userId);
            cardMessage.setType(1);
            cardMessage.setExtra(JsonUtils.toJson(userExtra).getBytes());
            cardMessage.setName(nickName);

            sendCard(cardMessage, userIds, roomId,nickName);

        }
    }

    @OnClick({R2.id.avatar_iv, R2.id.to_msg_bt, R2.id.report_bt, R2.id.clear_siv})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.avatar_iv) {
            // The avatar preview and messaging both need the loaded user, so they are ignored
            // before showUserInfo.
            if (null == user) {
                return;
            }

            RouteNavigator.openPreview(user.getAvatar(), 999, true);

        } else if (i == R.id.to_msg_bt) {
            if (null == user) {
                return;
            }

            RouteNavigator.openConversationFriend(userId, null, user.getNickName(), user
                    .getAvatar(), false, true);

        } else if (i == R.id.report_bt) {
            RouteNavigator.openReport(1, userId);

        } else if (i == R.id.clear_siv) {
            // Clearing happens only after the user confirms, when the positive button calls the
            // presenter's openChat with userId.
            new ConfirmDialog(this)
                    .setMessage(R.string.contact_will_delete_offical_msg)
                    .withCancel()
                    .setPositiveButton(R.string.contact_clear_msg_content, dialog -> AssistantDetailActivity.this.presenter.openChat(userId))
                    .show();

        }
    }
}
