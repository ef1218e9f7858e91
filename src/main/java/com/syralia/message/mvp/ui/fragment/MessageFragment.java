package com.syralia.message.mvp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.bean.share.Share;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.ShareHelper;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarView;
import com.syralia.database.loader.ConversationLoaders;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.message.bean.notice.WebSocketAvailabilityNotice;
import com.syralia.message.R;
import com.syralia.message.components.responsibility.TipGroupLayout;
import com.syralia.message.mvp.model.ShareUserModel;
import com.syralia.message.mvp.ui.adapter.MessageListAdapter;
import com.syralia.message.presenter.SecretFriendPresenter;
import com.syralia.router.navigation.RouteNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Messages tab (/Message/MessageFragment): the conversation list, loaded from the
 * CONVERSATION table through ConversationLoaders and reloaded whenever a writer notifies
 * MessageListProvider.CONTENT_URI. Rows open the chat; pin, unpin, delete and secret-friend
 * actions go through SecretFriendPresenter.
 */
@Route(path = "/Message/MessageFragment")
public class MessageFragment extends BaseFragment<SecretFriendPresenter> implements LoaderManager.LoaderCallbacks<Cursor>,
        MessageListAdapter.MessageClickListener, MessageListAdapter.MessageOptionListener, MessageListAdapter.SecretFriendListener {

    private static final int LOADER_CONVERSATIONS = 1;

    /** Request code of the recommended-friends screen. */
    private static final int REQUEST_RECOMMEND = 1001;

    ToolbarView toolbarView;
    TipGroupLayout tipGroupLayout;
    SearchWrapView messageSearchWrap;
    RecyclerView contactListRv;
    RelativeLayout emptyView;
    Button recommend;
    Button toFiend;
    ImageView noMessageIv;
    TextView noMessageTip;
    LinearLayout messagePcLoginLayout;

    private MessageListAdapter adapter;

    @Override
    public String computeTitle() {
        return getString(R.string.main_tab_messages);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment_message;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter binds itself to this fragment's presenter field.
        new SecretFriendPresenter(new ShareUserModel(), this);
        toolbarView.setTitle(R.string.main_tab_messages);
        adapter = new MessageListAdapter(getContext(), null, 0);
        adapter.setMessageClickListener(this);
        adapter.setOptionListener(this);
        adapter.setSecretFriendListener(this);
        contactListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        contactListRv.setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(LOADER_CONVERSATIONS, null, this);
    }

    @Override
    public void onResume2() {
        boolean secretMode = SecretModeHelper.isSecretModeOn();
        adapter.setSecretModeEnabled(secretMode);
        LoaderManager.getInstance(this).restartLoader(LOADER_CONVERSATIONS, null, this);
    }

    @Override
    public void onDestroy2() {
        adapter.swapCursor(null);
    }

    /** Registers this fragment on the EventBus (BaseFragment), for the connection tips. */
    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return ConversationLoaders.queryConversations(getContext(), SecretModeHelper.isSecretModeOn());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        boolean empty = data == null || data.getCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contactListRv.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /** The message connection's state, posted by the main-process dispatcher as event 50; secret mode's change, event 33. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusHelper.EventMessage eventMessage) {
        if (eventMessage.code == 50 && eventMessage.data instanceof WebSocketAvailabilityNotice) {
            tipGroupLayout.showConnectionState((WebSocketAvailabilityNotice) eventMessage.data);
        }
        // secret mode turned on or off: the list shows or hides the secret friends' chats
        if (eventMessage.code == 33) {
            onResume2();
        }
    }

    @Override
    public void onMessageClick(String conversationId, String roomId, String userName, String userIcon, boolean isGroup, long activity) {
        RouteNavigator.openConversationWithTable(isGroup ? null : conversationId, isGroup ? roomId : null,
                userName, userIcon, isGroup, activity);
    }

    @Override
    public void onTop(long id, String conversationId, int kind) {
        presenter.openConversationSilently(id, conversationId, kind);
    }

    @Override
    public void onCancelTop(long id, String conversationId, int kind) {
        presenter.openConversation(id, conversationId, kind);
    }

    @Override
    public void onDelete(long id, String conversationId, int kind) {
        presenter.openConversationByKey(id, conversationId, kind);
    }

    @Override
    public void onSecretFriendAdd(String userName, String conversationId) {
        presenter.updateSecretFriend(conversationId, 2);
    }

    @Override
    public void onSecretFriendDelete(String conversationId) {
        presenter.updateSecretFriend(conversationId, 1);
    }

    @Override
    public void onSecretFriendEmpty() {
        presenter.loadSecretKey();
    }

    /** The secret key to invite a secret friend with, from SecretFriendPresenter.loadSecretKey. */
    public void share(Share share) {
        ShareHelper.newInstance().shareDirectly(getActivity(), share);
    }

    public void onViewClicked() {
        RouteNavigator.openSearchDefault(getActivity(), new Bundle(), null);
    }

    public void onRecommend() {
        RouteNavigator.openRecommendFriend(getActivity(), REQUEST_RECOMMEND);
    }

    public void onToFriend() {
        RouteNavigator.openAddFriend(MessageFragment.class.getSimpleName());
    }
}
