/*
 * Loads the user's past matches page by page. Each call sends the saved offset with a page size of
 * 20, and a non-empty page advances the offset and is appended to the fragment. The fragment is
 * also the lifecycle provider, so responses that arrive after it is destroyed are dropped. Every
 * other outcome ends in showLoadMoreResult, where true marks the end of the list and false a
 * failed load.
 */
package com.syralia.community.presenter;

import android.annotation.SuppressLint;

import com.syralia.base.BaseApplication;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.util.NetworkUtils;
import com.syralia.community.bean.HistoryMatchMate;
import com.syralia.community.bean.request.HistoryMatchMateRequest;
import com.syralia.community.bean.response.ResponseHistoryMatchMate;
import com.syralia.community.api.MatchApi;
import com.syralia.community.mvp.ui.fragment.HistoryMatchFragment;
import com.syralia.comp.base.g.a.a.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史匹配Presenter
 *
 */
public class HistoryMatchPresenter extends MvpContract.BasePresenter2<MatchApi, HistoryMatchFragment> {

    private static final int PAGE_SIZE = 20;

    /**
     * Cursor from the last non-empty page; it starts null and is only replaced when a page has
     * items.
     */
    private String offset;
    private RxLifeCycleProvider lifecycle;

    public HistoryMatchPresenter(HistoryMatchFragment view) {
        super(new MatchApi(), view);
        this.lifecycle = view;
    }

    private List<HistoryMatchMate> createMockMates(boolean loadMore) {
        String prefix = loadMore ? "loadmore   " : "origin   ";
        List<HistoryMatchMate> list = new ArrayList<>();
        for (int i = 0; i < PAGE_SIZE; i++) {
            HistoryMatchMate mate = new HistoryMatchMate();
            mate.setNickName(prefix + i);
            list.add(mate);
        }
        return list;
    }

    /**
     * 加载 历史匹配用户列表
     */
    @SuppressLint("CheckResult")
    public void loadHistoryMatches() {

        // Without a network no request is made, and the load is reported as failed rather than
        // finished.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            view.showLoadMoreResult(false);
            return;
        }

        HistoryMatchMateRequest request = new HistoryMatchMateRequest(offset, PAGE_SIZE);
        model.fetchMatchHistory(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe((result) -> {
                        if (result.isSuccessNoHint()) {
                            List<HistoryMatchMate> list = result.getData().getList();
                            // A null or empty list keeps the old offset, so a later call repeats
                            // the same cursor.
                            if (list != null && list.size() > 0) {
                                offset = result.getData().getOffset();
                                view.appendData(list, offset);
                            } else {
                                // 列表没数据，加载更多结束
                                view.showLoadMoreResult(true);
                            }
                        } else {
                            // 请求成功，结果为失败。也是加载更多结束
                            view.showLoadMoreResult(true);
                        }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 加载为空，也认为是加载完所有数据
                        if (throwable instanceof NullPointerException) {
                            view.showLoadMoreResult(true);
                        } else {
                            // 如果请求失败，认为加载更多失败
                            view.showLoadMoreResult(false);
                        }
                    }
                });

    }

}
