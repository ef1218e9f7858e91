/*
 * Pairs a presenter and a view interface for a PC login flow. The presenter takes user actions
 * such as confirming, cancelling, logging out and showing a code, and the view reports status
 * changes, poll results, expiry and the loading state.
 */
package com.syralia.login.contract;

import com.syralia.login.mvp.ui.activity.pc.PcLoginStatus;
import com.syralia.login.mvp.ui.activity.pc.PcLoginType;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.g.a.a.Mvp;

public interface PcLoginContract {

    interface Presenter extends Mvp.Presenter {

        void confirmLogin(PcLoginType type);

        void cancelLogin();

        void logoutPc();

        void showQrCode(String code);
    }

    interface View<P extends Presenter> extends MvpContract.MvpView<P> {

        void onLoginStatusChanged(PcLoginStatus status);

        void showLoading();

        void hideLoading();

        void onLoginStatusPolled(PcLoginStatus loginStatus, int polledTimes);

        void onLoginExpired();

        void requestQrCode();

        void checkLoginStatus();
    }

}
