/*
 * Cursor-backed contact picker whose query is built from a room id, a user id and a user id list
 * taken from the arguments. It hides secret contacts when the secret mode value is 1 and applies
 * the SearchKey's SQL patterns. The selection lives in ContactSelectAdapter.selectedItems, is
 * seeded from the userIds argument and is capped by filterCount. Picks and selection changes go to
 * whichever of the two host activities is attached. The side bar is enabled only outside search
 * mode.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.storage.SecretModeHelper;
import com.syralia.contact.mvp.ui.activity.SearchContactActivity;
import com.syralia.contact.mvp.ui.activity.SelectContactActivity;
import com.syralia.contact.mvp.ui.adapter.ContactSelectAdapter;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.utils.SearchHelper;

import java.util.ArrayList;

public class FilteredContactFragment extends BaseContactListFragment {

    private String filterRoomId;
    private String filterUserId;
    /**
     * Can become null in onCreate when the argument bundle lacks the key.
     */
    private ArrayList<String> filterUserIds = new ArrayList<>();
    private ArrayList<String> userIds = new ArrayList<>();
    private int filterCount;
    private boolean withSelection;

    private ContactSelectAdapter adapter4;

    public static FilteredContactFragment newInstance(String filterRoomId, String filterUserId,
            ArrayList<String> userIds, ArrayList<String> filterUserIds, int filterCount,
            boolean withSelection, boolean searchMode) {

        Bundle bundle = new Bundle();
        bundle.putString("filterRoomId", filterRoomId);
        bundle.putString("filterUserId", filterUserId);
        bundle.putStringArrayList("filterUserIds", filterUserIds);
        bundle.putStringArrayList("userIds", userIds);
        bundle.putInt("filterCount", filterCount);
        bundle.putBoolean("withSel", withSelection);
        bundle.putBoolean("isSearchMode", searchMode);
        FilteredContactFragment fragment = new FilteredContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the adapter's own list, so the base selection helpers change the adapter's selection
     * directly.
     */
    @Override
    public ArrayList<String> getSelectedUserIds() {
        return adapter4.selectedItems;
    }

    @Override
    protected Bundle buildLoaderArgs(boolean firstLoad, String keyword) {
        return SearchHelper.getInstance().search(1, firstLoad, keyword);
    }

    @Override
    protected int getLoaderId() {
        // Non-zero, so search() restarts this loader.
        return 21002;
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args, SearchKey key) {
        // The adapter gets the same key as the query, which is null outside search mode.
        adapter4.setSearchKey(key);
        String searchRexKeys = (key != null ? key.sqlRexKeys : null);
        String searchRexKey = (key != null ? key.sqlRexKey : null);

        // Secret contacts are hidden only when the mode value is exactly 1.
        boolean hideSecretMode = SecretModeHelper.getSecretMode() == 1;

        ContactColumns.SqlQueryBuilder builder = new ContactColumns.SqlQueryBuilder()
                .setHideSecret(hideSecretMode)
                .setMode(6)
                .setFilterRoomId(filterRoomId)
                .setFilterUserId(filterUserId)
                .setFilterUserIds(filterUserIds)
                .setSearchKeys(searchRexKeys, searchRexKey);

        return builder.build(getContext());
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // Selection is enabled from withSel, and the third flag is the inverse of search mode.
        adapter4 = new ContactSelectAdapter(getContext(), withSelection, !searchMode);
        // filterCount is the largest number of contacts that can be selected.
        adapter4.setMaxSelectCount(filterCount);
        adapter4.setSelectListener(new ContactSelectAdapter.ContactSelectListener() {

            @Override
            public void onSelect(String userId, String nickName, String userImage) {
                // A pick goes to SelectContactActivity as an id only, and to SearchContactActivity
                // with the nickname.
                if (getActivity() instanceof SelectContactActivity) {
                    ((SelectContactActivity) getActivity()).onUserPicked(userId);
                } else if (getActivity() instanceof SearchContactActivity) {
                    ((SearchContactActivity) getActivity()).onUserPicked(userId, nickName);
                }
            }

            @Override
            public void onSelectionChanged() {
                if (getActivity() instanceof SelectContactActivity) {
                    ((SelectContactActivity) getActivity()).updateSearchList(adapter4.selectedItems);
                } else if (getActivity() instanceof SearchContactActivity) {
                    ((SearchContactActivity) getActivity()).updateSelectedUsers(adapter4.selectedItems);
                }
            }
        });

        // Preselects the ids passed in; skipped when the argument was missing and the field is
        // null.
        if (userIds != null) {
            adapter4.selectedItems.addAll(userIds);
        }
        return adapter4;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterRoomId = getArguments().getString("filterRoomId");
            filterUserId = getArguments().getString("filterUserId");
            filterUserIds = getArguments().getStringArrayList("filterUserIds");
            userIds = getArguments().getStringArrayList("userIds");
            filterCount = getArguments().getInt("filterCount");
            withSelection = getArguments().getBoolean("withSel");
            searchMode = getArguments().getBoolean("isSearchMode");
        }
        // The full list gets side-bar letters, and search results get none.
        sideBarEnabled = !searchMode;
    }
}
