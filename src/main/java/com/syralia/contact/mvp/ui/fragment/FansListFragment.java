/*
 * Paged list of users from ContactListViewModel's friend search, shown through FansListAdapter
 * instead of a cursor. search(), swipe refresh and the retry view call searchFriends, and
 * load-more calls fetchFriendSearch. One friendSearchState observer applies each result: state 1
 * sets or appends a page, 2 ends paging, and 3 marks a failure. A follow click records the row
 * under its user id and calls followFriend, and the followedUserId observer then updates the
 * matching row. The EventBus subscription lasts from onCreate to onDestroy.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.view.simpledatalist.SimpleDataLoadMoreView;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseSearchFriend;
import com.syralia.contact.mvp.model.ContactListViewModel;
import com.syralia.contact.mvp.ui.adapter.FansListAdapter;
import com.syralia.database.bean.Contact;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FansListFragment extends BaseContactListFragment {

    private FansListAdapter adapter5;
    /**
     * Retry view shown when a search-mode first page fails; it is created in onActivityCreated.
     */
    private View emptyView;

    /**
     * Filled on each follow click. The observer uses an entry only to check that the id was
     * clicked here.
     */
    private HashMap<String, Integer> positionsByUserId = new HashMap<>();

    public static FansListFragment newInstance(boolean searchMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSearchMode", searchMode);
        FansListFragment fragment = new FansListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void search(String keyword) {
        // The base class restarts no loader here because getLoaderId stays 0, so the network
        // search does the work.
        super.search(keyword);
        adapter5.setKeyword(keyword);
        viewModel3.searchFriends(keyword);
    }

    public void refreshAdapter() {
        adapter5.notifyDataSetChanged();
    }

    /**
     * Also installs the refresh listener, which reruns the search with the current keyword.
     */
    @Override
    protected boolean isSwipeRefreshEnabled() {
        swipeFreshLayout.setOnRefreshListener(() -> viewModel3.searchFriends(keyword));
        return true;
    }

    /**
     * Same scope and class as the base viewModel, so ViewModelProvider returns one shared instance
     * for both fields.
     */
    private ContactListViewModel viewModel3;

    @SuppressLint("InflateParams")
    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        adapter5 = new FansListAdapter();
        adapter5.setRelationClickListener((userId, position) -> {
            positionsByUserId.put(userId, position);
            viewModel3.followFriend(this, userId);
        });
        adapter5.setLoadMoreView(new SimpleDataLoadMoreView());
        adapter5.setOnLoadMoreListener(() -> {
            // Paging waits until a first page exists.
            if (adapter5.getData().isEmpty()) {
                return;
            }
            adapter5.setKeyword(keyword);
            viewModel3.fetchFriendSearch(keyword);
        }, listRv);

        // Search mode shows a generic empty view, and the plain list shows its own fans layout.
        if (searchMode) {
            adapter5.setEmptyView(EmptyViews.createEmptyView(getContext()));
        } else {
            adapter5.setEmptyView(EmptyViews.inflateView(getContext(), R.layout.contact_empty_fans_list));
        }
        return adapter5;
    }

    /**
     * Only entries with relation 2 are checked. If the stored contact has type 2, the entry is
     * marked secret, and with secret mode off its relation becomes 1. Null or empty input is
     * ignored.
     */
    private void markSecretFriends(List<ResponseSearchFriend.Friend> friends) {
        if (friends == null || friends.size() == 0) return;
        for (ResponseSearchFriend.Friend friend : friends) {
            if (friend.getRelation() != 2) {
                continue;
            }
            Contact contact = DatabaseManager.getContactDao().loadDetachedContact(friend.getUserId());
            if (contact != null && 2 == contact.getType()) {
                friend.setSecret(true);
                if (!SecretModeHelper.isSecretModeOn()) {
                    friend.setRelation(1);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel3 = new ViewModelProvider(this).get(ContactListViewModel.class);
        viewModel3.followedUserId.observe(getViewLifecycleOwner(), userId -> {
            if (!TextUtils.isEmpty(userId)) {
                Integer position = positionsByUserId.get(userId);
                // Ignores follow results for ids that were not clicked in this list.
                if (position != null) {
                    // The list may have been replaced since the click, so the row is found by user id.
                    for (int i = 0; i < adapter5.getData().size(); i++) {
                        if (userId.equals(adapter5.getData().get(i).getUserId())) {
                            adapter5.getData().get(i).setRelation(2);
                            adapter5.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        });

        emptyView = EmptyViews.createFailedView(getContext(), view -> {
            adapter5.setEmptyView(EmptyViews.createEmptyView(getContext()));
            adapter5.setKeyword(keyword);
            viewModel3.searchFriends(keyword);
        });

        viewModel3.friendSearchState.observe(getViewLifecycleOwner(), state -> {
            // Every state stops the refresh spinner.
            swipeFreshLayout.setRefreshing(false);
            if (state == 1) {
                AppPreferences.getInstance().setNewFansNotice(false);
                List<ResponseSearchFriend.Friend> friendSearchResults = viewModel3.friendSearchResults;
                markSecretFriends(friendSearchResults);
                // friendFirstPage decides whether the page replaces the data or is appended to it.
                if (viewModel3.friendFirstPage) {
                    adapter5.setNewData(friendSearchResults);
                } else {
                    adapter5.addData(friendSearchResults);
                }
                adapter5.loadMoreComplete();
            } else if (state == 2) {
                AppPreferences.getInstance().setNewFansNotice(false);
                adapter5.loadMoreEnd();
                if (searchMode && viewModel3.friendFirstPage) {
                    // nothing found on the first page
                    adapter5.setNewData(null);
                    adapter5.setEmptyView(EmptyViews.createEmptyView(getContext()));
                }
            } else if (state == 3) {
                adapter5.loadMoreFail();
                if (searchMode && viewModel3.friendFirstPage) {
                    // When the first page fetch failed
                    adapter5.setNewData(null);
                    adapter5.setEmptyView(emptyView);
                }
            }
        });
        // The plain list loads its first page immediately, while search mode waits for search().
        if (!searchMode) {
            viewModel3.fetchFriendSearch(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddToBlackList(EventBusHelper.EventMessage message) {
        // Code 3007 reruns the search with a null keyword; other codes are ignored.
        switch (message.code) {
            case 3007:
                viewModel3.searchFriends(null);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchMode = getArguments().getBoolean("isSearchMode");
        }

        // Registered for the whole fragment lifetime rather than the view's, matching the
        // unregister in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
