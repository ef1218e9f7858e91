package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.community.R;
import com.syralia.community.bean.HistoryMatchMate;
import com.syralia.community.mvp.ui.adapter.HistoryMatchAdapter;
import com.syralia.community.mvp.ui.view.HistoryMatchLoadMoreView;
import com.syralia.community.mvp.ui.view.WrapContentLinearLayoutManager;
import com.syralia.community.presenter.HistoryMatchPresenter;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

/**
 * First tab of HistoryMatchActivity: the mates I matched with, paged by HistoryMatchPresenter.
 * A tap opens the mate's profile.
 */
public class HistoryMatchFragment extends BaseFragment<HistoryMatchPresenter> {

    private HistoryMatchAdapter adapter;

    @Override
    public String computeTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_history_match;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new HistoryMatchPresenter(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new HistoryMatchAdapter(getContext());
        adapter.setLoadMoreView(new HistoryMatchLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> presenter.loadHistoryMatches(), recyclerView);
        adapter.setOnItemClickListener((a, view, position) ->
                RouteNavigator.openFriendDetail(String.valueOf(adapter.getData().get(position).getUserId())));
        recyclerView.setAdapter(adapter);
        presenter.loadHistoryMatches();
    }

    /**
     * Appends one page; the offset is the cursor of the next page.
     */
    public void appendData(List<HistoryMatchMate> list, String offset) {
        adapter.addData(list);
        adapter.loadMoreComplete();
    }

    /**
     * end true: no more pages; false: the page failed and can be retried.
     */
    public void showLoadMoreResult(boolean end) {
        if (end) {
            adapter.loadMoreEnd(adapter.getData().isEmpty());
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onDestroy2() {
    }
}
