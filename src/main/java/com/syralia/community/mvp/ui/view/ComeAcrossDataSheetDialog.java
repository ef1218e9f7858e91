/*
 * Hosts a paged RecyclerView of ComeAcrossStranger rows inside a RelativeLayout and passes paging
 * on to a ComeAcrossV2Fragment. initAdapter builds the adapter with a custom load-more footer, and
 * each load-more request calls the fragment's startSearch. The fragment feeds results back through
 * setStranger, which appends rows and sets the footer state. setFragment must be called before the
 * first load-more request, and initAdapter before any other method, since both fields are used
 * without null checks.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.community.R;
import com.syralia.community.bean.ComeAcrossStranger;
import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;
import com.syralia.community.mvp.ui.adapter.ComeAcrossV2Adapter;
import com.syralia.community.mvp.ui.fragment.ComeAcrossV2Fragment;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

public class ComeAcrossDataSheetDialog extends RelativeLayout {
    ComeAcrossV2Fragment fragment;
    private Context context;
    private RecyclerView dataRecyclerView;
    ComeAcrossV2Adapter adapter;
    private int mode = 0;
    private ComeAcrossLoadMoreView loadMoreView;


    public ComeAcrossDataSheetDialog(Context context) {
        this(context, null);
    }

    public ComeAcrossDataSheetDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComeAcrossDataSheetDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.community_comeacross_data_dialog, this);
        this.context = context;
        dataRecyclerView = findViewById(R.id.data_rv);
        dataRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context));
    }

    /**
     * Each call builds a new adapter and footer, replacing the previous ones on the list.
     */
    public void initAdapter() {
            adapter = new ComeAcrossV2Adapter(context);
            loadMoreView = new ComeAcrossLoadMoreView();
            adapter.setLoadMoreView(loadMoreView);
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(loadMoreListener, dataRecyclerView);

        // Only items of type 0 open a profile; other types do nothing on click.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            ComeAcrossStranger stranger = (ComeAcrossStranger) adapter.getData().get(i);
            if (stranger.getItemType() == 0) {
                RouteNavigator.openFriendDetail(String.valueOf(stranger.getUserId()));
            }
        });
        // Only the chat icon reacts, opening a conversation with that row's user.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                if (view.getId() == R.id.chat_icon_iv) {
                    RouteNavigator.openConversationWithUser(String.valueOf(((ComeAcrossStranger) adapter.getData().get(i)).getUserId()));
                }
            }
        });
        dataRecyclerView.setAdapter(adapter);
    }

    public void showLoadMoreFail() {
        adapter.loadMoreFail();
    }


    /**
     * Finishes any pending load-more and turns load-more off, then empties the adapter's list in
     * place. Load-more stays off until it is enabled again.
     */
    public void clearData() {
        adapter.loadMoreComplete();
        adapter.setEnableLoadMore(false);

        adapter.getData().clear();
    }

    /**
     * Each load-more request from the adapter asks the fragment for another search.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            fragment.startSearch();
        }
    };

    public void setFragment(ComeAcrossV2Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null errorMessage means success: rows are appended, the list scrolls to the top and the
     * footer returns to idle, while an empty or null result hands the fragment the no-data status.
     * With an error, any rows that did arrive are still appended, and an empty result shows the
     * footer's end state; e.g. an error with zero strangers calls loadMoreEnd(false).
     */
    public void setStranger(List<ComeAcrossStranger> strangers, String errorMessage) {
        if (errorMessage == null) {
            if (strangers != null && strangers.size() > 0) {
                adapter.addData(strangers);
                dataRecyclerView.smoothScrollToPosition(0);
                adapter.loadMoreComplete();
            } else {
                fragment.onStatusChanged(ComeAcrossStatus.TRY_AGAIN_NO_DATA);
            }
        } else {
            if (strangers != null && strangers.size() > 0) {
                adapter.addData(strangers);
                adapter.loadMoreComplete();
                hideLoading();
            } else {
                hideLoading();
                adapter.loadMoreEnd(false);

            }

        }

    }

    private void hideLoading(){
    }
}
