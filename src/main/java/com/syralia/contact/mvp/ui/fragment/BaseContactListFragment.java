/*
 * Base for contact lists fed by a LoaderManager cursor: subclasses supply the loader id, the
 * search arguments and the cursor loader, and this class restarts the loader on search, hands each
 * finished cursor to a BaseCursorAdapter and fills the side-bar letters from it. search() builds
 * arguments through buildLoaderArgs, onCreateLoader stores them in pendingArgs and derives a
 * SearchKey from them, and reload() replays those stored arguments. Only the first search() call
 * passes firstLoad as true. The selection helpers edit the list returned by getSelectedUserIds and
 * then refresh the adapter.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syralia.base.mvp.ui.activity.BaseSearchActivity;
import com.syralia.base.mvp.ui.fragment.BaseListFragment;
import com.syralia.contact.mvp.model.ContactListViewModel;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.utils.PinyinSortUtil;
import com.syralia.database.widget.BaseCursorAdapter;

import java.util.ArrayList;

public abstract class BaseContactListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected ContactListViewModel viewModel;

    protected String keyword;

    /**
     * Set by subclasses from their arguments; when true, onCreateLoader always hands
     * createCursorLoader a non-null SearchKey.
     */
    protected boolean searchMode;
    /**
     * Arguments from the latest onCreateLoader call, replayed by reload(); starts as Bundle.EMPTY.
     */
    private Bundle pendingArgs = Bundle.EMPTY;
    /**
     * True until the first search() call, so buildLoaderArgs sees true exactly once.
     */
    private boolean firstLoad = true;

    /**
     * search() skips restarting the loader while this returns 0.
     */
    protected int getLoaderId() {
        return 0;
    }

    protected Bundle buildLoaderArgs(boolean firstLoad, String keyword) {
        return Bundle.EMPTY;
    }

    public ArrayList<String> getSelectedUserIds() {
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> cursorLoader, Cursor cursor) {
        // One index letter per row, in cursor order, taken from the alias when it is non-empty and
        // from the name otherwise.
        if (sideBarEnabled) {
            if (cursor != null && cursor.getCount() > 0) {
                sideBarItems.clear();
                cursor.moveToFirst();
                do {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(
                            ContactColumns.COLUMN_NAME));
                    String alias = cursor.getString(cursor.getColumnIndexOrThrow(
                            ContactColumns.COLUMN_ALIAS));
                    if (!TextUtils.isEmpty(alias)) {
                        name = alias;
                    }
                    String w = PinyinSortUtil.getInstance().firstLetter(name);
                    sideBarItems.add(w);
                } while (cursor.moveToNext());

                // Rewinds after the scan so the adapter is not handed a cursor positioned past its
                // last row.
                cursor.moveToFirst();
                setSideBarVisible(true);
            } else {
                setSideBarVisible(false);
            }
        }

        if (emptyContent != null) {
            if (cursor == null || cursor.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (adapter instanceof BaseCursorAdapter) {
            ((BaseCursorAdapter) adapter).swapCursor(cursor);
        }

        // A search activity is told 2 when the cursor is null or empty, and 3 otherwise.
        if (getActivity() instanceof BaseSearchActivity) {
            ((BaseSearchActivity) getActivity()).updateState(cursor == null || cursor.getCount() <= 0 ? 2 : 3);
        }
    }

    public void removeUserId(String userId) {
        getSelectedUserIds().remove(userId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the arguments the current loader was created with, so a reload keeps the active search.
     */
    public void reload() {
        restartLoader(pendingArgs);
    }

    /**
     * Null becomes Bundle.EMPTY; the restarted loader is created again through onCreateLoader.
     */
    public void restartLoader(Bundle args) {
        Bundle argsBundle = args;
        if (argsBundle == null) {
            argsBundle = Bundle.EMPTY;
        }
        LoaderManager.getInstance(this).restartLoader(getLoaderId(), argsBundle, this);
    }

    protected Loader<Cursor> createCursorLoader(int id, Bundle args, SearchKey key) {
        return null;
    }

    /**
     * For example, the first search("an") calls buildLoaderArgs(true, "an"), and every later call
     * passes false.
     */
    public void search(String keyword) {
        this.keyword = keyword;

        Bundle args = buildLoaderArgs(firstLoad, keyword);
        firstLoad = false;
        if (getLoaderId() != 0) {
            restartLoader(args);
        }
    }

    /**
     * A non-empty list takes priority over the single id, and if both are empty the selection ends
     * up empty. For example, [a, b] with id c returns 2.
     */
    public int replaceSelection(ArrayList<String> userIds, String userId) {
        getSelectedUserIds().clear();
        if (userIds != null && !userIds.isEmpty()) {
            getSelectedUserIds().addAll(userIds);
        } else if (!TextUtils.isEmpty(userId)) {
            getSelectedUserIds().add(userId);
        }
        adapter.notifyDataSetChanged();
        return getSelectedUserIds().size();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (adapter instanceof BaseCursorAdapter) {
            ((BaseCursorAdapter) adapter).swapCursor(null);
        }
    }

    /**
     * The SearchKey stays null outside search mode.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        pendingArgs = args;
        SearchKey key = null;
        if (searchMode) {
            if (args != null) {
                key = args.getParcelable("searchKey");
            }

            // Fallback key for search mode when the arguments carry none.
            if (key == null) {
                key = new SearchKey("@@&&@@&&@@&&@@&&@@");
            }
        }
        return createCursorLoader(id, args, key);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(ContactListViewModel.class);
        // The loader is started only for cursor adapters, and it starts with empty arguments.
        if (adapter instanceof BaseCursorAdapter) {

            LoaderManager.getInstance(this).initLoader(getLoaderId(), Bundle.EMPTY,
                    this);
        }
    }
}
