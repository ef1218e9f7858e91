/*
 * Base fragment for a paged list. It binds a SwipeRefreshLayout and a RecyclerView, installs a
 * quick adapter with a load-more decorator, obtains a ViewModel and starts the first load.
 * loadData observes a LiveData of list resources from the subclass and turns each status into
 * adapter data, decorator state and the empty-state overlay, always stopping the refresh spinner
 * at the end. Pull-to-refresh uses createRefreshDataSource; the first load and the decorator's
 * scroll callback use createInitialDataSource. The overlay is a NoDataLayout created lazily, added
 * to the recyclerView_layout container, and dropped on every new load.
 */
package com.syralia.base.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.decorator.LoadMoreRecyclerViewDecorator;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.view.LoadingDialog;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.view.NoDataLayout;
import com.syralia.network.util.NetworkUtil;

import java.util.List;

/**
 * SwipeRefreshLayout + RecyclerView 封装的 Fragment 基类
 */

public abstract class LoadFragment<T, VM extends BaseViewModel, P extends MvpContract.BasePresenter2> extends BaseFragment<P> {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    protected LoadMoreRecyclerViewDecorator loadMoreDecorator;
    protected VM viewModel;

    /**
     * The overlay's container, looked up from the fragment view the first time it is needed and
     * then cached.
     */
    private ViewGroup recyclerViewLayout;
    /**
     * Non-null only between ensureNoDataLayout and removeNoDataLayout.
     */
    private NoDataLayout noDataLayout;

    private BaseQuickAdapter adapter;

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract LiveData<Resource<List<T>>> createRefreshDataSource();

    protected abstract LiveData<Resource<List<T>>> createInitialDataSource();

    public abstract Class<VM> getViewModelClass();

    protected void onDataLoaded() {

    }

    /**
     * Passed to viewModel.onCursorChanged before the first load; the default is null.
     */
    protected String getViewModelKey() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview_layout;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each refresh registers a new observer on the LiveData that createRefreshDataSource
        // returns.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                loadData(createRefreshDataSource());
            }
        });

        // With no item animator, setNewData swaps the content without change animations.
        mRecyclerView.setItemAnimator(null);
        // The adapter must exist before the load-more listener fires, because that listener reads
        // adapter.getData().
        adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new VirtualLayoutManager(activity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        loadMoreDecorator = new LoadMoreRecyclerViewDecorator(activity);
        loadMoreDecorator.setComponent(mRecyclerView);
        loadMoreDecorator.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The empty-data check keeps this callback from loading until some data has
                // arrived.
                if (newState == 991 && !adapter.getData().isEmpty()) {
                    // 状态为 991 且已有数据时加载下一页
                    loadData(createInitialDataSource());
                }
            }
        });
        loadMoreDecorator.setLoadingText(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.base_loading));
        loadMoreDecorator.setLoadEndText(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.base_no_more));
        loadMoreDecorator.setLoadFailText(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.card_load_failed_and_retry));
        loadMoreDecorator.hideLoadEndDividers();
        loadMoreDecorator.hideLoadFailDividers();

        // Scoped to this fragment, so the same instance survives this fragment's configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        viewModel.onCursorChanged(getViewModelKey());

        // Runs after the view model is set up, so subclass data sources can read viewModel.
        loadData(createInitialDataSource());
    }

    /**
     * 检测无数据布局当前是否显示在界面上
     *
     * @return 已显示的无数据布局，未显示时为 null
     */
    public NoDataLayout getAttachedNoDataLayout() {
        // Attached means a direct child of the container; an overlay that was created and then
        // removed counts as not shown.
        if (recyclerViewLayout != null && noDataLayout != null) {
            if (recyclerViewLayout.indexOfChild(noDataLayout) == -1)
                return null;
            return noDataLayout;
        }
        return null;
    }

    /**
     * 确保无网络界面在当前界面显示
     */
    public void ensureNoDataLayout() {
        if (noDataLayout == null) {
            noDataLayout = new NoDataLayout(activity);
        }
        if (recyclerViewLayout == null) {
            // getView() must be non-null, so call this only while the fragment's view exists.
            View layoutView = getView().findViewById(R.id.recyclerView_layout);
            if (layoutView != null) {
                recyclerViewLayout = (ViewGroup) layoutView;
            }
        }
        // The parent check means repeated calls add the overlay only once. It always shows the
        // network-error preset, including when reached through showEmptyStateOnLoadEnd.
        if (recyclerViewLayout != null && noDataLayout.getParent() == null) {
            noDataLayout.showNetworkErrorState();
            recyclerViewLayout.addView(noDataLayout);
        }
    }

    protected void showEmptyStateOnError() {
        // Only an empty list gets the overlay; a failed page after existing data leaves the rows
        // visible, with the decorator showing the failure.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            ensureNoDataLayout();
        }
    }

    protected void showEmptyStateOnLoadEnd() {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            ensureNoDataLayout();
        }
    }

    /**
     * Nulling the reference makes the next ensureNoDataLayout build a fresh overlay.
     */
    public void removeNoDataLayout() {
        if (recyclerViewLayout != null && noDataLayout != null) {
            recyclerViewLayout.removeView(noDataLayout);
            noDataLayout = null;
        }
    }

    protected void loadData(LiveData<Resource<List<T>>> dataSource) {
        // Clears any overlay before the request, so a retry starts from the list.
        removeNoDataLayout();
        dataSource.observe(this, new Observer<Resource<List<T>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<T>> listResource) {
                switch (listResource.status) {
                    case FIRST_SUCCESS:
                    case SUCCESS:
                        // Replaces the whole list with this resource's data rather than appending
                        // to it.
                        adapter.setNewData(listResource.data);

                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

                        // Only the first success jumps back to the top; later successes keep the
                        // current scroll position.
                        if (Status.FIRST_SUCCESS == listResource.status) {
                            // 首条数据加载成功
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        } else if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
                            layoutManager.findFirstVisibleItemPosition();
                        }
                        onDataLoaded();
                        break;
                    case ERROR:
                        if (loadMoreDecorator != null) {
                            loadMoreDecorator.setFailState();
                        }
                        LoadingDialog.dismissLoading();
                        showEmptyStateOnError();
                        break;
                    case LOAD_MORE_COMPLETE:
                        if (loadMoreDecorator != null) {
                            loadMoreDecorator.setIdleState();
                        }
                        LoadingDialog.dismissLoading();
                        break;
                    case LOAD_MORE_END:
                        if (loadMoreDecorator != null) {
                            loadMoreDecorator.setEndState();
                        }
                        // LOAD_MORE_END with no data at all shows the empty overlay.
                        showEmptyStateOnLoadEnd();
                        break;
                }
                // Runs for every status, including any the switch does not handle.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void attachPresenter(P presenter) {
        // Stores the presenter in the field inherited from BaseFragment.
        this.presenter = presenter;
    }

    @Override
    public String computeTitle() {
        return "";
    }

    @Override
    public void onDestroy2() {

    }
}
