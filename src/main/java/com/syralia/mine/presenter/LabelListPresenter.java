/*
 * Keeps the user's tag list consistent across the server, the cached current user and the label
 * screen. syncLabels fetches the user's own tags by current user id, keeps them in labels as the
 * comparison baseline, shows them and writes them into the cached user. It also triggers
 * loadLabels, which fetches the full tag list for the view. isLabelsChanged compares a new
 * selection against that baseline, and saveLabels posts the selection and rewrites the cache only
 * after the server accepts it. Every subscription is added to disposables.
 */
package com.syralia.mine.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.UserAccountManager;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.UserTag;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mine.R;
import com.syralia.mine.bean.Label;
import com.syralia.mine.label.LabelListContract;
import com.syralia.mine.mvp.model.TagModel;
import com.syralia.network.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LabelListPresenter extends MvpContract.BasePresenter2<TagModel, LabelListContract.View2> {

    public static final int MAX_LABEL_COUNT = 10;

    /**
     * Holds the server-side tag set from syncLabels and serves as the reference list that
     * isLabelsChanged compares against.
     */
    private List<Label> labels = new ArrayList<>();

    private UserAccountManager userManager = new UserAccountManager();

    public LabelListPresenter(LabelListContract.View2 view) {
        super(new TagModel(), view);
    }

    @NotNull
    private List<Label> toLabels(List<UserTag> userTags) {
        List<Label> labels = new ArrayList<>();
        if (null != userTags) {
            for (UserTag userTag : userTags) {
                Label label = new Label();
                label.setId(String.valueOf(userTag.getId()));
                label.setName(userTag.getName());
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * Shows cached tags immediately so the screen has content, then refreshes from the network.
     */
    private void loadLocalLabels() {
        List<Label> cacheLabels = toLabels(userManager.getCurrentUser().getTags());

        view.showLabels(cacheLabels);
        loadLabels();
    }

    private void hideProgress() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    /**
     * The reverse of toLabels: each label id goes through Long.parseLong, so a non-numeric id
     * throws NumberFormatException before anything is saved. The whole tag list on the cached user
     * is replaced, not merged.
     */
    private void saveLocalTags(List<Label> tags) {
        User user = userManager.getCurrentUser();

        List<UserTag> userTags = new ArrayList<>();
        for (Label tag : tags) {
            UserTag userTag = new UserTag(Long.parseLong(tag.getId()), tag.getName());
            userTags.add(userTag);
        }
        user.setTags(userTags);

        userManager.saveUser(user);
    }

    //所有
    public void loadLabels() {
        // The success path hides a loading indicator this method never shows; a non-success result
        // hides it and shows nothing new. Only the network-error path shows a toast.
        Disposable disposable = model.getTags().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    hideProgress();
                    if (!queryResult.isSuccess()) {
                        return;
                    }
                    view.showSelectedLabels(queryResult.getData());
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    ToastUtils.showRes(R.string.base_network_error);
                    hideProgress();
                });
        disposables.add(disposable);
    }

    public void syncLabels() {
        view.showLoading();
        String selfId = AppPreferences.getInstance().getNowUserId();
        // Tags are queried for the currently logged-in user's id taken from AppPreferences.
        Disposable disposable = model.getTagsByName(selfId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {
                    hideProgress();
                    if (!queryResult.isSuccess()) {
                        return;
                    }

                    //拉全部标签
                    loadLabels();

                    labels.addAll(queryResult.getData());
                    view.showLabels(queryResult.getData());
                    // The cached user is updated from the server's answer, keeping the local cache
                    // in step with what is displayed.
                    saveLocalTags(queryResult.getData());
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    hideProgress();
                });
        disposables.add(disposable);
    }

    public boolean isLabelsChanged(List<Label> selectedLabels) {
        // The comparison is by id and position. For example, a baseline of [1, 2] against a
        // selection of [2, 1] reports a change, while equal ids in the same order report none. Two
        // empty lists count as unchanged, and a size difference is a change without checking ids.
        if (selectedLabels.isEmpty() && labels.isEmpty()) {
            return false;
        }
        if (selectedLabels.size() != labels.size()) {
            return true;
        }
        for (int i = 0; i < labels.size(); i++) {
            Label label = labels.get(i);
            String id = label.getId();
            if (!id.equals(selectedLabels.get(i).getId())) {
                return true;
            }
        }

        return false;
    }

    public void saveLabels(List<Label> selectedLabels) {
        // The connectivity check runs before showLoading, so an offline attempt only shows a retry
        // toast and never a spinner.
        if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
            ToastUtils.showRes(com.syralia.base.R.string.base_network_error_retry);
            return;
        }

        view.showLoading();

        Disposable disposable = model.saveTags(selectedLabels)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {
                    hideProgress();
                    if (!queryCode.isSuccess()) {
                        return;
                    }
                    // Local tags are rewritten only after the server confirms the save, so a
                    // rejected or failed save leaves the cache as it was.
                    saveLocalTags(selectedLabels);
                    view.showEmptyState();
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                    hideProgress();
                    ToastUtils.showRes(R.string.base_network_error);
                });
        disposables.add(disposable);
    }
}
