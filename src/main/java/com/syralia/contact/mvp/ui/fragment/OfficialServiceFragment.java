/*
 * Shows official service accounts through the base contact list's loader machinery. It always uses
 * loader id 123 and a query of type 256 filtered by the user id given in the arguments. In select
 * mode, tapping an entry hands its id back to a hosting ServiceOfficialListActivity. Otherwise the
 * tap opens a conversation with that account.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.contact.mvp.ui.activity.ServiceOfficialListActivity;
import com.syralia.contact.mvp.ui.adapter.OfficialServiceAdapter;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.ContactColumns;
import com.syralia.router.navigation.RouteNavigator;

public class OfficialServiceFragment extends BaseContactListFragment {
    private boolean selectMode;
    private String filterUserId;
    private static final int FILTER_LOADER_ID = 123;

    public OfficialServiceFragment() { }

    public static OfficialServiceFragment newInstance(boolean hasReturn, String userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasReturn", hasReturn);
        bundle.putString("filterUserId", userId);
        OfficialServiceFragment fragment = new OfficialServiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLoaderId() {
        return FILTER_LOADER_ID;
    }

    @Override
    protected Loader<Cursor> createCursorLoader(int loaderId, Bundle args, SearchKey searchKey) {
        // The loader args and search key are ignored, so the list does not change with search
        // input.
        return new ContactColumns.SqlQueryBuilder().
                type(256).
                withUser(filterUserId).
                build(getContext());
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        OfficialServiceAdapter adapter = new OfficialServiceAdapter(getContext());
        adapter.setListener((receiverId, name, avatar) -> {
            // In select mode, if the host is any other activity type, the tap does nothing.
            if (selectMode) {
                if (getActivity() instanceof ServiceOfficialListActivity) {
                    ((ServiceOfficialListActivity) getActivity()).finishWithOfficial(receiverId);
                }
            } else {
                RouteNavigator.openConversation(receiverId, "", name, avatar, false);
            }
        });
        return adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Select mode comes from the hasReturn argument. Without arguments it stays off and
            // filterUserId stays null.
            selectMode = getArguments().getBoolean("hasReturn");
            filterUserId = getArguments().getString("filterUserId");
        }
    }
}
