/*
 * Cursor-backed list of recent conversations, used both for picking and for search. The query
 * comes from ConversationLoaders.searchConversations with the secret mode state, the onlyFriend
 * flag and, in search mode only, the SearchKey's SQL patterns. The selection lives in
 * ContactSearchAdapter.selectedIds and is seeded from the userIds argument. User picks, room picks
 * and selection changes go to whichever of the two host activities is attached.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.EmptyViews;
import com.syralia.contact.mvp.ui.activity.RecentContactActivity;
import com.syralia.contact.mvp.ui.activity.SearchContactActivity;
import com.syralia.contact.mvp.ui.adapter.ContactSearchAdapter;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.ConversationLoaders;
import com.syralia.database.utils.SearchHelper;

import java.util.ArrayList;

public class RecentContactListFragment extends BaseContactListFragment {

    /**
     * Ids selected in advance; can become null in onCreate when the argument is missing.
     */
    private ArrayList<String> userIds = new ArrayList<>();

    private boolean withSelection;
    private boolean onlyFriend;
    private ContactSearchAdapter adapter3;

    /**
     * Public for the fragment manager; callers should go through newInstance, which packs every
     * option into the arguments bundle.
     */
    public RecentContactListFragment() {
    }

    public static RecentContactListFragment newInstance(boolean withSelection, ArrayList<String> userIds,
                                                  boolean onlyFriend, boolean searchMode) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("userIds", userIds);
        bundle.putBoolean("withSel", withSelection);
        bundle.putBoolean("onlyFriend", onlyFriend);
        bundle.putBoolean("isSearchMode", searchMode);
        RecentContactListFragment fragment = new RecentContactListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ArrayList<String> getSelectedUserIds() {
        // Returns the adapter's own list, so the base selection helpers edit it in place.
        return adapter3.selectedIds;
    }

    @Override
    protected Bundle buildLoaderArgs(boolean firstLoad, String keyword) {
        return SearchHelper.getInstance().search(4, firstLoad, keyword);
    }

    @Override
    protected int getLoaderId() {
        // Non-zero, so search() restarts this loader.
        return 21003;
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args, SearchKey key) {
        if (key != null) {
            // Highlight keys reach the adapter whenever a key exists.
            adapter3.setKeyWord(key.matchRexKeys);
        }

        String rexKeys = (key != null ? key.sqlRexKeys : null);

        // Outside search mode no pattern reaches the query, so the full conversation list loads.
        if (!searchMode) {
            rexKeys = null;
        }

        return ConversationLoaders.searchConversations(getContext(), SecretModeHelper.isSecretModeOn(), onlyFriend, rexKeys);
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        adapter3 = new ContactSearchAdapter(requireContext(), withSelection);
        adapter3.setListener(new ContactSearchAdapter.SearchClickListener() {
            @Override
            public void onItemClick(String userId, String nickName, String phone) {
                // A user row: RecentContactActivity gets the id with a null room, and
                // SearchContactActivity gets the id and the nickname.
                if (getActivity() instanceof RecentContactActivity) {
                    ((RecentContactActivity) getActivity()).onContactPicked(userId, null);
                } else if (getActivity() instanceof SearchContactActivity) {
                    ((SearchContactActivity) getActivity()).onUserPicked(userId, nickName);
                }
            }

            @Override
            public void onSelectionChanged() {
               if (getActivity() instanceof RecentContactActivity) {
                    ((RecentContactActivity) getActivity()).updateSelectedUsers(adapter3.selectedIds);
                } else if (getActivity() instanceof SearchContactActivity) {
                    ((SearchContactActivity) getActivity()).updateSelectedUsers(adapter3.selectedIds);
                }
            }

            @Override
            public void onAltItemClick(String roomId, String roomName, String memberCount) {
                // A room row: RecentContactActivity gets the room id in the second argument, with
                // a null user id.
                if (getActivity() instanceof RecentContactActivity) {
                    ((RecentContactActivity) getActivity()).onContactPicked(null, roomId);
                } else if (getActivity() instanceof SearchContactActivity) {
                    ((SearchContactActivity) getActivity()).onRoomPicked(roomId);
                }
            }
        });
        // Only search mode shows the generic empty view.
        if (searchMode) {
            setEmptyContent(EmptyViews.createEmptyView(getContext()));
        }
        // Skipped when the argument was missing and the field is null.
        if (userIds != null) {
            adapter3.selectedIds.addAll(userIds);
        }
        return adapter3;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every flag keeps its default of false.
        if (getArguments() != null) {
            userIds = getArguments().getStringArrayList("userIds");
            withSelection = getArguments().getBoolean("withSel");
            onlyFriend = getArguments().getBoolean("onlyFriend");
            searchMode = getArguments().getBoolean("isSearchMode");
        }
    }
}
