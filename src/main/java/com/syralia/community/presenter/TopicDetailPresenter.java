/*
 * Backs the topic detail screen: it loads one topic and follows or unfollows it, reporting each
 * outcome to the activity, which is also the lifecycle provider. Each method checks connectivity
 * first and makes no request while offline. followTopic and unfollowTopic show loading before
 * their request and hide it on every outcome. They toast success or failure, and change the follow
 * state only on success.
 */
package com.syralia.community.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.api.TopicApi;
import com.syralia.community.mvp.ui.activity.TopicDetailActivity;
import com.syralia.comp.base.g.a.a.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TopicDetailPresenter extends MvpContract.BasePresenter2<TopicApi, TopicDetailActivity> {
    private RxLifeCycleProvider lifecycleProvider;

    public TopicDetailPresenter(TopicDetailActivity view) {
        super(new TopicApi(), view);
        lifecycleProvider = view;
    }

    /**
     * Offline or on a network error, a null detail is sent to the view. A server error code goes
     * to onTopicError instead.
     */
    public void loadTopicDetail(long id) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            view.bindTopic(null);
            return;
        }
        model.fetchTopic(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(queryResult -> {
            if (queryResult.isSuccessNoHint()) {
                view.bindTopic(queryResult.getData());
            } else {
                view.onTopicError(queryResult.getCode());
            }
        }, throwable -> {
                view.bindTopic(null);
                });
    }

    public void followTopic(long id) {
        // Offline, this only shows the failure toast. Loading has not been shown yet, so there is
        // nothing to hide.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            ToastUtils.showToast(R.string.str_topic_follow_failed);
            return;
        }
        view.showLoading();
        // The follow request goes through fetchTopicStatus. updateFollowState(true) runs only
        // after a successful result, so the view's follow state is unchanged when the request
        // fails or throws.
        model.fetchTopicStatus(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(responseFollowQueryResult -> {
                    // Loading is hidden on success, on an unsuccessful result and on a thrown
                    // error.
                    if (responseFollowQueryResult.isSuccessNoHint()) {
                        view.hideLoading();
                        ToastUtils.showToast(R.string.str_topic_follow_success);
                        view.updateFollowState(true);
                    } else {
                        view.hideLoading();
                        ToastUtils.showToast(R.string.str_topic_follow_failed);
                    }
                }, throwable -> {
                    view.hideLoading();
                    ToastUtils.showToast(R.string.str_topic_follow_failed);
                });

    }

    public void unfollowTopic(long id) {
        // Mirrors followTopic with the unfollow toasts: offline only toasts the failure, and no
        // loading is shown.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            ToastUtils.showToast(R.string.str_topic_unfollow_failed);
            return;
        }
        view.showLoading();
        // The unfollow request goes through fetchTopicCount, and updateFollowState(false) runs
        // only after a successful result.
        model.fetchTopicCount(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(responseFollowQueryResult -> {
                    // This works like followTopic: a non-success response hides loading
                    // and shows a failure toast.
                    if (responseFollowQueryResult.isSuccessNoHint()) {
                        view.hideLoading();
                        ToastUtils.showToast(R.string.str_topic_unfollow_success);
                        view.updateFollowState(false);
                    } else {
                        view.hideLoading();
                        ToastUtils.showToast(R.string.str_topic_unfollow_failed);
                    }
                }, throwable -> {
                    view.hideLoading();
                    ToastUtils.showToast(R.string.str_topic_unfollow_failed);
                });
    }


}
