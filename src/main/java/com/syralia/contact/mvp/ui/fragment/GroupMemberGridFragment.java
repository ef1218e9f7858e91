/*
 * Shows a group's members in a grid, optionally capped to a few rows, with an add tile and a
 * remove tile after the members. onCreate reads roomId, isMaster and maxLines from the arguments,
 * and createAdapter sizes the grid from the screen width and sets loadLimit. createCursorLoader
 * queries the group's members, limited only when maxLines is positive. onLoadFinished passes the
 * row count to the host activity's title and calls refreshActionButtons. That method shows or
 * hides each tile and, under a row cap, restarts the loader with a larger count when a tile is
 * hidden, so the freed cell is filled by a member.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.adapter.GroupMemberAdapter;
import com.syralia.contact.mvp.ui.activity.GroupManagerActivity;
import com.syralia.contact.mvp.ui.activity.GroupMemberListActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.GroupMemberLoaders;
import com.syralia.router.navigation.RouteNavigator;

/**
 * 群组头部的成员列表
 */
public class GroupMemberGridFragment extends BaseContactListFragment {

    private String roomId;
    private GroupMemberAdapter adapter;
    private boolean isMaster;
    private int maxLines;
    private int loadLimit;
    
    /**
     * A maxLines of -1 means no row cap, since createCursorLoader and refreshActionButtons only
     * cap when maxLines is above 0.
     */
    public static GroupMemberGridFragment newInstance(String roomId, boolean isMaster) {
        return newInstance(roomId, isMaster, -1);
    }
    
    public static GroupMemberGridFragment newInstance(String roomId, boolean isMaster, int maxLines) {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putBoolean("isMaster", isMaster);
        args.putInt("maxLines", maxLines);
        GroupMemberGridFragment fragment = new GroupMemberGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GroupMemberGridFragment() {
    }

    @Override
    protected int getLoaderId() {
        return 21006;
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int id, Bundle args, SearchKey searchKey) {
        // The limit is the "count" argument that refreshActionButtons hands to restartLoader,
        // falling back to loadLimit; without a positive maxLines or without args it stays 0.
        int count = 0;
        if (maxLines > 0 && args != null) {
            count = args.getInt("count", loadLimit);
        }
        return new GroupMemberLoaders.GroupMemberQueryBuilder()
                .setGroupId(roomId)
                .setLimit(count).build(getContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // data is used without a null check, so the loader must deliver a cursor.
        int count = data.getCount();
        // The title is only updated for a non-empty result, but the tiles are refreshed even when
        // there are no rows.
        if (count > 0) {
            if (getActivity() instanceof GroupMemberListActivity) {
                GroupMemberListActivity act = (GroupMemberListActivity) requireActivity();
                act.updateTitle(count);
            } else if (getActivity() instanceof GroupManagerActivity) {
                ((GroupManagerActivity) getActivity()).updateTitle(count);
            }
        }
        refreshActionButtons(count, isMaster);
    }

    public void sendRoomNotice(String title, String content, String senderId) {
        RouteNavigator.openFriendDetailWithExt(title, "2", roomId);
    }
    
    @SuppressLint("InflateParams")
    public void refreshActionButtons(int count, boolean isMaster) {
        // With a line limit the cursor holds only the first members, so the group's stored
        // members are counted instead.
        int memberCount = maxLines > 0 ? DatabaseManager.getTagDao().getMembers(roomId).size() : count;
        int limit = loadLimit;
        // The add tile is offered only below 500 members; clicking it opens the friend picker
        // under request code 22415 with room for the rest, e.g. 480 members passes a count of 20.
        if (memberCount < 500) {
            View addView = LayoutInflater.from(getContext()).inflate(R.layout.contact_item_group_member, null);
            ImageView avatar = addView.findViewById(R.id.avatarIv);
            avatar.setImageResource(R.drawable.message_ic_add_member);
            addView.setOnClickListener((v) -> {
                Bundle args = new Bundle();
                args.putString("filterRoomId", roomId);
                args.putInt("count", 500 - memberCount);
                args.putBoolean("withSel", true);
                args.putBoolean("hasReturn", true);
                RouteNavigator.openSelectFriend(getActivity(), 22415, args);
            });
            adapter.setAddView(addView);
        } else {
            adapter.removeAddView();
            // With no add tile, its cell can hold one more member.
            limit = limit + 1;
        }

        // Only the group master gets the remove tile; in GroupMemberListActivity it switches that
        // screen to remove mode, in GroupManagerActivity it opens the member list under request
        // code 22416.
        if (isMaster) {
            View removeView = LayoutInflater.from(getContext()).inflate(R.layout.contact_item_group_member, null);
            ImageView rAvatar = removeView.findViewById(R.id.avatarIv);
            rAvatar.setImageResource(R.drawable.message_ic_del_member);
            removeView.setOnClickListener((v) -> {
                if (getActivity() instanceof GroupMemberListActivity) {
                    ((GroupMemberListActivity) requireActivity()).enterRemoveMode();
                } else if(getActivity() instanceof GroupManagerActivity) {
                    Bundle args = new Bundle();
                    args.putString("roomId", roomId);
                    args.putBoolean("noMaster", true);
                    args.putBoolean("isMaster", true);
                    args.putBoolean("withSel", true);
                    args.putBoolean("hasReturn", true);
                    RouteNavigator.openMemberList(getActivity(), 22416, args);
                }
            });
            adapter.setDeleteView(removeView);
        } else {
            adapter.removeDeleteView();
            limit = limit + 1;
        }

        //如果发现实际显示的行数和需要显示的行数不一致，需要更新数据加载限制
        if (maxLines > 0 && limit != loadLimit) {
            Bundle args = new Bundle();
            args.putInt("count", limit);
            restartLoader(args);
        }
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // Each cell is 65dp wide, and the column count is the whole number of cells that fit the
        // screen width. For example, on a 1080px screen at 3x density a cell is 195px, giving 5
        // columns and loadLimit 13. That limit is three rows less the two cells kept for the
        // tiles.
        int w = DensityUtil.dp2px(requireContext(), 65.0F);
        int span = DensityUtil.getScreenWidth(requireContext()) / w;
        
        loadLimit = 3 * span - 2;

        listRv.setLayoutManager(new GridLayoutManager(requireContext(), span, RecyclerView.VERTICAL, false));
        adapter = new GroupMemberAdapter(getContext(), true, false);
        adapter.setListener(new ContactItemClickListener(this));
        return adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            isMaster = getArguments().getBoolean("isMaster");
            // A missing maxLines argument reads as 0, which turns the row cap off.
            maxLines = getArguments().getInt("maxLines");
        }
    }

}
