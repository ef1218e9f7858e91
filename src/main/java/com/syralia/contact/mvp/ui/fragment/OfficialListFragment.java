/*
 * Shows recommended official accounts from RecommendOfficialViewModel in a RecyclerView. Unless
 * showAll is set, the list first passes through UserInfoSync.filterNewOfficials, while the host
 * activity always receives the unfiltered list. Tapping an entry opens its details if there is no
 * local contact for that id, and a conversation otherwise. Loading starts at the end of
 * onViewCreated, after the observer is attached.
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
import com.syralia.contact.helper.UserInfoSync;
import com.syralia.contact.mvp.model.RecommendOfficialViewModel;
import com.syralia.contact.mvp.ui.activity.OfficialDetailActivity;
import com.syralia.contact.mvp.ui.activity.OfficialListActivity;
import com.syralia.contact.mvp.ui.activity.ServiceOfficialListActivity;
import com.syralia.contact.mvp.ui.adapter.OfficialListAdapter;
import com.syralia.database.DatabaseManager;
import com.syralia.router.navigation.RouteNavigator;

public class OfficialListFragment extends Fragment {

    /**
     * Read from the isAll argument in onCreate, and false when no arguments were given.
     */
    private boolean showAll;

    private OfficialListAdapter adapter;

    /**
     * Required by the framework for recreation; use newInstance to pass the showAll flag.
     */
    public OfficialListFragment() {
    }

    public static OfficialListFragment newInstance(boolean showAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAll", showAll);
        OfficialListFragment fragment = new OfficialListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            showAll = getArguments().getBoolean("isAll");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so any layout params tied to the container are not applied.
        return inflater.inflate(R.layout.contact_recyclerview, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listRv = view.findViewById(R.id.list_rv);
        listRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OfficialListAdapter();
        adapter.setListener((userId, nickName, phone) -> {
            // The contact lookup runs on every tap, so the choice reflects the current local data.
            if (DatabaseManager.getContactDao().loadDetachedContact(userId) == null) {
                // not a contact yet, show its details
                OfficialDetailActivity.startFromFragment(this, userId);
            } else {
                // open a conversation
                RouteNavigator.openConversation(userId, null, nickName, phone, false);
            }
        });
        listRv.setAdapter(adapter);

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);

        // view model
        RecommendOfficialViewModel model = viewModelProvider.get(RecommendOfficialViewModel.class);
        model.recommendList.observe(this, officials -> {
            // Each emission replaces all adapter data.
            adapter.setNewData(showAll ? officials : UserInfoSync.filterNewOfficials(officials));

            // The activity field gets the full list even when the adapter shows a filtered one.
            if (getActivity() instanceof OfficialListActivity) {
                ((OfficialListActivity) getActivity()).serviceOfficials = officials;
            } else if (getActivity() instanceof ServiceOfficialListActivity) {
                ((ServiceOfficialListActivity) getActivity()).officialList = officials;
            }
        });
        // Called after the observer is attached, so the result reaches the adapter.
        model.loadRecommendOfficials();
    }
}
