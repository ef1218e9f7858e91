package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.network.ErrorCodes;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.bean.LikeMe;
import com.syralia.community.mvp.ui.adapter.LikeMeAdapter;
import com.syralia.community.mvp.ui.view.HistoryMatchLoadMoreView;
import com.syralia.community.mvp.ui.view.WrapContentLinearLayoutManager;
import com.syralia.community.presenter.LikeMePresenter;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

/**
 * Second tab of HistoryMatchActivity: who likes me. Likers stay blurred until unlocked; the unlock
 * costs coins from the wallet (the server refuses it when the balance is short), and the wallet
 * page offers the coin tasks.
 */
public class LikeMeFragment extends BaseFragment<LikeMePresenter> {

    private LikeMeAdapter adapter;
    private int coinCost;
    private int unlockingPosition = -1;

    @Override
    public String computeTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_like_me;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new LikeMePresenter(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new LikeMeAdapter(getContext());
        adapter.setLoadMoreView(new HistoryMatchLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> presenter.loadLikeMe(), recyclerView);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            LikeMe likeMe = adapter.getData().get(position);
            if (likeMe.isVisable()) {
                RouteNavigator.openConversationWithUser(String.valueOf(likeMe.getUserId()));
            } else {
                confirmUnlock(position);
            }
        });
        recyclerView.setAdapter(adapter);
        presenter.loadLikeMe();
    }

    private void confirmUnlock(int position) {
        LikeMe likeMe = adapter.getData().get(position);
        new ConfirmDialog(getContext())
                .setMessage(getString(R.string.unlock_like_me_cost, coinCost))
                .setPositiveButton(R.string.unlock_like_me, v -> {
                    unlockingPosition = position;
                    presenter.unlockLikeMe(likeMe.getUserId());
                })
                .withCancel()
                .show();
    }

    public void appendData(List<LikeMe> list, String offset) {
        adapter.addData(list);
        adapter.loadMoreComplete();
    }

    public void showLoadMoreResult(boolean end) {
        if (end) {
            adapter.loadMoreEnd(adapter.getData().isEmpty());
        } else {
            adapter.loadMoreFail();
        }
    }

    public void setCoinCost(int coin) {
        this.coinCost = coin;
    }

    public int getCoinCost() {
        return coinCost;
    }

    /**
     * The server accepted the unlock: the liker is shown in clear.
     */
    public void onUnlockSuccess() {
        if (unlockingPosition >= 0 && unlockingPosition < adapter.getData().size()) {
            adapter.getData().get(unlockingPosition).setVisable(true);
            adapter.notifyItemChanged(unlockingPosition + adapter.getHeaderLayoutCount());
        }
        unlockingPosition = -1;
    }

    /**
     * The server refused the unlock. With too few coins the wallet is offered, where coins are
     * bought or earned with tasks; any other refusal is only reported.
     */
    public void onUnlockResult(int code) {
        unlockingPosition = -1;
        if (code != ErrorCodes.CODE_51001) {
            ToastUtils.showToast(R.string.unlock_failed);
            return;
        }
        new ConfirmDialog(getContext())
                .setMessage(R.string.unlock_like_me_no_coins)
                .setPositiveButton(R.string.unlock_like_me_get_coins, v -> RouteNavigator.openMyWallet())
                .withCancel()
                .show();
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onDestroy2() {
    }
}
