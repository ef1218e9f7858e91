/*
 * Loads greeting card categories for GreetingCardContainerActivity, which is also the
 * RxLifeCycleProvider whose bindUntilDestroy transformer is applied to the request. The model call
 * runs on an io thread and its result reaches the view on the main thread. The categories either
 * replace or append to the list, depending on the flag passed in, and the indicator is shown only
 * after a successful load.
 */
package com.syralia.message.presenter;

import android.annotation.SuppressLint;

import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.bean.GreetingCardCategory;
import com.syralia.message.mvp.model.GreetingCardModel;
import com.syralia.message.mvp.ui.activity.GreetingCardContainerActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GreetingCardContainerPresenter extends MvpContract.BasePresenter2<GreetingCardModel, GreetingCardContainerActivity> {

    private RxLifeCycleProvider lifecycle;

    public GreetingCardContainerPresenter(GreetingCardContainerActivity view) {
        super(new GreetingCardModel(), view);
        this.lifecycle = view;
    }

    @SuppressLint("CheckResult")
    public void loadCategories(boolean showila) {
        model.getGreetingCardCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(greetingCardCategoryQueryResult -> {
                    if (greetingCardCategoryQueryResult.isSuccessNoHint()) {
                        view.hideLoading();
                        showCategories(showila, greetingCardCategoryQueryResult.getData());
                        view.setIndicatorVisible(true);

                    } else {
                        // A failed response or an error still calls showCategories with null and
                        // hides the indicator, so the view must accept a null list.
                        view.hideLoading();
                        showCategories(showila, null);
                        view.setIndicatorVisible(false);
                    }

                }, throwable -> {
                    showCategories(showila, null);
                    view.setIndicatorVisible(false);
                    view.hideLoading();
                });
    }

    private void showCategories(boolean showila, List<GreetingCardCategory> greetingCardCategoryQueryResult) {

        // showila true hands the list to onCategoriesLoaded, false to appendCategories.
        if (showila) {
            view.onCategoriesLoaded(greetingCardCategoryQueryResult);
        } else {
            view.appendCategories(greetingCardCategoryQueryResult);
        }
    }


}
