/*
 * Fetches one batch of greeting cards for GreetingCardFragment. loadCards posts a JSON body with
 * the offset, plus categoryId unless the category's isAll() is true. The fragment is the
 * RxLifeCycleProvider whose bindUntilDestroy is applied. On the main thread it gets the server's
 * returned offset and the card list, or a failure notice.
 */
package com.syralia.message.presenter;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.rxlifecycle.RxLifeCycleProvider;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.bean.GreetingCard;
import com.syralia.message.bean.GreetingCardCategory;
import com.syralia.message.mvp.model.GreetingCardModel;
import com.syralia.message.mvp.ui.fragment.GreetingCardFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GreetingCardPresenter extends MvpContract.BasePresenter2<GreetingCardModel, GreetingCardFragment> {

    private RxLifeCycleProvider lifecycle;

    public GreetingCardPresenter(GreetingCardFragment view) {
        super(new GreetingCardModel(), view);
        this.lifecycle = view;
    }

    @SuppressLint("CheckResult")
    public void loadCards(GreetingCardCategory greetingCardCategory, String offset) {
        JsonObject json = new JsonObject();
        // Example: offset "0" with a category whose isAll() is true gives just {"offset":"0"}.
        json.addProperty("offset", offset);
        if (!greetingCardCategory.isAll()) {
            json.addProperty("categoryId", greetingCardCategory.getId());
        }
        String body = json.toString();
        model.getGreetingCard(RequestBodyFactory.jsonBody(body)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilDestroy())
                .subscribe(result -> {
                    // onLoadFinished fires for every response, success or not, but not on an
                    // error, which only calls onLoadFailed; setOffset comes before onDataLoaded.
                    view.onLoadFinished();
                    if (result.isSuccessNoHint()) {
                        List<GreetingCard> list = result.getData().getCards();
                        String nextOffset = result.getData().getOffset();
                        view.setOffset(nextOffset);
                        view.onDataLoaded(list);
                    } else {
                        view.onLoadFailed();
                    }

                }, throwable -> {
                    view.onLoadFailed();
                });

    }
}
