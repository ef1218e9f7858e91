/*
 * A cursor-backed contact list whose query, loader id and empty view depend on an integer type and
 * a search flag, both read from the arguments in onCreate. createAdapter builds the
 * LocalContactAdapter and routes its secret-friend toggles to the view model. createCursorLoader
 * then gives that adapter the current search key and builds a distinct, name-sorted query with the
 * secret-mode flag and the keywords. For type 2 outside search mode, onActivityCreated adds a
 * header of locally stored contacts, and tapping one opens its conversation.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.swipelayout.SwipeMenuLayout;
import com.syralia.contact.R;
import com.syralia.contact.mvp.model.ContactListViewModel;
import com.syralia.contact.mvp.ui.adapter.LocalContactAdapter;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.bean.User;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.utils.SearchHelper;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Collections;
import java.util.List;

public class ContactListFragment extends BaseContactListFragment {

    private LocalContactAdapter adapter2;

    private int type;

    private ContactListViewModel viewModel2;

    /**
     * onCreate reads both values back, so a fragment created without this factory keeps type 0.
     */
    public static ContactListFragment newInstance(int type, boolean isSearchMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isSearchMode", isSearchMode);
        ContactListFragment contactListFragment = new ContactListFragment();
        contactListFragment.setArguments(bundle);
        return contactListFragment;
    }

    /**
     * Each stored contact becomes one swipe row appended to llList, with right swipe off, the age
     * block hidden and a fixed badge icon. The name, avatar and tap-to-chat action are filled in
     * only when a user record is found, so a contact without one shows a blank row.
     */
    private void addLocalContacts(LinearLayout llList) {
        List<Contact> contacts = DatabaseManager.getContactDao().loadAllContacts();
        // A null or empty result adds nothing. The sort parses user ids as numbers, so ids "12"
        // and "7" come out as 12 before 7, and an id that is not numeric makes parseLong throw.
        if (contacts != null && contacts.size() > 0) {
            // Newest (largest) user id first
            Collections.sort(contacts, (contact, contact2) -> Long.compare(Long.parseLong(contact2.getUserId()), Long.parseLong(contact.getUserId())));
            for (Contact contact : contacts) {
                SwipeMenuLayout relativeLayout = (SwipeMenuLayout) EmptyViews.inflateView(getContext(), R.layout.contact_item_local_contact);
                relativeLayout.setCanRightSwipe(false);
                TextView name = relativeLayout.findViewById(R.id.nameTv);
                CircleImageView avatar = relativeLayout.findViewById(R.id.avatarIv);
                avatar.setIconShown(R.drawable.base_ic_v);
                relativeLayout.findViewById(R.id.ageWrap).setVisibility(View.GONE);
                User user = DatabaseManager.getUserRepository().findUser(contact.getUserId());
                if (user != null) {
                    name.setText(user.getNickName());
                    ImageLoader.loadAvatar(getContext(), user.getAvatar(), R.drawable.default_avatar, avatar);
                    relativeLayout.findViewById(R.id.middleContent).setOnClickListener(v -> {
                        RouteNavigator.openConversation(contact.getUserId(), "", user.getNickName(), user.getAvatar(), false);
                    });
                }
                llList.addView(relativeLayout);
            }
        }
    }

    @Override
    protected int getLoaderId() {
        // Type 2 uses loader 21004, and every other type uses 21005.
        return type == 2 ? 21004 : 21005;
    }

    @Override
    protected Bundle buildLoaderArgs(boolean isSearchMode, String input) {
        return SearchHelper.getInstance().search(1, isSearchMode, input);
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int loaderId, Bundle args, SearchKey searchKey) {
        // This writes to adapter2, so createAdapter must already have run. The search key also
        // goes to the adapter, not only into the query.
        adapter2.setSearchKey(searchKey);
        String sqlRexKeys = null;
        String sqlRexKey = null;

        // Without a search key, both keyword values are passed to the builder as null.
        if (searchKey != null) {
            sqlRexKeys = searchKey.sqlRexKeys;
            sqlRexKey = searchKey.sqlRexKey;
        }

        // Type 2 queries with 6 and every other type with 14. Secret mode is read when the loader
        // is built, so a later switch shows only after a new load.
        return new ContactColumns.SqlQueryBuilder().
                withSecret(SecretModeHelper.isSecretModeOn()).
                type(type == 2 ? 6 : 14).
                keywords(sqlRexKeys, sqlRexKey).
                sortByName().
                distinct().
                build(getContext());
    }

    @SuppressLint("InflateParams")
    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        adapter2 = new LocalContactAdapter(getContext());
        // The lambda reads viewModel2 only when a toggle fires, by which time onCreate has
        // assigned it.
        adapter2.setListener((receiverId, secretFriend) -> viewModel2.setSecretFriend(receiverId, secretFriend));

        // Search mode gets a generic empty view and type 1 gets a follow-list one. Other types set
        // no empty content here.
        if (searchMode) {
            setEmptyContent(EmptyViews.createEmptyView(getContext()));
        } else if (type == 1) {
            setEmptyContent(EmptyViews.inflateView(getContext(), R.layout.contact_empty_follow_list));
        }

        return adapter2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removing any existing header first keeps a repeated call from stacking a second friends
        // header. In search mode, or for types other than 2, the list is left without a header.
        adapter2.removeHeader();
        if (type == 2 && !this.searchMode) {
            LinearLayout llList = (LinearLayout) EmptyViews.inflateView(getContext(), R.layout.contact_header_friends);
            // The inflated layout's own children are cleared, so only the local contact rows
            // remain in it.
            llList.removeAllViews();
            addLocalContacts(llList);
            adapter2.addHeader(llList);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            searchMode = getArguments().getBoolean("isSearchMode");
        }

        viewModel2 = new ViewModelProvider(this).get(ContactListViewModel.class);
    }
}
