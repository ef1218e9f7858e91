/*
 * Pages through the users who liked the current user and unlocks them with coins. loadLikeMe sends
 * the saved offset with a page size of 20, passes the coin value from each data-bearing response
 * to setCoinCost, and appends non-empty pages. unlockLikeMe asks the server about one user and
 * reports either success or the server's result code. The fragment is the lifecycle provider, so
 * responses that arrive after it is destroyed are dropped.
 */
package com.syralia.community.presenter;

import android.annotation.SuppressLint;

import com.syralia.base.BaseApplication;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.bean.LikeMe;
import com.syralia.community.bean.request.LikeMeRequest;
import com.syralia.community.bean.response.ResponseLikeMe;
import com.syralia.community.api.MatchApi;
import com.syralia.community.mvp.ui.fragment.LikeMeFragment;
import com.syralia.comp.base.g.a.a.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 和【我】表示过好感的用户的Presenter，对应【喜欢我消息】
 *
 */
public class LikeMePresenter extends MvpContract.BasePresenter2<MatchApi, LikeMeFragment> {

    private static final int PAGE_SIZE = 20;

    private String offset;
    private RxLifeCycleProvider lifecycle;

    public LikeMePresenter(LikeMeFragment view) {
        super(new MatchApi(), view);
        this.lifecycle = view;
    }

    @SuppressLint("CheckResult")
    public void loadLikeMe() {

        // Offline is reported as a failed load (false), unlike an empty or unsuccessful reply,
        // which ends the list (true).
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            view.showLoadMoreResult(false);
            return;
        }

        LikeMeRequest request = new LikeMeRequest(offset, PAGE_SIZE);
        model.fetchLikeMe(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe((result) -> {
                    if (result.isSuccessNoHint()) {
                        if (result.getData() != null) {
                            List<LikeMe> list = result.getData().getList();
                            // The coin value reaches the view even when the returned list is
                            // empty.
                            int coin = result.getData().getCoin();
                            view.setCoinCost(coin);
                            if (list != null && list.size() > 0) {
                                // Only a non-empty page advances the offset, so a call made after
                                // an empty page repeats the same cursor.
                                offset = result.getData().getOffset();
                                view.appendData(list, offset);
                            } else {
                                // 列表没数据，加载更多结束
                                view.showLoadMoreResult(true);
                            }
                        } else {
                            // 没有返回数据，也是加载更多结束
                            view.showLoadMoreResult(true);
                        }
                    } else {
                        // 请求成功，结果为失败。也是加载更多结束
                        view.showLoadMoreResult(true);
                    }
                }, throwable -> {
                    // Any thrown error, including one raised while handling the data above, is
                    // shown as a failed load.
                    view.showLoadMoreResult(false);
                });
    }

    /**
     * 消耗金币解锁
     */
    public void unlockLikeMe(long userId) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            ToastUtils.showToast(R.string.unlock_failed);
            return;
        }
        view.showLoading();
        model.fetchMatchStatus(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    // 无论如何，都先关闭加载中的浮层
                    view.hideLoading();
                    if (result.isSuccessNoHint()) {
                        // 解锁成功，关闭浮层并显示解锁成功浮层
                        view.hideLoading();
                        view.onUnlockSuccess();
                    } else {
                        view.onUnlockResult(result.getCode());
                    }
                }, throwable -> {
                    // 接口请求异常，用 toast 提示
                    view.hideLoading();
                    ToastUtils.showToast(R.string.unlock_failed);
                });
    }
}
