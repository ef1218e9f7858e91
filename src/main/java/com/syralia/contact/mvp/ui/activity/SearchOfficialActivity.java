/*
 * Searches official accounts in three lists under one search bar. List 1 comes from a local
 * contacts cursor query, list 2 from an in-memory regex filter over the Intent's accounts, and
 * list 3 from paged network results of RecommendOfficialViewModel. Text changes drive lists 1 and
 * 2: restart the loader, filter allOfficials, then post updateVisibilityTask. List 3 is driven
 * only by an editor action when hasNet is set and hasReturn is not. That action resets the view
 * model's offset and the adapter, and updateSearchResults applies each returned page and its
 * load-more state. With hasReturn set, a click in list 1 returns the id, name and avatar to the
 * caller instead of opening a conversation.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.adapter.SearchContactAdapter;
import com.syralia.base.bean.ServiceOfficial;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarSearchView;
import com.syralia.contact.R;
import com.syralia.contact.helper.UserInfoSync;
import com.syralia.contact.mvp.model.RecommendOfficialViewModel;
import com.syralia.contact.mvp.ui.adapter.OfficialListAdapter;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.utils.SearchHelper;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索公众号的界面
 */
public class SearchOfficialActivity extends BaseActivity implements SearchWrapView.ContentListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Separate from the group search's loader id; initLoader and restartLoader both use it.
     */
    private static final int LOADER_ID = 12122;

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
    @BindView(5560)
    RecyclerView list3Rv;

    private SearchContactAdapter list1Adapter;
    private OfficialListAdapter list2Adapter;
    private OfficialListAdapter list3Adapter;
    private ArrayList<ServiceOfficial> allOfficials;
    private boolean firstSearch = true;
    /**
     * Cleared and refilled on each keyword, then handed to list2Adapter.
     */
    private ArrayList<ServiceOfficial> filteredOfficials = new ArrayList<>();
    private Handler handler = new Handler();

    private boolean hasKeyword = false;
    /**
     * Both flags are read once from the Intent in initView and default to false.
     */
    private boolean hasNet;
    private boolean hasReturn;
    private RecommendOfficialViewModel viewModel;
    /**
     * Example: lists 1 and 2 GONE with list 3 VISIBLE hides both the empty view and resultView.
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
                boolean hidden3 = list3Rv.getVisibility() == View.GONE;
                noResultTv.setVisibility(hidden1 && hidden2 && hidden3 ? View.VISIBLE : View.GONE);
                // List 3 is counted only for the no-result view. resultView follows lists 1
                // and 2, and list 3 is otherwise handled in updateSearchResults.
                resultView.setVisibility(!hidden1 || !hidden2 ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * 打开搜索应用的页面
     */
    public static void launch(Activity activity, List<ServiceOfficial> officials) {
        // Runs with hasNet and hasReturn false, so list 3 is never searched. Request code -1 is
        // unused because hasReturn is false. Only this entry point removes the open animation.
        launchWithOptions(activity, officials, false, false, -1, Bundle.EMPTY);
        activity.overridePendingTransition(0, 0);
    }

    public static void launchWithOptions(Activity activity, List<ServiceOfficial> officials,
                                         boolean hasNet, boolean hasReturn, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, SearchOfficialActivity.class);
        // The accounts are copied into an ArrayList for the extra, so officials must not be null.
        intent.putExtra("serviceOfficials", new ArrayList<>(officials));
        intent.putExtra("hasNet", hasNet);
        intent.putExtra("hasReturn", hasReturn);

        // With hasReturn the caller gets a result under requestCode; otherwise bundle is passed as
        // start options and requestCode is ignored.
        if (hasReturn) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent, bundle);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_search_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created first; its searchResult is observed at the end of initView.
        viewModel = new ViewModelProvider(this).get(RecommendOfficialViewModel.class);

        toolbarSearchView.setRightClickListener(v -> finish()).setContentListener(this).setInputType(R.string.base_search);
        noResultTv.addView(EmptyViews.createEmptyView(this));


        ArrayList<ServiceOfficial> oi = this.getIntent().getParcelableArrayListExtra("serviceOfficials");

        if (oi == null) {
            oi = new ArrayList<>();
        }

        // allOfficials holds only what filterNewOfficials returns, copied into a new ArrayList.
        allOfficials = new ArrayList<>(UserInfoSync.filterNewOfficials(oi));
        hasNet = getIntent().getBooleanExtra("hasNet", false);
        hasReturn = getIntent().getBooleanExtra("hasReturn", false);

        list1Rv.setLayoutManager(new LinearLayoutManager(this));
        list1Adapter = new SearchContactAdapter(this, null);
        View view = LayoutInflater.from(this).inflate(R.layout.contact_header_search_group, null, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.already_attention);
        // The header is added only without hasReturn; onLoadFinished uses a matching threshold of
        // 1 in that case and 0 otherwise.
        if (!hasReturn) {
            list1Adapter.addHeader(view);
        }
        list1Rv.setAdapter(list1Adapter);
        // With hasReturn the activity ends with RESULT_OK and the id, name and avatar as "userId",
        // "name" and "avatar"; otherwise it opens a conversation by id.
        list1Adapter.setContactClickListener((id, name, photo) -> {
            if (hasReturn) {
                Intent intent = new Intent();
                intent.putExtra("userId", id);
                intent.putExtra("name", name);
                intent.putExtra("avatar", photo);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                RouteNavigator.openConversation(id, null, null, null, false);
            }
        });
        list2Rv.setLayoutManager(new LinearLayoutManager(this));
        list2Adapter = new OfficialListAdapter();
        View view1 = LayoutInflater.from(this).inflate(R.layout.contact_header_search_hobby_group, null, false);
        ((TextView) view1.findViewById(R.id.title)).setText(R.string.have_not_attention);
        list2Adapter.setHeaderView(view1);
        list2Rv.setAdapter(list2Adapter);
        list2Adapter.setListener((id, name, photo) -> {
            OfficialDetailActivity.start(this, id);
        });

        list3Rv.setLayoutManager(new LinearLayoutManager(this));
        list3Adapter = new OfficialListAdapter();
        // List 3 has no header and stays empty until onEditorAction fills it.
        list3Rv.setAdapter(list3Adapter);
        list3Adapter.setListener((id, name, photo) -> {
            OfficialDetailActivity.start(this, id);
        });

        // The empty bundle makes onCreateLoader use its fixed key until text is entered.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, Bundle.EMPTY, this);

        viewModel.searchResult.observe(this, this::updateSearchResults);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(updateVisibilityTask);
        super.onDestroy();
    }

    @Override
    public void onEditorAction(TextView view, int i) {
        // Without hasNet, or with hasReturn set, the editor action does nothing.
        if (hasNet && !hasReturn) {
            resultView.setVisibility(View.GONE);
            list3Rv.setVisibility(View.VISIBLE);
            // Clearing the data and zeroing searchOffset makes the first request below start a new
            // result set, which updateSearchResults treats as a first page.
            list3Adapter.setNewData(null);
            viewModel.searchOffset = 0L;
            list3Adapter.setSearchKey(new SearchKey(view.getText().toString()));
            // The load-more callback reads the field text again each time, so editing between
            // pages changes the next query. It asks only when list 3 already has items.
            list3Adapter.setOnLoadMoreListener(() -> {
                if (!list3Adapter.getData().isEmpty()) {
                    viewModel.searchOfficials(view.getText().toString());
                }
            }, list3Rv);
            list3Adapter.disableLoadMoreIfNotFullPage();
            viewModel.searchOfficials(view.getText().toString());
        }
    }

    //显示网络搜索到的公众号结果，并处理分页加载状态。
    private void updateSearchResults(List<ServiceOfficial> officials) {
        // Example: with an empty list 3, a null or empty batch shows the empty view; once items
        // exist, an empty batch keeps them visible.
        boolean noResult = list3Adapter.getData().isEmpty()
                && (officials == null || officials.isEmpty());
        list3Rv.setVisibility(noResult ? View.GONE : View.VISIBLE);
        noResultTv.setVisibility(noResult ? View.VISIBLE : View.GONE);
        // Cases: empty list and null means loadMoreFail; empty list and a batch replaces the data.
        // Existing items and a null or empty batch means loadMoreEnd; existing items and a batch
        // appends it.
        if (list3Adapter.getData().isEmpty()) {
            if (officials == null) {
                list3Adapter.loadMoreFail();
            } else {
                list3Adapter.setNewData(officials);
                list3Adapter.loadMoreComplete();
            }
        } else {
            if (officials == null || officials.isEmpty()) {
                list3Adapter.loadMoreEnd();
            } else {
                list3Adapter.addData(officials);
                list3Adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onContentChanged(String s) {
        hasKeyword = s.length() > 0;
        // Unlike the group search, the container is shown here at once, and each list's visibility
        // is set by its own search path.
        resultView.setVisibility(hasKeyword ? View.VISIBLE : View.GONE);

        if (hasKeyword) {
            Bundle b = SearchHelper.getInstance().search(2, firstSearch, s);
            LoaderManager.getInstance(this).restartLoader(LOADER_ID, b, this);

            // Only the SearchKey in the returned bundle is used; the loop below does the
            // filtering.
            Bundle b2 = SearchHelper.getInstance().doSearch(6, firstSearch, s, allOfficials, ServiceOfficial::getName);
            firstSearch = false;
            SearchKey k = b2.getParcelable("searchKey");
            list2Adapter.setSearchKey(k);
            filteredOfficials.clear();
            for (ServiceOfficial official : allOfficials) {
                // A null key breaks out at once, so list 2 stays empty and hidden.
                if (k == null) {
                    break;
                }
                // Case-insensitive find() matches the key anywhere in the account name.
                Pattern pattern = Pattern.compile(k.matchRexKeys, Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(official.getName()).find()) {
                    filteredOfficials.add(official);
                }
            }
            list2Adapter.setNewData(filteredOfficials);
            list2Rv.setVisibility(filteredOfficials.size() > 0 ? View.VISIBLE : View.GONE);

            // onLoadFinished posts the same task, so the later run sees both lists' final
            // visibility.
            handler.postDelayed(updateVisibilityTask, 200);
        } else {
            // With empty text both adapters are cleared, and resultView was already hidden above.
            list1Adapter.swapCursor(null);
            list2Adapter.setNewData(null);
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
        // A null bundle is treated like a bundle without a key.
        SearchKey searchKey = bundle == null ? null : bundle.getParcelable("searchKey");
        if (searchKey == null) {
            searchKey = new SearchKey("@@&&@@&&@@&&@@&&@@");
        }
        list1Adapter.setSearchKey(searchKey);

        // The query takes both SQL forms of the key, type 256, name ordering and
        // excludeNote(true).
        return new ContactColumns.SqlQueryBuilder()
                .keywords(searchKey.sqlRexKeys, searchKey.sqlRexKey)
                .type(256)
                .sortByName()
                .excludeNote(true)
                .build(context);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        list1Adapter.swapCursor(data);
        // Example: without hasReturn, the header plus one row gives 2, which passes the threshold
        // of 1; with hasReturn, one row gives 1, which passes 0.
        list1Rv.setVisibility(list1Adapter.getItemCount() > (hasReturn ? 0 : 1) ? View.VISIBLE : View.GONE);
        handler.postDelayed(updateVisibilityTask, 200);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // A reset loader's cursor is swapped out so the adapter keeps no reference to it.
        list1Adapter.swapCursor(null);
    }
}
