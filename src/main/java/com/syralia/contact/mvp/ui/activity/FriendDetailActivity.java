/*
 * Shows a user's profile screen: a toolbar, a row of action buttons, and a UserArticleFragment
 * with that user's content. Button taps go to the presenter or open other screens. initFragment
 * reads the intent: a banned flag shows the banned state, a parcelled profile is applied at once,
 * and otherwise a presenter request is made keyed by user id, else by user name, else by the
 * mobile extra. Loaded data goes through handleUserInfo, which sends official and system accounts
 * to their own screens, and bindUserInfo, which sets the relation flags read by
 * updateButtonVisibility and onViewClicked. Event-bus messages close the screen or rebind it, and
 * onDestroy posts a sticky notice if the relation changed.
 */
package com.syralia.contact.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.SingleFragmentActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.ColorScheme;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.presenter.FriendDetailPresenter;
import com.syralia.contact.helper.UserInfoSync;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.fragment.UserArticleFragment;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.constants.FriendType;
import com.syralia.gift.ui.fragment.GiftDialogFragment;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/Contact/FriendDetailActivity")
public class FriendDetailActivity extends SingleFragmentActivity<FriendDetailPresenter> {

    /**
     * Request codes checked in onActivityResult: 101 reloads the user from the database, and 102
     * returns a verification reason that is passed to addFriend.
     */
    private static final int REQUEST_REFRESH = 101;
    private static final int REQUEST_VERIFY_REASON = 102;

    /**
     * Read from the intent first and then replaced by the loaded user's id in bindUserInfo.
     */
    String userId;

    /**
     * Null until bindUserInfo runs; onViewClicked ignores every tap while it is null.
     */
    User user;

    UserArticleFragment detailFragment;

    /**
     * When true, updateButtonVisibility shows only the like and unlike buttons.
     */
    boolean isPair;

    private boolean isSelf;

    private boolean isFriend;

    private boolean isFollow;

    private boolean isFans;

    private boolean isBanned;

    /**
     * Taken from the profile's friend mode. A value of 2 makes messaging a user who is neither
     * friend nor fan go through verification when no conversation exists yet.
     */
    private int friendMode;

    private boolean isAccept;

    private String source;

    private String sourceExt;

    private String strangerName;

    /**
     * True when the local contact has type 2 while secret mode is off. It blocks messaging,
     * following and gifts, and forces the follow button to show.
     */
    private boolean isSendLimited;

    @BindView(R.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R.id.btnCollection)
    View btnCollection;

    @BindView(R.id.sendMsgIb)
    ImageButton sendMsgIb;

    @BindView(R.id.giftSendIv)
    ImageView   giftSendIv;

    @BindView(R.id.followIb)
    ImageButton followIb;

    @BindView(R.id.unFollowIb)
    ImageButton unFollowIb;

    @BindView(R.id.publishIb)
    ImageButton publishIb;

    @BindView(R.id.editInfoIb)
    ImageButton editInfoIb;

    @BindView(R.id.accept_verify_bt)
    View        acceptVerifyBt;

    @BindView(R.id.likePersonalIb)
    View        likePersonalIb;

    @BindView(R.id.unlikePersonalIb)
    View        unlikePersonalIb;

    @BindView(R.id.userBanned)
    TextView userBanned;

    /**
     * Relation captured by the latest bindUserInfo call and compared in onDestroy. It stays -1 if
     * no user was ever bound.
     */
    private int userRelation = -1;


    private synchronized void initScrollListener() {
        // The fragment is read right after this call, so detailFragment must already be set by
        // then, which getFragment does when it builds the fragment.
        super.initFragment(null);
        int statusBarHeight = DensityUtil.getStatusBarHeight(this);
        int height = DensityUtil.dp2px(this, 90.0F);
        // Scroll distance over which the toolbar fades in, for example a 72px status bar plus 90dp
        // at density 3 (270px) gives 342px.
        int offset = statusBarHeight + height;
        detailFragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event
                    event) {
                if (event == Lifecycle.Event.ON_START) {
                    // The observer removes itself on the first ON_START, so the scroll listener
                    // and the user info are added only once per fragment.
                    detailFragment.getLifecycle().removeObserver(this);
                    detailFragment.addScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Finds the child at the top-left corner of the list, so the alpha
                            // logic follows whichever item is at the top.
                            View head = recyclerView.findChildViewUnder(1f, 1f);
                            if (head != null) {
                                if (recyclerView.getChildAdapterPosition(head) == 0) {
                                    Context context = BaseApplication.getAppContext();
                                    int top = head.getTop() + DensityUtil.getTopOffset(context);
                                    if (top < offset) {
                                        // Alpha grows as the header scrolls up and reaches 1 when
                                        // top is two thirds of offset. With offset 342, top 300
                                        // gives 42 * 3 / 342 ≈ 0.37, and top 228 gives 1.0.
                                        toolbarView.updateAlpha((offset - top) * 3f / offset);
                                    } else {
                                        toolbarView.updateAlpha(0);
                                    }
                                } else {
                                    // Once the header item is no longer at the top, the toolbar is
                                    // fully opaque.
                                    toolbarView.updateAlpha(1);
                                }
                            }
                        }
                    });
                    detailFragment.updateUserInfo(user, isPair);

                    // Info is shown unless this user is a secret contact while secret mode is off.
                    if (!SecretModeHelper.isSecretContact(userId) || SecretModeHelper.isSecretModeOn()) {
                        detailFragment.showUserInfo(userId);
                    }
                }
            }
        });
    }

    private void updateButtonVisibility() {
        // Every button is hidden first, then the checks below show one set. Banned wins over self,
        // self over pair, pair over accept, and accept over the follow/message set.
        followIb.setVisibility(View.GONE);
        unFollowIb.setVisibility(View.GONE);
        sendMsgIb.setVisibility(View.GONE);
        publishIb.setVisibility(View.GONE);
        editInfoIb.setVisibility(View.GONE);
        btnCollection.setVisibility(View.GONE);
        likePersonalIb.setVisibility(View.GONE);
        unlikePersonalIb.setVisibility(View.GONE);
        acceptVerifyBt.setVisibility(View.GONE);

        if (isBanned) {
            // 封禁状态，不需要显示下面的东西了
            return;
        }

        if (isSelf) {
            publishIb.setVisibility(View.VISIBLE);
            editInfoIb.setVisibility(View.VISIBLE);
            return;
        }
        if (isPair) {
            likePersonalIb.setVisibility(View.VISIBLE);
            unlikePersonalIb.setVisibility(View.VISIBLE);
            return;
        }

        if (isAccept) {
            acceptVerifyBt.setVisibility(View.VISIBLE);
            btnCollection.setVisibility(View.VISIBLE);
            return;
        }
        // A send limit counts as not followed, so the follow button shows even for a friend. A
        // friend with no limit gets the unfollow button with the already-friend icon.
        boolean followed = isSendLimited ? false : isFriend || isFollow;
        followIb.setVisibility(followed ? View.GONE : View.VISIBLE);

        unFollowIb.setVisibility(followed ? View.VISIBLE : View.GONE);
        unFollowIb.setImageResource(isFriend ? R.drawable.icon_already_friend : R.drawable.icon_already_follow);

        sendMsgIb.setVisibility(View.VISIBLE);
    }

    private void setupToolbar() {
        // The settings icon is hidden for banned users and for the current user.
        toolbarView.setRightImage1Visible(!isBanned && !isSelf)
                .setRightImage1ClickListener(view -> startActivity(new Intent(this, FriendSettingActivity.class).putExtra("userId", userId)));
    }

    /**
     * Needs user to be bound, because it reads the nickname and avatar before opening the
     * conversation and closing this screen.
     */
    public void onAddFriendSuccess(boolean isFriend) {
        acceptVerifyBt.setVisibility(View.GONE);
        sendMsgIb.setVisibility(View.VISIBLE);
        unFollowIb.setVisibility(View.VISIBLE);
        unFollowIb.setImageResource(isFriend ? R.drawable.icon_already_friend : R.drawable.icon_already_follow);
        EventBusHelper.post(3023);
        AgencyRouter.startContactSyncTask();
        // 奔向聊天界面
        RouteNavigator.openConversationFriend(userId, null, user.getNickName(), user.getAvatar(), false, true);
        finish();
    }

    public void showBanned() {
        isBanned = true;
        userBanned.setVisibility(View.VISIBLE);
        // Switches the toolbar to the default color scheme, since the transparent profile header
        // goes away with the fragment.
        toolbarView.setRightImage1Visible(false).applyStyle(this, ColorScheme.defaultScheme);
        updateButtonVisibility();
        // On the intent path this runs before any fragment exists, so the removal happens only if
        // a fragment was already created.
        if (detailFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
        }
    }

    public void showUnfollowState(boolean isFriend) {
        followIb.setVisibility(View.GONE);
        unFollowIb.setVisibility(View.VISIBLE);
        unFollowIb.setImageResource(isFriend ? R.drawable.icon_already_friend : R.drawable.icon_already_follow);
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // Injection runs before the intent extras below are read.
        ARouter.getInstance().inject(this);
        presenter = new FriendDetailPresenter(new ContactRepository(), this);

        userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");
        isAccept = getIntent().getBooleanExtra("accept", false);
        source = getIntent().getStringExtra("source");
        sourceExt = getIntent().getStringExtra("source_ext");
        // This local shadows the field; the field is set only through showBanned.
        boolean isBanned = getIntent().getBooleanExtra("isBanned", false);
        isPair = getIntent().getBooleanExtra("isPair", false);
        strangerName = getIntent().getStringExtra("stranger_name");
        if (!TextUtils.isEmpty(strangerName)) {
            toolbarView.setTitle(strangerName);
        }

        if (isBanned) {
            showBanned();
            return;
        }

        // The source is chosen in priority order: parcelled profile, then user id, then user name,
        // then mobile.
        ResponseUserInfo personal = getIntent().getParcelableExtra("personal");
        if (personal != null) {
            User user = UserInfoSync.toUser(personal);
            handleUserInfo(user, personal);
        } else if (!TextUtils.isEmpty(userId)) {
            presenter.enqueueUnfollow(userId, this);
        } else if (!TextUtils.isEmpty(userName)) {
            presenter.enqueueFollow(userName, this);
        } else {
            String mobile = getIntent().getStringExtra("mobile");
            presenter.enqueuePhoneFollow(mobile, this);
        }
    }

    public void showFollowState() {
        followIb.setVisibility(View.VISIBLE);
        unFollowIb.setVisibility(View.GONE);
    }

    public synchronized void bindUserInfo(User user, int friendMode) {
        // A null user, for example one not found in the database, leaves the screen unchanged.
        if (user == null) {
            return;
        }
        // 保存初始状态
        this.userRelation = user.getUserRelation();

        this.user = user;
        this.userId = user.getUserId();
        this.friendMode = friendMode;

        String myId = AppPreferences.getInstance().getNowUserId();
        // Requires a non-null user id on the bound user, since equals is called on it.
        isSelf = user.getUserId().equals(myId);
        if(isSelf){
            giftSendIv.setVisibility(View.GONE);
        }else {
            giftSendIv.setVisibility(View.VISIBLE);
        }
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(this.userId);
        isFriend = user.isFriend();
        isFollow = user.isFollow();
        isFans = user.isFans();
        // 联系人触达限制了
        isSendLimited = contact != null && contact.getType() == 2 && !SecretModeHelper.isSecretModeOn();
        String userName = user.getUserName();
        if (TextUtils.isEmpty(userName)) {
            // When the user name is empty, a fallback of "kh" plus the id is written back into the
            // user object.
            userName = "kh" + user.getUserId();
            user.setUserName(userName);
        }
        toolbarView.setTitle(user.getName());
        updateButtonVisibility();
        setupToolbar();
    }

    public synchronized void handleUserInfo(User user, ResponseUserInfo personal) {
        // Official and system accounts are redirected using the userId field, which still holds
        // the intent's id because bindUserInfo has not run yet.
        if (FriendType.isOfficial(user.getType())) {
            RouteNavigator.openOfficialDetailWithParcelable(userId, personal);
            finish();
        } else if (FriendType.isSystem(user.getType())) {
            RouteNavigator.openAssistantDetailWithParcelable(userId, personal);
            finish();
        } else {
            // personal must be non-null on this path because its friend mode is read.
            bindUserInfo(user, personal.getFriendMode());
            if (detailFragment == null) {
                initScrollListener();
            } else {
                detailFragment.updateUserInfo(user, isPair);
            }
        }
    }

    @Override
    public Fragment getFragment() {
        // Each call builds a new fragment and replaces the stored reference.
        detailFragment = (UserArticleFragment) UserArticleFragment.newUserInstance(0, userId);
        return detailFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_REFRESH == requestCode && RESULT_OK == resultCode) {
            User newUser = DatabaseManager.getUserRepository().findUser(userId);
            bindUserInfo(newUser, friendMode);
        } else if (REQUEST_VERIFY_REASON == requestCode && RESULT_OK == resultCode) {
            // With RESULT_OK, data is assumed to be non-null and to carry "reason".
            String reason = data.getStringExtra("reason");
            presenter.addFriend(userId, reason);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_user_info;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFriend(EventBusHelper.EventMessage event) {
        // 删除好友后，界面也不允许保留了。
        if (event.code == 70) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // 销毁了就看状态更新了没吧
        User userNew = DatabaseManager.getUserRepository().findUser(this.userId);
        // A sticky post lets screens that subscribe later still receive the notice of the relation
        // change.
        if (userNew != null && userNew.getUserRelation() != this.userRelation) {
            // 状态更新了，通知更新
            EventBusHelper.postSticky(3008);
        }
        super.onDestroy();
    }

    @Override
    public String getActivityTitle() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbarView.refreshStyle();
        // Friend detail is requested again on every resume, not only on the first one.
        presenter.showFriendDetail(userId);
        // The fragment is created here when none exists yet, the user is not banned, and an id is
        // known. Otherwise an existing fragment is refreshed with the current user, which may
        // still be null.
        if (detailFragment == null && !isBanned && !TextUtils.isEmpty(userId)) {
            initScrollListener();
        } else if (detailFragment != null){
            detailFragment.updateUserInfo(user, isPair);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretModeSwitch(EventBusHelper.EventMessage message) {
        if (message.code == 33) {
            // Any secret-mode change (code 33) closes the screen if this user is a secret contact,
            // whichever way the mode switched.
            if (SecretModeHelper.isSecretContact(userId)) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFriendMark(EventBusHelper.EventMessage message) {
        if (3022 == message.code) {
            // Rebinds from the database on code 3022, keeping the stored friend mode.
            User user = DatabaseManager.getUserRepository().findUser(userId);
            bindUserInfo(user, friendMode);
        }
    }

    @OnClick({R.id.sendMsgIb, R.id.followIb, R.id.unFollowIb, R.id.publishIb, R.id.editInfoIb, R.id.accept_verify_bt, R.id.likePersonalIb, R.id.unlikePersonalIb, R.id.giftSendIv})
    public void onViewClicked(View view) {
        // Taps are ignored until a user is bound, and for banned users.
        if (user == null || isBanned) {
            return;
        }

        int id = view.getId();
        if (id == R.id.sendMsgIb) {
            if (isSendLimited) {
                showToast(R.string.system_busy_retry_later);
                return;
            }
            if (friendMode == 2 && !isFriend && !isFans) {
                // Verification is needed only when no conversation with type 1 exists for this
                // user; the reason comes back through REQUEST_VERIFY_REASON.
                if (DatabaseManager.getAvatarDao().getConversation(userId, 1) == null) {
                    ToastUtils.show(R.string.target_need_verify_tip);
                    RouteNavigator.openFriendVerify(this, REQUEST_VERIFY_REASON, userId);
                    return;
                }
            }
            RouteNavigator.openConversationFriend(userId, null, user.getNickName(), user.getAvatar(), false, true);
        } else if (id == R.id.followIb) {
            if (isSendLimited) {
                showToast(R.string.system_busy_retry_later);
                return;
            }
            if (user.getBlocked()) {
                ToastUtils.show(R.string.already_block_user);
                return;
            }
            presenter.loadFriendInfo(userId);
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_homepage_follow");
        } else if (id == R.id.unFollowIb) {
            presenter.unfollowFriend(userId);
        } else if (id == R.id.accept_verify_bt) {
            presenter.acceptFriend(userId);
        } else if (id == R.id.likePersonalIb) {
                //喜欢
                EventBusHelper.postWithData(140007, 10);
                // Like and unlike both post 140007, with data 10 and 11 respectively, and then
                // close the screen.
                finish();
        } else if (id == R.id.unlikePersonalIb) {
                //不喜欢
                EventBusHelper.postWithData(140007, 11);
                finish();
        } else if (id == R.id.publishIb) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_mypage_post");
            RouteNavigator.openPublish(this, null);
        } else if (id == R.id.editInfoIb) {
            RouteNavigator.openMineInfo();
        } else if (id == R.id.giftSendIv) {
            if (isSendLimited) {
                showToast(R.string.system_busy_retry_later);
                return;
            }
            // userId must be numeric here, or Long.parseLong throws NumberFormatException.
            GiftDialogFragment.showGiftDialog(getSupportFragmentManager(),Long.parseLong(userId),true,0);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
