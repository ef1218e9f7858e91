/*
 * Builds the contacts tab: it sets the toolbar title and an add-friend button, wires the
 * new-friend, group and official rows to router calls, and embeds a ContactListFragment in the
 * list container. The embedded list is added only on a fresh start.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;
import com.syralia.router.navigation.RouteNavigator;

/**
 * The Contacts tab: entries for new friends, groups and official accounts above the A-Z friend
 * list; the toolbar adds a friend.
 */
@Route(path = "/Contact/ContactFragment")
public class ContactFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarView toolbarView = view.findViewById(R.id.toolbar_view);
        toolbarView.setTitle(R.string.friend);
        // The add-friend route receives this fragment's own route path.
        toolbarView.setRightImage1Res(R.drawable.icon_friend_add)
                .setRightImage1ClickListener(v -> RouteNavigator.openAddFriend("/Contact/ContactFragment"));
        view.findViewById(R.id.new_friend_item).setOnClickListener(v -> RouteNavigator.openNewFriend());
        view.findViewById(R.id.group_item).setOnClickListener(v -> RouteNavigator.openGroupList(0));
        view.findViewById(R.id.official_item).setOnClickListener(v -> RouteNavigator.openOfficialList(0));
        // After recreation the child fragment manager restores the existing list, and replacing it
        // here would discard that list for a new one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.contact_list_container, ContactListFragment.newInstance(2, false))
                    .commit();
        }
    }
}
