/*
 * Loads one page of the topics the user follows, 20 at a time, and hands the result to the
 * activity, which also serves as the lifecycle provider. Going offline, an unsuccessful response
 * and a thrown error all end in showTopics(false, null). A successful response first passes the
 * server's offset to setTopicId and then shows the list.
 */
package com.syralia.community.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.util.NetworkUtils;
import com.syralia.community.bean.Topic;
import com.syralia.community.api.TopicApi;
import com.syralia.community.mvp.ui.activity.MyFollowedTopicActivity;
import com.syralia.comp.base.g.a.a.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyFollowedTopicPresenter extends MvpContract.BasePresenter2<TopicApi, MyFollowedTopicActivity> {
    private RxLifeCycleProvider lifecycleProvider;
    private static final int PAGE_SIZE = 20;

    public MyFollowedTopicPresenter(MyFollowedTopicActivity view) {
        super(new TopicApi(), view);
        lifecycleProvider = view;
    }

    public void loadTopics(String offset) {
        // Connectivity is checked first, so no request is made while offline.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            view.showTopics(false, null);
            return;
        }
        model.fetchMyTopics(PAGE_SIZE, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilDestroy())
                .subscribe(responseMyTopicListQueryResult -> {
                    if (responseMyTopicListQueryResult.isSuccessNoHint()) {
                        List<Topic> topicList = responseMyTopicListQueryResult.getData().getList();
                        // The response offset is handed to the view before the list is shown.
                        String topicId = responseMyTopicListQueryResult.getData().getOffset();
                        view.setTopicId(topicId);
                        view.showTopics(true, topicList);
                    } else {
                        view.showTopics(false, null);
                    }
                }, throwable -> {
                    view.showTopics(false, null);
                });
    }

}
