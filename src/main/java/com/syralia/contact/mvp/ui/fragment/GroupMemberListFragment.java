/*
 * Lists a group's members, with optional multi-select and keyword search. buildLoaderArgs turns a
 * keyword into loader arguments through SearchHelper, scoped to roomId. createCursorLoader gives
 * the resulting SearchKey's match keys to the adapter and its SQL keys to the member query, and
 * passes noMaster to setMasterOnly. The selection lives in adapter.selectedIds, filled from the
 * userIds argument when the adapter is built. Item clicks and selection changes are forwarded to
 * the host, either GroupMemberListActivity or SearchContactActivity.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.contact.mvp.ui.activity.GroupMemberListActivity;
import com.syralia.contact.mvp.ui.activity.SearchContactActivity;
import com.syralia.contact.mvp.ui.adapter.GroupMemberAdapter;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.GroupMemberLoaders;
import com.syralia.database.utils.SearchHelper;

import java.util.ArrayList;

/**
 * 群组的成员列表
 */
public class GroupMemberListFragment extends BaseContactListFragment {

    private GroupMemberAdapter adapter;
    private String roomId;
    private boolean noMaster;
    private boolean withSel;
    /**
     * onCreate can replace this list with null when the argument is missing, so createAdapter
     * checks for null.
     */
    private ArrayList<String> userIds = new ArrayList<>();
    
    public static GroupMemberListFragment newInstance(String roomId, ArrayList<String> userIds, boolean withSel, boolean noMaster, boolean searchMode) {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putStringArrayList("userIds", userIds);
        args.putBoolean("withSel", withSel);
        args.putBoolean("isSearchMode", searchMode);
        args.putBoolean("noMaster", noMaster);
        GroupMemberListFragment fragment = new GroupMemberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GroupMemberListFragment() {
    }

    @Override
    public int getLoaderId() {
        return 21006;
    }

    @Override
    protected Bundle buildLoaderArgs(boolean searchMode, String keyword) {
        return SearchHelper.getInstance().searchByGroup(5, searchMode, keyword, roomId);
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args, SearchKey searchKey) {
        // Without a SearchKey, the adapter keyword is left unchanged and the query runs with a
        // null keyword.
        if (searchKey != null) {
            adapter.setKeyWord(searchKey.matchRexKeys);
        }

        String sqlKeyword = null;
        
        if (searchKey != null) {
            sqlKeyword = searchKey.sqlRexKeys;
        }
        
        return new GroupMemberLoaders.GroupMemberQueryBuilder()
                .setGroupId(roomId)
                .setMasterOnly(noMaster)
                .setKeyword(sqlKeyword)
                .build(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // The member count is only pushed to the title when the host is GroupMemberListActivity
        // and the result is not empty.
        if (getActivity() instanceof GroupMemberListActivity) {
            int count = data.getCount();
            if (count > 0) {
                ((GroupMemberListActivity) getActivity()).updateTitle(count);
            }
        }
    }

    /**
     * This requires a GroupMemberListActivity host, because the cast fails otherwise, and a
     * non-null list. After replacing the selection it scrolls to the first selected user.
     */
    public void setSelectedUsers(ArrayList<String> users) {
        replaceSelection(users, null);
        GroupMemberListActivity act = (GroupMemberListActivity) requireActivity();
        act.updateSelectedUsers(users);
        if (users.size() > 0) {
            String selectedUser = users.get(0);
            int position = adapter.positionOf(selectedUser);
            listRv.scrollToPosition(position);
        }
    }

    @Override
    public ArrayList<String> getSelectedUserIds() {
        // Callers get the adapter's own list, so changing it changes the selection.
        return adapter.selectedIds;
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {

        adapter = new GroupMemberAdapter(getContext(), false, withSel);
        adapter.setListener(new GroupMemberAdapter.MemberClickListener() {
            @Override
            public void onItemClick(String userId, String name, String avatar) {
                // A host that is neither activity gets no click or selection callbacks.
                if (getActivity() instanceof GroupMemberListActivity) {
                    ((GroupMemberListActivity) getActivity()).onMemberClick(null, userId, name);
                } else if (getActivity() instanceof SearchContactActivity) {
                    ((SearchContactActivity) getActivity()).onMemberClick(userId, name);
                }
            }

            @Override
            public void onSelectionChanged() {
                if (getActivity() instanceof GroupMemberListActivity) {
                    ((GroupMemberListActivity) getActivity()).updateSelectedUsers(adapter.selectedIds);
                } else if (getActivity() instanceof SearchContactActivity) {
                    ((SearchContactActivity) getActivity()).updateSelectedUsers(adapter.selectedIds);
                }
            }
        });

        // The preselected ids are copied into the new adapter's selection.
        if (userIds != null) {
            adapter.selectedIds.addAll(userIds);
        }
        return adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            userIds = getArguments().getStringArrayList("userIds");
            withSel = getArguments().getBoolean("withSel");
            // searchMode is a field of the base class, set here before any loader is built.
            searchMode = getArguments().getBoolean("isSearchMode");
            noMaster = getArguments().getBoolean("noMaster");
        }
    }

}
