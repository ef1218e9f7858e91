/*
 * Checks a URL against the backend before a screen opens it. The request runs on the io scheduler
 * with a one-second timeout, and its result is delivered on the main thread. The outcome is mapped
 * onto two view callbacks, onDataLoaded(url) and onError(null). Every view call is guarded by a
 * null check on view.
 */
package com.syralia.web.presenter;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.web.bean.SiteValidation;
import com.syralia.web.contract.WebContract;
import com.syralia.web.model.WebModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class BrowserPresenter extends MvpContract.BasePresenter2<WebModel, WebContract.UrlValidationView> implements WebContract.UrlValidationPresenter {
    private static final String TAG = "BrowserPresenter";

    public BrowserPresenter(WebContract.UrlValidationView view) {
        super(new WebModel(), view);
    }

    @Override
    public void validateUrl(String url) {
        try {
            // The subscription is stored in pendingDisposable, which belongs to the base
            // presenter, so it can be disposed there.
            pendingDisposable = model.verifyUrl(url)
                    .timeout(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<QueryResult<SiteValidation>>() {
                        @Override
                        public void accept(QueryResult<SiteValidation> queryResult) throws Exception {
                            // Only a reply where isSuccessNoHint() is false triggers onError; a
                            // successful reply passes the original url, not the SiteValidation, to
                            // onDataLoaded.
                            if (queryResult.isSuccessNoHint()) {
                                if (view != null) {
                                    view.onDataLoaded(url);
                                }
                            } else {
                                if (view != null) {
                                    view.onError(null);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logInfo("请求错误或请求超时，Throwable==》" + throwable.getMessage());
                            if (view != null) {
                                // Network failures and timeouts still call onDataLoaded(url), so
                                // the view carries on as if the check had passed.
                                view.onDataLoaded(url);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Reached when the UTF-8 encoding in WebModel.verifyUrl throws; the view gets onError
            // with a null message.
            if (view != null) {
                view.onError(null);
            }
        }
    }
}
