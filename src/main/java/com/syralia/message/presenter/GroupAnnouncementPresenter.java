/*
 * Loads and posts a group's announcement for GroupAnnouncementActivity through
 * GroupAnnouncementModel. Both requests show the view's loading indicator, run on the io
 * scheduler, deliver on the main thread and pass through the view's bindUntilDestroy transformer.
 * Every result or error hides the indicator again. The activity serves both as the MVP view and as
 * the lifecycle provider.
 */
package com.syralia.message.presenter;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.bean.GroupAnnouncement;
import com.syralia.message.mvp.model.GroupAnnouncementModel;
import com.syralia.message.mvp.ui.activity.GroupAnnouncementActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GroupAnnouncementPresenter extends MvpContract.BasePresenter2<GroupAnnouncementModel, GroupAnnouncementActivity> {

    /**
     * Refers to the same activity as the view, held under its RxLifeCycleProvider type so each
     * request can be composed with bindUntilDestroy.
     */
    private RxLifeCycleProvider lifecycle;

    public GroupAnnouncementPresenter(GroupAnnouncementActivity view) {
        super(new GroupAnnouncementModel(), view);
        this.lifecycle = view;
    }

    /**
     * Sends the JSON body {"roomId": roomId} through sendAnnouncement. Only a result passing
     * isSuccessNoHint calls onAnnouncementDeleted; a failed result or a stream error just ends the
     * loading state.
     */
    public void exitGroup(String roomId) {
        view.showLoading();
        JsonObject object = new JsonObject();
        object.addProperty("roomId", roomId);
        model.sendAnnouncement(RequestBodyFactory.jsonBody(object.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    view.hideLoading();
                    if (result.isSuccessNoHint()) {
                        view.onAnnouncementDeleted();
                    }
                }, throwable -> view.hideLoading());
    }

    @SuppressLint("CheckResult")
    public void loadAnnouncement(String roomId) {
        view.showLoading();
        model.getGroupAnnouncements(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    view.hideLoading();
                    if (result.isSuccessNoHint()) {
                        List<GroupAnnouncement> data = result.getData();
                        // Only the first announcement is shown, so a list of three displays
                        // element 0. A null or empty list leaves the view unchanged apart from
                        // hiding the indicator.
                        if (null != data && data.size() > 0) {
                            view.showAnnouncement(data.get(0));
                        }
                    } else {
                        // A non-success result passes its code to the view, while a stream error
                        // only hides the indicator.
                        view.showErrorCode(result.getCode());
                    }
                }, throwable -> view.hideLoading());
    }
}
