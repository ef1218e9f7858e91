/*
 * Adds list search on top of BaseSearchActivity. Each search resolves a SearchKey from the input,
 * filters dataList with it as a case-insensitive regex, and shows the matches through the adapter
 * built by createAdapter. getSearchKeys supplies two arrays: the first decides whether
 * SearchHelper resolves the key, and the second names the fields read through getSearchText.
 * applyResult maps each result onto the page states and the adapter's load-more status.
 */
package com.syralia.base.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.base.view.simpledatalist.SimpleDataLoadMoreView;
import com.syralia.database.bean.SearchKey;
import com.syralia.database.utils.SearchHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseInSearchActivity<T> extends BaseSearchActivity {

    /**
     * True until the first SearchHelper call, which is told whether it is the first search.
     */
    private boolean isFirstSearch = true;

    protected BaseQuickAdapter<T, ? extends BaseViewHolder> adapter;
    /**
     * 创建搜索的集合
     * */
    public List<T> dataList = new ArrayList<>();
    protected RecyclerView recyclerView;

    public abstract BaseQuickAdapter<T ,? extends BaseViewHolder> createAdapter();

    /**
     * Returns the text of item to match for field key. With this empty default, no item ever
     * matches unless a subclass overrides it.
     */
    protected String getSearchText(T item, String key) {
        return "";
    }

    /**
     * 集合过滤
     * @param keyword 搜索关键字
     * @param list 集合
     * @return 列表
     */
    private List<T> filterList(String keyword, List<T> list) {

        List<T> result = new ArrayList<>();
        // An empty keyword or a null list yields an empty result, not null.
        if (TextUtils.isEmpty(keyword) || list == null) {
            return result;
        }

        // The keyword is a regex rather than plain text and is matched anywhere with find(). For
        // example, the keyword ab matches an item whose name is CABIN.
        Pattern pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);

        for (T data : list) {

            String[] keys = getSearchKeys().second;

            for (String key : keys) {
                String searchText = getSearchText(data, key);
                if (!TextUtils.isEmpty(searchText)) {
                    Matcher matcher = pattern.matcher(searchText);
                    if (matcher.find()) {
                        result.add(data);
                        // break stops at the first matching key, so an item is added at most once.
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 搜索结果过滤
     * @param input 关键字
     */
    private List<T> searchAndFilter(String input) {
        // With no contains keys, the raw input becomes the key; otherwise SearchHelper resolves it
        // from the input and dataList.
        String[] containsKeys = getSearchKeys().first;
        SearchKey searchKey;
        if (containsKeys.length == 0) {
            searchKey = new SearchKey(input);
        } else {
            Bundle result = SearchHelper.getInstance().doSearch(6, isFirstSearch, input, dataList, new SearchResultFilter(this, containsKeys));
            isFirstSearch = false;
            searchKey = result.getParcelable("searchKey");
            // A fixed placeholder key replaces a missing searchKey, so onSearchKeyResolved and
            // filterList always get a non-null key.
            if (searchKey == null) {
                searchKey = new SearchKey("@@&&@@&&@@&&@@&&@@");
            }
        }
        onSearchKeyResolved(searchKey);
        return filterList(searchKey.matchRexKeys, dataList);
    }

    protected void onSearchKeyResolved(SearchKey searchKey) {

    }

    @Override
    protected void onSearch(String input) {
        List<T> list = searchAndFilter(input);
        showResult(list, true);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        recyclerView = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.base_recyclerview, null);
        setContentWrapView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = createAdapter();
        if (supportsLoadMore()) {
            adapter.bindToRecyclerView(recyclerView);
            adapter.disableLoadMoreIfNotFullPage();
            adapter.setLoadMoreView(new SimpleDataLoadMoreView());
            // The lambda reads keyword when load-more fires, so it uses the latest input.
            adapter.setOnLoadMoreListener(() -> onLoadMore(keyword), recyclerView);
        } else {
            adapter.setEnableLoadMore(false);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only a failure outside load-more switches to the fail state. When load-more is on, the
     * adapter footer is marked failed in either case.
     */
    public void showLoadFailed(boolean loadMore) {
        if (!loadMore) {
            updateState(STATE_FAIL);
        }
        if (adapter.isLoadMoreEnable()) {
            adapter.loadMoreFail();
        }
    }

    protected Pair<String[], String[]> getSearchKeys() {
        return new Pair<>(new String[0], new String[0]);
    }

    /**
     * Collects the non-empty search texts of data for the given keys; data is cast to T without a
     * check.
     */
    @SuppressWarnings("unchecked")
    public List getMatchedStrings(String[] containsKeys, Object data) {
        List list = new ArrayList();
        for (String key : containsKeys) {
            String searchText = getSearchText((T) data, key);
            if (!TextUtils.isEmpty(searchText)) {
                list.add(searchText);
            }
        }
        return list;
    }

    public void showResult(List<T> data, boolean isNew) {
        applyResult(data, isNew, false);
    }


    public void applyResult(List<T> data, boolean isNew, boolean noMore) {
        // Null or empty data on a new search shows the no-result state and clears the adapter; on
        // a later page it only ends load-more.
        if (data == null || data.isEmpty()) {
            if (isNew) {
                updateState(STATE_NO_RESULT);
                adapter.setNewData(null);
            }
            if (adapter.isLoadMoreEnable()) {
                adapter.loadMoreEnd();
            }
        } else {
            updateState(STATE_CONTENT);
            if (isNew) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
            // noMore picks loadMoreEnd over loadMoreComplete, and showResult always passes false.
            if (adapter.isLoadMoreEnable()) {
                if (noMore) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }
    }

}
