/*
 * Lists the user's groups from a cursor loader and decides what tapping one does. onCreate reads a
 * hasReturn flag and an optional message bundle from the arguments. onViewCreated then builds the
 * adapter, the empty view and a footer count, and starts loader 134, whose results show or hide
 * the empty view and are swapped into the adapter. A tap forwards the message when a non-empty
 * bundle is present; otherwise it returns the group to the calling activity when hasReturn is set,
 * or else opens the group conversation. The add button opens friend selection.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.adapter.GroupListAdapter;
import com.syralia.database.loader.GroupLoaderFactory;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Locale;

/**
 * 选择群组
 */
public class GroupListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private static final int LOADER_ID = 134;

    private GroupListAdapter adapter;
    private View emptyView;
    private TextView countView;

    private boolean hasReturn;

    private Bundle transfMessage;

    public GroupListFragment() { }

    public static GroupListFragment newInstance(boolean hasReturn, Bundle transfMessage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasReturn", hasReturn);
        bundle.putBundle("transfMessage", transfMessage);
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Swapping in null lets the adapter drop the cursor that the loader is about to close.
        if (loader.getId() == LOADER_ID) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_ID) {
            // With rows, the footer shows the count followed by a label; for example, 3 groups
            // give "3" followed by the message_group_count string.
            if (data.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
                countView.setText(String.format(Locale.getDefault(), "%d%s", data.getCount(), getString(R.string.message_group_count)));
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.swapCursor(data);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The id and args are ignored, and the same group loader is built each time.
        return GroupLoaderFactory.createGroupLoader(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment_group, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.empty_wrap);
        // The fragment itself handles the add button through onClick.
        view.findViewById(R.id.add_bt).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.group_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GroupListAdapter(getContext());
        adapter.setShowCount(true);
        recyclerView.setAdapter(adapter);

        adapter.setListener((roomId, name, avatar) -> {
            // A non-empty transfer bundle takes priority over hasReturn, so forwarding wins even
            // in return mode.
            if (transfMessage != null && !transfMessage.isEmpty()) {
                openChat(roomId);
            } else {
                if (hasReturn) {
                    finishWithResult(roomId, name, avatar);
                } else {
                    // The room id is passed in place of a user id.
                    RouteNavigator.openConversation(null, roomId, name, avatar, true);
                }
            }

        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View footerView = inflater.inflate(R.layout.contact_footer_group_list, null, false);
        countView = footerView.findViewById(R.id.footer);
        // The footer's params are cast to ConstraintLayout's type, so the footer layout must keep
        // this text view inside a ConstraintLayout. Its width is then set to the full screen
        // width.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) countView.getLayoutParams();
        lp.width = DensityUtil.getScreenWidth(getContext());
        countView.setLayoutParams(lp);

        adapter.addFooter(footerView);

        // The loader starts last because its callbacks use adapter, emptyView and countView, which
        // must be set by then. initLoader reuses an existing loader with this id instead of
        // creating a new one.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, Bundle.EMPTY, this);
    }

    /**
     * Hands the tapped group's room id, name and avatar back to the calling activity as RESULT_OK
     * extras, then closes that activity.
     */
    private void finishWithResult(String roomId, String name, String avatar) {
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }


    //传递信息到聊天界面
    public void openChat(String roomId) {
        // The room id travels in its own bundle, alongside the unchanged message bundle and the
        // number 1129.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        RouteNavigator.openTransferMessage(requireActivity(), 1129, bundle, transfMessage);
    }


    @Override
    public void onClick(View v) {
        // Opens friend selection with three true flags: hasSecret, isCreateRoom and withSel.
        if (R.id.add_bt == v.getId()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasSecret", true);
            bundle.putBoolean("isCreateRoom", true);
            bundle.putBoolean("withSel", true);
            RouteNavigator.openSelectFriendDefault(bundle);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, hasReturn stays false and transfMessage stays null, so taps open the
        // conversation.
        if (getArguments() != null) {
            hasReturn = getArguments().getBoolean("hasReturn");
            transfMessage = getArguments().getBundle("transfMessage");
        }
    }
}
