/*
 * Shows an official account's profile header above a paged list of its message history. It also
 * offers follow, unfollow, opening the chat and opening the settings screen. initData reads the
 * user id, creates the presenter and the adapter, and inflates the header into the adapter. It
 * then either binds profile data passed in the intent or asks the presenter to load it. The public
 * methods bindUser, setFriendState and onHistoryLoaded apply loaded data to the screen. History is
 * paged by the lastMessageId cursor, and entries that arrive over the event bus are inserted at
 * the top.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.menu.PopupMenuHelper;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.bean.HistoryInfoMessage;
import com.syralia.contact.bean.OfficialHistoryResponse;
import com.syralia.contact.bean.ResponseUserInfo;
import com.syralia.contact.presenter.OfficialDetailPresenter;
import com.syralia.contact.helper.UserInfoSync;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.adapter.OfficialHistoryAdapter;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.Menu;
import com.syralia.lib.base.icon.EventMessage;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.network.bean.Optional;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/Contact/OfficialDetailActivity")
public class OfficialDetailActivity extends BaseActivity<OfficialDetailPresenter> {

    @BindView(R2.id.message_list_rv)
    RecyclerView messageListRv;
    /**
     * These header views are not bound by annotation, because they live in a layout inflated into
     * the adapter. initHeaderView looks them up, and they are null until it has run.
     */
    CircleImageView avatarIv;
    TextView nameTv;
    TextView descTv;
    Button enterChatBt;
    Button cancelAttentionBt;
    Button attentionBt;
    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    TextView menu1Tv;
    TextView menu2Tv;
    TextView menu3Tv;

    /**
     * Set from the "userId" extra, then replaced by bindUser with the bound user's own id.
     */
    private String userId;

    /**
     * Decides which action buttons show; bindUser and setFriendState both update it.
     */
    private boolean isFriend;
    private OfficialHistoryAdapter historyAdapter;
    private String nickName;
    /**
     * Stays null until showUserInfo first runs. That method reads the null to load the avatar
     * image only once.
     */
    private String avatarUrl;

    /**
     * Stays null until bindUser runs; the avatar, description and chat clicks return early while
     * it is null.
     */
    private User user;
    private UserExtra userExtra;

    /**
     * Cursor for the next history page. Sent as "0" for the first page; when a response returns
     * "0", paging stops.
     */
    private String lastMessageId = "0";

    /**
     * Inflates the profile header, adds it to the adapter and wires its clicks, so historyAdapter
     * must already exist. Follow and unfollow do not check for a bound user; they use userId
     * directly.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.contact_header_official_detail, null);
        avatarIv = headerView.findViewById(R.id.avatar_iv);
        nameTv = headerView.findViewById(R.id.name_tv);
        descTv = headerView.findViewById(R.id.desc_tv);
        enterChatBt = headerView.findViewById(R.id.enter_chat_bt);
        cancelAttentionBt = headerView.findViewById(R.id.cancel_attention_bt);
        attentionBt = headerView.findViewById(R.id.attention_bt);
        menu1Tv = (TextView) headerView.findViewById(R.id.menu1);
        menu2Tv = (TextView) headerView.findViewById(R.id.menu2);
        menu3Tv = (TextView) headerView.findViewById(R.id.menu3);
        historyAdapter.addHeaderView(headerView);
        avatarIv.setOnClickListener(v -> {
            if (user == null) {
                return;
            }
            RouteNavigator.openPreview(user.getAvatar(), 999, true);
        });
        descTv.setOnClickListener(v -> {
            if (user == null) {
                return;
            }
            AboutOfficialActivity.start(this, user.getIntroduction(),user.getSignature());
        });
        enterChatBt.setOnClickListener(v -> {
            if (user == null) {
                return;
            }
            RouteNavigator.openConversationFriend(userId, null, user.getNickName(), user.getAvatar(), false, true);
        });
        cancelAttentionBt.setOnClickListener(v -> {
            // Only the dialog's confirm button calls the presenter to unfollow; the other button
            // just closes the dialog.
            new ConfirmDialog(this).setContent(String.format(getString(R.string.cancel_attention_tip), nickName))
                    .setConfirmButton(R.string.cancel_attention, view -> {
                        presenter.unfollowOfficial(userId);
                    }).setCancelButton(R.string.resume_attention).show();
        });
        attentionBt.setOnClickListener(v -> {
            // Following happens straight away, with no confirmation.
            presenter.followOfficial(userId);
        });
    }

    /**
     * A friend sees the chat and unfollow buttons; anyone else sees only the follow button.
     */
    private void refreshActionButtons() {
        enterChatBt.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        cancelAttentionBt.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        attentionBt.setVisibility(isFriend ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the avatar, name and introduction into the header, and records the name and avatar URL
     * for later use by the unfollow dialog and the avatar check.
     */
    private void showUserInfo(String avatar, String nickName, String intro, String desc) {
        // only load the avatar the first time
        if (null==avatarUrl) {
            ImageLoader.loadAvatar(this, avatar, R.drawable.default_avatar,avatarIv);
        }
        this.nickName = nickName;
        this.avatarUrl = avatar;
        avatarIv.setIconShown(true);
        nameTv.setText(nickName);
        descTv.setText(intro);

    }

    /**
     * Passes only "userId", so initData takes the path that loads the profile through the
     * presenter.
     */
    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, OfficialDetailActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    /**
     * Same as start, but launched from a fragment using the fragment's context.
     */
    public static void startFromFragment(Fragment fragment, String userId) {
        Intent intent = new Intent(fragment.getContext(), OfficialDetailActivity.class);
        intent.putExtra("userId", userId);
        fragment.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_official_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The settings screen gets isFriend and user as they are at click time, so user may still
        // be null before the profile loads.
        toolbarView.setRightImage1ClickListener(view -> {

            OfficialSettingActivity.start(this, isFriend,user);
        });


        userId = getIntent().getStringExtra("userId");
        presenter = new OfficialDetailPresenter(new ContactRepository(), this);
        // When the optional "personal" extra is present, the profile is bound at once and no
        // profile request is made.
        ResponseUserInfo responseUserInfo = getIntent().getParcelableExtra("personal");
        historyAdapter = new OfficialHistoryAdapter();
        // Must come after the adapter is created, because the header is added to it.
        initHeaderView();
        messageListRv.setLayoutManager(new LinearLayoutManager(this));
        messageListRv.setAdapter(historyAdapter);
        if (responseUserInfo != null) {
            bindUser(UserInfoSync.toUser(responseUserInfo), responseUserInfo.isFriend(), responseUserInfo.getMenus());
        } else {
            presenter.loadOfficialDetail(userId, this);
        }
        // The adapter is bound to the list before load-more is configured. Each load-more request
        // asks for the page after the current lastMessageId.
        historyAdapter.bindToRecyclerView(messageListRv);
        historyAdapter.disableLoadMoreIfNotFullPage();
        historyAdapter.setOnLoadMoreListener(() -> presenter.loadHistory(userId, lastMessageId), messageListRv);

        // The first history page is always requested with cursor "0", whichever profile path was
        // taken.
        presenter.loadHistory(userId, "0");
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public String getPageName() {
        return null;
    }


    /**
     * When the user becomes a friend and a profile is bound, the chat opens right away.
     */
    public void setFriendState(boolean isFriend) {
        this.isFriend = isFriend;
        refreshActionButtons();
        if (isFriend&&user!=null) {
            RouteNavigator.openConversationFriend(userId, null, user.getNickName(), user.getAvatar(), false, true);
        }
    }

    /**
     * A null or empty result marks the current load-more as failed and leaves the cursor
     * unchanged.
     */
    public void onHistoryLoaded(Optional<OfficialHistoryResponse> opt) {
        if (opt == null || opt.isEmpty()) {
            historyAdapter.loadMoreFail();
            return;
        }
        OfficialHistoryResponse data = opt.get();
        lastMessageId = data.getLastMessageId();

        List<HistoryInfoMessage> list = data.getList();
        // Paging stops when the cursor comes back as "0" or the page is empty. For example, a
        // response with cursor "0" and three items still adds those three items but ends further
        // loading.
        if ("0".equals(lastMessageId) ||list==null||list.isEmpty()) {
            historyAdapter.loadMoreEnd();
        } else {
            historyAdapter.loadMoreComplete();
        }
        if (list != null && list.size()>0) {

            historyAdapter.addData(list);
        }
    }

    /**
     * Stores the user and friend state, then refreshes the header, buttons and menu slots.
     * userExtra is created once and reused on later calls.
     */
    public void bindUser(User user, boolean isFriend, List<Menu> menus) {
        this.user = user;
        this.isFriend = isFriend;
        this.userId = user.getUserId();
        if (userExtra == null) {
            userExtra = new UserExtra();
        }
        userExtra.setType(user.getType());
        userExtra.setIntroduction(user.getIntroduction());
        showUserInfo(user.getAvatar(), user.getNickName(), user.getIntroduction(),user.getSignature());
        refreshActionButtons();
        // Maps the menus onto the three fixed menu slots in the header.
        PopupMenuHelper.bindMenus(this, new TextView[]{menu1Tv, menu2Tv, menu3Tv}, null, menus, null);
    }

    /**
     * Handles only events with code 39. Their data is read as a JSONObject with "list" and
     * "timestamp", and becomes one history entry inserted at position 0 so it appears first. A
     * JSONException is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddHistory(EventMessage message) {
        if (39 == message.code) {
            try {
                JSONObject obj = (JSONObject) message.data;
                if (obj.has("list") && obj.has("timestamp")) {

                    List list =(List) obj.get("list");
                    HistoryInfoMessage historyInfoMessage = new HistoryInfoMessage();
                    historyInfoMessage.setMessages(list);
                    historyInfoMessage.setSendTime(obj.getLong("timestamp"));
                    historyAdapter.addData(0,historyInfoMessage);
                }
            } catch (JSONException e) {
                LogUtils.logInfo(e.getMessage());
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears a static flag on PopupMenuHelper every time this screen comes back to the
        // foreground.
        PopupMenuHelper.linkHandled = false;
    }

}
