/*
 * Searches the group list passed in through the launching Intent and shows two result lists under
 * one search bar. Each text change starts two searches: a cursor loader, restarted with a
 * SearchKey from SearchHelper, fills the first list, and a regex filter over the in-memory groups
 * fills the second. Each search path sets only its own list's visibility and then posts
 * updateVisibilityTask, which reads both visibilities to choose between the result container and
 * the empty view. The firstSearch flag is true only for the first keyword's two SearchHelper
 * calls, and onDestroy removes any pending task.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.adapter.GroupSearchAdapter;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.view.EditorActionHelper;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarSearchView;
import com.syralia.contact.R;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.mvp.ui.adapter.HobbySearchNameAdapter;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.SearchCursorLoader;
import com.syralia.database.utils.SearchHelper;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索群聊天的界面
 */
public class SearchGroupActivity extends BaseActivity implements SearchWrapView.ContentListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * initLoader and restartLoader share this id, so each new keyword replaces the previous query
     * instead of adding a second loader.
     */
    private static final int LOADER_ID = 12121;

    @BindView(6537)
    ToolbarSearchView toolbarSearchView;
    @BindView(5556)
    RecyclerView list1Rv;
    @BindView(5558)
    RecyclerView list2Rv;
    @BindView(6006)
    FrameLayout noResultTv;
    @BindView(6199)
    View resultView;

    private GroupSearchAdapter list1Adapter;
    private HobbySearchNameAdapter list2Adapter;
    private List<HobbyGroup> groups;
    /**
     * Reused for every search: it is cleared, refilled and then handed to list2Adapter.setNewData.
     */
    private List<HobbyGroup> filteredGroups = new ArrayList<>();
    private boolean firstSearch = true;
    /**
     * This Handler is created while the activity is constructed on the main thread, so
     * updateVisibilityTask runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * The task reads this flag when it runs, not when it was posted, so a delayed run reflects the
     * latest text.
     */
    private boolean hasKeyword = false;
    /**
     * Example: with a keyword, list1 VISIBLE and list2 GONE, the empty view is hidden and
     * resultView is shown. With both lists GONE, only the empty view shows. With no keyword, both
     * containers are hidden whatever the lists show.
     */
    private Runnable updateVisibilityTask = new Runnable() {
        @Override
        public void run() {
            if (!hasKeyword) {
                noResultTv.setVisibility(View.GONE);
                resultView.setVisibility(View.GONE);
            } else {
                boolean hidden1 = list1Rv.getVisibility() == View.GONE;
                boolean hidden2 = list2Rv.getVisibility() == View.GONE;
                noResultTv.setVisibility(hidden1 && hidden2 ? View.VISIBLE : View.GONE);
                resultView.setVisibility(!hidden1 || !hidden2 ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * 打开搜索应用的页面
     */
    public static void launch(Activity activity, List<HobbyGroup> groups) {
        Intent intent = new Intent(activity, SearchGroupActivity.class);
        // The list is copied into an ArrayList for the Parcelable extra, so groups must not be
        // null.
        intent.putExtra("groups", new ArrayList<>(groups));
        activity.startActivity(intent);
        // Passing zero for both animations removes the open transition, and finish() does the same
        // for closing.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_search_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarSearchView.setRightClickListener(v -> finish()).setContentListener(this).setInputType(R.string.base_search);
        noResultTv.addView(EmptyViews.createEmptyView(this));

        // A missing extra becomes an empty list, so the filter loop in onContentChanged runs no
        // iterations.
        groups = this.getIntent().getParcelableArrayListExtra("groups");
        if (groups == null) {
            groups = new ArrayList<>();
        }

        list1Rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no cursor and gets rows only from onLoadFinished. That method
        // hides this list unless getItemCount is above one, with the header added below as the one
        // extra item.
        list1Adapter = new GroupSearchAdapter(this, null);
        View view = LayoutInflater.from(this).inflate(R.layout.contact_header_search_group, null, false);
        list1Adapter.addHeader(view);
        list1Rv.setAdapter(list1Adapter);
        list1Adapter.setItemClickListener((roomId, groupName, groupImage)
                -> RouteNavigator.openConversation(null, roomId, null, null, true));

        list2Rv.setLayoutManager(new LinearLayoutManager(this));
        list2Adapter = new HobbySearchNameAdapter();
        list2Adapter.setHeaderView(LayoutInflater.from(this).inflate(R.layout.contact_header_search_hobby_group, null, false));
        list2Rv.setAdapter(list2Adapter);
        list2Adapter.setOnItemClickListener((ad, view1, pos)
                -> RouteNavigator.openHobbyGroupDetail(list2Adapter.getItem(pos).getId()));

        // The empty bundle carries no key, so onCreateLoader falls back to its fixed SearchKey
        // before anything is typed.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, Bundle.EMPTY, this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Drops a pending visibility task so it cannot touch the views after destruction.
        handler.removeCallbacks(updateVisibilityTask);
        super.onDestroy();
    }

    @Override
    public void onEditorAction(TextView view, int i) {
        EditorActionHelper.handleEditorAction(this, view, i);
    }

    @Override
    public void onContentChanged(String s) {
        // Non-empty text shows both lists for now; each search path below then hides its own list
        // if it finds nothing.
        hasKeyword = s.length() > 0;
        list1Rv.setVisibility(hasKeyword ? View.VISIBLE : View.GONE);
        list2Rv.setVisibility(hasKeyword ? View.VISIBLE : View.GONE);

        if (hasKeyword) {
            // The bundle carries the SearchKey under "searchKey". restartLoader discards the old
            // query and calls onCreateLoader with this bundle.
            Bundle b = SearchHelper.getInstance().search(3, firstSearch, s);
            LoaderManager.getInstance(this).restartLoader(LOADER_ID, b, this);

            // Only the SearchKey in the returned bundle is used; the filtering itself is done by
            // the loop below.
            Bundle b2 = SearchHelper.getInstance().doSearch(6, firstSearch, s, groups, HobbyGroup::getName);
            firstSearch = false;
            SearchKey k = b2.getParcelable("searchKey");
            list2Adapter.setSearchKey(k);
            filteredGroups.clear();
            for (HobbyGroup group : groups) {
                // A null key breaks out on the first group, leaving filteredGroups empty and list2
                // hidden.
                if (k == null) {
                    break;
                }
                // Case-insensitive find() matches the key anywhere in the name, not only as the
                // whole name.
                Pattern pattern = Pattern.compile(k.matchRexKeys, Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(group.getName()).find()) {
                    filteredGroups.add(group);
                }
            }
            list2Adapter.setNewData(filteredGroups);
            list2Rv.setVisibility(filteredGroups.size() > 0 ? View.VISIBLE : View.GONE);
            // onLoadFinished posts the same task, so the later of the two runs sees both lists'
            // final visibility.
            handler.postDelayed(updateVisibilityTask, 200);
        } else {
            // Clears both adapters and runs the task at once. With hasKeyword false, that run
            // hides both containers.
            list1Adapter.swapCursor(null);
            list2Adapter.setNewData(null);
            handler.post(updateVisibilityTask);
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        SearchKey searchKey = bundle.getParcelable("searchKey");
        if (searchKey == null) {
            // A fixed key is used when the bundle has none, so the adapter and the loader always
            // get a non-null key.
            searchKey = new SearchKey("@@&&@@&&@@&&@@&&@@");
        }
        // The adapter gets the same key the loader queries with.
        list1Adapter.setSearchKey(searchKey);
        return SearchCursorLoader.create(this, searchKey.sqlRexKeys, -1);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        list1Adapter.swapCursor(data);
        // Example: the header plus one matching row gives a count of 2, so the list shows; the
        // header alone gives 1, so it is hidden.
        list1Rv.setVisibility(list1Adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
        handler.postDelayed(updateVisibilityTask, 200);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        list1Adapter.swapCursor(null);
    }
}
