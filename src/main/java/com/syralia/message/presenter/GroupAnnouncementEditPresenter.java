/*
 * Publishes a group announcement for GroupAnnoucementEditActivity. The room id, text and publish
 * type are posted as JSON through GroupAnnouncementModel.editAnnouncement on an io thread, with
 * the activity's bindUntilDestroy applied. On the main thread, loading is hidden and the activity
 * is told of success or given the server's code.
 */
package com.syralia.message.presenter;

import com.google.gson.JsonObject;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.R;
import com.syralia.message.mvp.model.GroupAnnouncementModel;
import com.syralia.message.mvp.ui.activity.GroupAnnoucementEditActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GroupAnnouncementEditPresenter extends MvpContract.BasePresenter2<GroupAnnouncementModel, GroupAnnoucementEditActivity> {
    private RxLifeCycleProvider lifecycle;

    public GroupAnnouncementEditPresenter(GroupAnnoucementEditActivity view) {
        super(new GroupAnnouncementModel(), view);
        this.lifecycle = view;
    }

    public void publishAnnouncement(String groupId, String content, int sendNotice) {
        // Loading is shown before the request, and every outcome hides it.
        view.showLoading();
        JsonObject json = new JsonObject();
        json.addProperty("roomId", groupId);
        json.addProperty("content", content);
        json.addProperty("publishType", sendNotice);
        model.editAnnouncement(RequestBodyFactory.jsonBody(json.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    view.hideLoading();
                    if (result.isSuccessNoHint()) {
                        view.onAnnouncementUpdated();
                    } else {
                        // A non-success response passes its code to showEditError; only a thrown
                        // error shows the generic operation_failed toast.
                        view.showEditError(result.getCode());
                    }
                }, e -> {
                    ToastUtils.show(R.string.operation_failed);
                    view.hideLoading();
                });
    }
}
