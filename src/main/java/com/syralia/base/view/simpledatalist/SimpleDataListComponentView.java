/*
 * Wraps a SwipeRefreshLayout, a RecyclerView driven by a BaseQuickAdapter, and a status container
 * that shows a caller-supplied empty or error view. Callers chain the with methods and then call
 * setup to attach the adapter and layout manager. withAdapter must come first, since
 * withLoadMoreListener uses the adapter and withAdapter turns refresh off again. Refresh and
 * load-more callbacks set loadWay, which decides whether the next setData replaces the adapter's
 * items or appends to them. setData then chooses between items, footer states and status views,
 * while the setJust methods split those steps for callers who report data and completion
 * separately.
 */
package com.syralia.base.view.simpledatalist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.lib.base.util.LogUtils;

import java.util.List;

public class SimpleDataListComponentView<D> extends FrameLayout {

    /**
     * Set only through setEnableRefresh; when true, each data delivery stops the refresh spinner.
     */
    private boolean refreshEnabled = false;
    private List<D> data;
    /**
     * Switched to AddData by the load-more callback and back to NewData by the refresh callback;
     * NewData clears existing items before new ones go in.
     */
    private LoadWay loadWay = LoadWay.NewData;
    /**
     * Keeps applyNewData and showErrorView from showing a status view; showEmptyView does not
     * check it, so setJustLoadEnd(true) still shows the empty view.
     */
    private boolean forceDisableStatusView = false;
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    private BaseQuickAdapter adapter;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    /**
     * disableLoadMoreIfNotFullPage runs at most once per view, on the first non-empty successful
     * load.
     */
    private boolean fullPageChecked = false;

    private View errorView;

    private View emptyView;

    public SimpleDataListComponentView(@NonNull Context context) {
        // The constructors chain to the three-argument one, which inflates the layout and binds
        // the views.
        this(context, null);
    }

    private void handleLoadFailed() {
        // With items already in the adapter, a failure only switches the load-more footer to its
        // failed state; with none, the error view fills the list area.
        if(adapter.getData() != null && adapter.getData().size() > 0) {
            adapter.loadMoreFail();
        } else {
            showErrorView();
        }
    }

    private void applyNewData(int position) {
        if(data != null && data.size() > 0) {
            if(loadWay == LoadWay.NewData) {
                // Clearing the backing list does not notify the RecyclerView, hence the explicit
                // notifyDataSetChanged before the new items are added.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }
            // A position of -1 appends; any other value inserts the whole batch at that index,
            // e.g. position 0 puts a 5-item batch before the existing items.
            if(position == -1) {
                adapter.addData(data);
            } else {
                adapter.addData(position, data);
            }

            // 判断当前一屏数据是否填满，如果没填满给它添加空数据，关闭loadMore
            if(!fullPageChecked) {
                adapter.disableLoadMoreIfNotFullPage();
                fullPageChecked = true;
            }
        }

        if(data != null && data.size() > 0) {
            hideStatusView();
            adapter.loadMoreComplete();
            LogUtils.logDebug("loadMoreComplete+mNewDatas.size()=" + data.size());
        } else {
            // For null or empty data, a refresh leads to the empty view (or none when status views
            // are forced off), while a load-more marks the footer as having no more data.
            if(loadWay == LoadWay.NewData) {
                if(!forceDisableStatusView) {
                    showEmptyView();
                } else {
                    hideStatusView();
                }
            } else {
                adapter.loadMoreEnd();
                LogUtils.logDebug("loadMoreEnd");
            }

        }
    }

    @BindView(R2.id.statusContainer)
    FrameLayout mStatusContainer;
    private void hideStatusView() {
        // The container holds at most one status view, because the show methods return early while
        // it has a child; removing it here is what lets a different status view appear later.
        if(mStatusContainer.getVisibility() == GONE) return;

        mStatusContainer.removeAllViews();
        mStatusContainer.setVisibility(GONE);
    }

    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    private void setupRecyclerView() {
        mRecyclerView.setAdapter(adapter);

        // The custom footer supplies the loading, failed and end views that loadMoreComplete,
        // loadMoreFail and loadMoreEnd switch between.
        adapter.setLoadMoreView(new SimpleDataLoadMoreView());

        // Without a manager from withLayoutManager, a vertical LinearLayoutManager is used.
        if(layoutManager == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.layoutManager = layoutManager;
        }
        mRecyclerView.setLayoutManager(this.layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The fresh pool keeps up to 30 recycled views of view type 0 instead of the default
        // count.
        viewPool.setMaxRecycledViews(0, 30);
        mRecyclerView.setRecycledViewPool(viewPool);
    }

    @BindView(R2.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private void showErrorView() {
        // Also returns while an empty view is showing, so a failure after an empty result leaves
        // the empty view in place.
        if(errorView == null || mStatusContainer.getChildCount() > 0 || forceDisableStatusView) {
            return;
        }

        mStatusContainer.setVisibility(VISIBLE);
        mStatusContainer.addView(errorView);
    }

    private void showEmptyView() {
        if(emptyView == null || mStatusContainer.getChildCount() > 0) return;
        mStatusContainer.setVisibility(VISIBLE);
        mStatusContainer.addView(emptyView);
    }

    private void setLoadWay(LoadWay loadWay) {
        this.loadWay = loadWay;
    }

    private void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
    }


    /**
     * call this function after the various settings
     * @apiNote 在通过with方法设置完相关的属性后，记得调用此方法完成组件的setup
     */
    public void setup() {
        // set recycler view
        setupRecyclerView();
    }


    /**
     * @apiNote 如果你使用的adapter内部的loadMore机制，那么请将adapter和loadMoreListener、refreshListener都设置完毕再调用setup
     * @param adapter
     * @return
     */
    public SimpleDataListComponentView withAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        // This disables the SwipeRefreshLayout and drops any refresh listener, so
        // withRefreshListener has to be called after withAdapter.
        setEnableRefresh(false, null);
        return this;
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean getForceDisableStatusView() {
        return this.forceDisableStatusView;
    }

    public void scrollToTop() {
        if(mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    // ------------------------------------------------------------start with
    public SimpleDataListComponentView withLayoutManager(RecyclerView.LayoutManager manager) {
        this.layoutManager = manager;
        return this;
    }

    public SimpleDataListComponentView withErrorView(View view) {
        this.errorView = view;
        return this;
    }

    public SimpleDataListComponentView withLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Needs the adapter from withAdapter; the RecyclerView it passes along is already bound by
        // the constructor.
        setEnableLoadMore();
        return this;
    }

    public SimpleDataListComponentView withEmptyView(View view) {
        this.emptyView = view;
        return this;
    }

    public SimpleDataListComponentView withRefreshListener(RefreshListener listener) {
        setEnableRefresh(true, listener);
        return this;
    }
    // ------------------------------------------------------------ end with

    // ------------------------------------------------------------start set and get
    public void setData(boolean success, List<D> data) {
        setData(success, data, -1);
    }

    public void setEnableLoadMore() {
        // Load-more is switched on even with no listener set, in which case the adapter gets no
        // callback here.
        adapter.setEnableLoadMore(true);
        if(loadMoreListener != null) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // AddData is set before the listener runs, so the data it delivers is
                    // appended.
                    setLoadWay(LoadWay.AddData);
                    if(loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }, mRecyclerView);
        }
    }


    public void setEnableRefresh(boolean enabled, RefreshListener refreshListener) {
        this.refreshEnabled = enabled;
        this.refreshListener = refreshListener;
        // Disabling the layout blocks the pull gesture; the listener below is installed only when
        // enabling.
        mRefreshLayout.setEnabled(enabled);

        if(enabled) {
            mRefreshLayout.setOnRefreshListener(() -> {
                setLoadWay(LoadWay.NewData);
                // The field is read when the refresh fires, so a listener swapped in later through
                // setRefreshListener is the one called.
                if(this.refreshListener != null) {
                    this.refreshListener.onRefresh();
                }
            });
        }
    }


    public void setIsForceDisableStatusView(boolean forceDisableStatusView) {
        this.forceDisableStatusView = forceDisableStatusView;
    }

    public void setJustData(List<D> data) {
        if(refreshEnabled) {
            setRefreshing(false);
        }
        this.data = data;
        // Null or empty data leaves the adapter untouched. The data is the whole list (the
        // comment sheet passes every stored comment), so a load-more replaces the items too.
        if(data != null && data.size() > 0) {
            if(loadWay == LoadWay.NewData) {
                adapter.getData().clear();
                adapter.setNewData(this.data);
            } else {
                adapter.setNewData(this.data);
            }
        }
    }

    public void setJustLoadComplete() {
        // Acts only when the last delivered data was non-empty; otherwise nothing changes.
        if(data != null && data.size() > 0) {
            hideStatusView();
            adapter.loadMoreComplete();
        }
    }

    public void setJustLoadEnd(boolean refreshEnd) {
        // true means a refresh brought nothing and shows the empty view; false marks the load-more
        // footer as finished.
        if(refreshEnd) {
            showEmptyView();
        } else {
            adapter.loadMoreEnd();
        }

    }

    public void setJustLoadFailed() {
        if(adapter.getData() != null && adapter.getData().size() > 0) {
            adapter.loadMoreFail();
        } else {
            showErrorView();
        }
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        // Does not enable the refresh gesture; that still takes setEnableRefresh or
        // withRefreshListener.
        this.refreshListener = refreshListener;
    }

    // ------------------------------------------------------------ end set and get

    public SimpleDataListComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(boolean success, List<D> data, int position) {
        // The spinner stops on both success and failure, and the list is stored even on failure,
        // where setJustLoadComplete later reads it.
        if(refreshEnabled) {
            setRefreshing(false);
        }
        this.data = data;
        if(success) {
            applyNewData(position);
        } else {
            handleLoadFailed();
        }
    }


    public SimpleDataListComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation has to come before ButterKnife.bind, which looks up the three views in the
        // inflated layout; every method touching those fields relies on this.
        FrameLayout.inflate(context, R.layout.base_simple_data_list_component_view, this);
        ButterKnife.bind(this);
    }

    public enum LoadWay {
        NewData,
        AddData
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
