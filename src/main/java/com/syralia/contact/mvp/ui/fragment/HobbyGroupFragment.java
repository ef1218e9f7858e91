/*
 * Shows one tag's hobby groups as a list backed by HobbyGroupSearchViewModel. onCreate reads the
 * tag from the arguments. onViewCreated builds the list, observes the view model's groups and then
 * starts the search with the tag's id, or -1 without a tag. A tap opens the conversation if the
 * group is in the local record store, otherwise the group's detail screen. When the host is
 * GroupListActivity, each result also stores viewModel.filterUnjoined of the groups on the
 * activity.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.contact.R;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.bean.HobbyGroupTags;
import com.syralia.contact.mvp.model.HobbyGroupSearchViewModel;
import com.syralia.contact.mvp.ui.activity.GroupListActivity;
import com.syralia.contact.mvp.ui.adapter.HobbyGroupListAdapter;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.router.navigation.RouteNavigator;

public class HobbyGroupFragment extends Fragment {

    private HobbyGroupTags.Tag tag;
    private HobbyGroupListAdapter adapter;

    public static HobbyGroupFragment newInstance(HobbyGroupTags.Tag tag) {
        HobbyGroupFragment fragment = new HobbyGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getParcelable("tag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_recyclerview, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listRv = view.findViewById(R.id.list_rv);
        listRv.setLayoutManager(new LinearLayoutManager(getContext()));
        listRv.setAdapter(adapter = new HobbyGroupListAdapter(getContext()));
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            HobbyGroup hobbyGroup = this.adapter.getItem(position);
            // A position with no item is ignored.
            if (hobbyGroup == null) {
                return;
            }

            // The room id is turned into a string to look up the local group record, and that
            // lookup picks the route.
            String roomId = String.valueOf(hobbyGroup.getRoomInfo().getRoomId());
            Group group = DatabaseManager.getRecordDao().findGroup(roomId);
            if (group != null) {
                RouteNavigator.openConversation("", roomId, group.getGroupName(), group.getIcon(), true);
            } else {
                // The detail screen gets the Integer tagged under contact_group_background_color
                // on the tapped tile's background view.
                RouteNavigator.openHobbyGroupDetailWithColor(hobbyGroup,
                        (Integer) view1.findViewById(R.id.background_iv).getTag(R.id.contact_group_background_color));
            }
        });

        HobbyGroupSearchViewModel viewModel = new ViewModelProvider(this).get(HobbyGroupSearchViewModel.class);
        viewModel.groups.observe(this, groups -> {
            // Each emission replaces the whole adapter list.
            adapter.setNewData(groups);

            if (getActivity() instanceof GroupListActivity) {
                ((GroupListActivity) getActivity()).hobbyGroups = viewModel.filterUnjoined(groups);
            }
        });

        // The observer is registered before the search starts, so the first result reaches the
        // adapter.
        viewModel.searchHobbyGroups(false, null, tag == null ? -1L : tag.getId());
    }

}
