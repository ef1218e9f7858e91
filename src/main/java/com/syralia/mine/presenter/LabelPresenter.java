/*
 * Fetches labels for a search key and marks the ones already chosen. applyLabels collects the
 * chosen ids, runs the model search on the IO scheduler, and on the main thread sets each returned
 * label's selected flag before passing the list to the view. Each subscription is added to the
 * shared disposables container rather than replacing a single handle.
 */
package com.syralia.mine.presenter;

import com.syralia.base.R;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mine.bean.Label;
import com.syralia.mine.mvp.model.TagModel;
import com.syralia.mine.label.LabelSelectContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LabelPresenter extends MvpContract.BasePresenter2<TagModel, LabelSelectContract.LabelSelectView> {


    public LabelPresenter(LabelSelectContract.LabelSelectView view) {
        super(new TagModel(), view);
    }

    /**
     * Used on both result paths so a null view does not throw while hiding the loading state.
     */
    private void hideLoadingSafely() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    public void applyLabels(String key, List<Label> selectedLabels) {
        // Ids are gathered once before the request; matching below uses List.contains. Example:
        // chosen ids [a, c] and returned labels [a, b, c] mark a and c selected and b not.
        List<String> ids = new ArrayList<>();
        for (Label label: selectedLabels) {
            ids.add(label.getId());
        }
        Disposable disposable = model.searchTags(key).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(labels -> {
                    hideLoadingSafely();
                    // An unsuccessful search only hides loading; the view keeps whatever labels it
                    // showed before.
                    if (!labels.isSuccess()) {
                        return;
                    } else {
                        for (Label label: labels.getData()) {
                            label.setSelected(ids.contains(label.getId()));
                        }
                        view.showSelectedLabels(labels.getData());
                    }
                }, t -> {
                    LogUtils.logInfo(t.getMessage());
                    ToastUtils.show(R.string.base_network_error);
                    hideLoadingSafely();
                });
        disposables.add(disposable);
    }
}
