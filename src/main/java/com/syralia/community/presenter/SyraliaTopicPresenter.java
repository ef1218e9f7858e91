/*
 * Loads topic lists for a search keyword into the topic activity. A refresh shows a loading
 * indicator and also fills the hot and followed sections. Every successful call fills the news
 * list and hands the returned offset to the activity through setTopicId. An offline state, a
 * failed reply and an error all end the same way, with showTopicNews(false, null).
 */
package com.syralia.community.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.util.NetworkUtils;
import com.syralia.community.api.TopicApi;
import com.syralia.community.bean.response.ResponseSyraliaTopic;
import com.syralia.community.bean.response.TopicFollowed;
import com.syralia.community.bean.response.TopicHots;
import com.syralia.community.bean.response.TopicNews;
import com.syralia.community.mvp.ui.activity.SyraliaTopicActivity;
import com.syralia.comp.base.g.a.a.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SyraliaTopicPresenter extends MvpContract.BasePresenter2<TopicApi, SyraliaTopicActivity> {

    private static final int PAGE_SIZE = 10;


    private RxLifeCycleProvider lifecycle;

    public SyraliaTopicPresenter(SyraliaTopicActivity view) {
        super(new TopicApi(), view);
        this.lifecycle = view;
    }

    /**
     * Each request carries only the page size of 10 and the keywords; the offset the server
     * returns is passed to the view, not sent back in the next request.
     */
    public void loadTopics(String keywords, boolean reFresh) {

        if (reFresh) {
            view.showLoading();
        }

        // The loading indicator is hidden even when none was shown, because a non-refresh call
        // never shows it.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            view.hideLoading();
            view.showTopicNews(false, null);
            return;
        }

        model.fetchSyraliaTopics(PAGE_SIZE, keywords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe((result) -> {
                    view.hideLoading();
                    if (result.isSuccessNoHint()) {
                        // A null data object throws here and reaches the error consumer, which
                        // hides loading and shows the failed state.
                        String offset = result.getData().getOffset();
                        if (reFresh) {
                            List<TopicHots> hots = result.getData().getHots();
                            List<TopicFollowed> followeds = result.getData().getFollowed();
                            view.showHotTopics(hots);
                            view.showFollowedTopics(followeds);
                        }
                        List<TopicNews> news = result.getData().getNews();
                        view.setTopicId(offset);
                        view.showTopicNews(true, news);
                    } else {
                        // 请求成功，结果为失败。也是加载更多结束
                        view.showTopicNews(false, null);
                    }
                }, throwable -> {
                    view.hideLoading();
                    view.showTopicNews(false, null);
                });

    }
}
