/*
 * Declares the skin screen's view: overridden loading hooks, an error shown by an int type, and a
 * close call.
 */
package com.syralia.mine.label;

import com.syralia.comp.base.g.a.a.MvpContract;

public interface SkinContract {

    interface SkinView<P extends MvpContract.BasePresenter2> extends MvpContract.MvpView<P> {
        @Override
        void showLoading();

        void showError(int type);

        @Override
        void hideLoading();

        void close();
    }
}
