/*
 * MVP contract for checking a URL: the presenter validates it, and the view receives either the
 * loaded result or an error.
 */
package com.syralia.web.contract;

import com.syralia.comp.base.g.a.a.Mvp;

public interface WebContract {

    interface UrlValidationView<P extends UrlValidationPresenter> extends Mvp.PresenterBinder<P> {

        void onDataLoaded(Object data);

        void onError(String  message);

    }

    interface UrlValidationPresenter extends Mvp.Presenter {
        void validateUrl(String url);
    }
}
