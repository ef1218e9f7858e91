/*
 * Declares the MVP pair for the come-across matching page. The view shows strangers, status,
 * refresh and loading states, and network or timeout errors. The presenter filters by status,
 * refreshes the list, and starts chat or matching from an Activity.
 */
package com.syralia.community.contract;

import android.app.Activity;

import com.syralia.community.bean.ComeAcrossStranger;
import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;
import com.syralia.comp.base.g.a.a.MvpContract.MvpView;
import com.syralia.comp.base.g.a.a.Mvp;

import java.util.List;

/**
 * @decs: ComeAcrossContract 匹配页面视图和业务接口
 */
public interface ComeAcrossContract {
    interface ComeAcrossView<P extends ComeAcrossPresenter> extends MvpView<P> {

        void showEmptyView();

        void setRefreshing(boolean refreshing);

        void showStrangers(List<ComeAcrossStranger> strangers);

        void showStatus(ComeAcrossStatus comeAcrossStatus);

        /**
         * Switches whether the user can start matching.
         */
        void setMatchingEnabled(boolean enable);

        void showRefreshDone();

        void showLoadingDialog();

        void hideLoadingDialog();

        void showNetworkError();

        /**
         * Separate from showNetworkError, so a timeout can be shown apart from other network
         * failures.
         */
        void showTimeout();
    }

    interface ComeAcrossPresenter extends Mvp.Presenter {
        void setStatusFilter(int index);

        void startStrangerChat(Activity activity);

        void startComeAcross(Activity activity);

        void refreshStrangers();
    }
}
