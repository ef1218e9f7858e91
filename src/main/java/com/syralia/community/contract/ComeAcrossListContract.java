/*
 * Declares the MVP pair for the come-across list. The view shows strangers with a tag, status
 * changes, refresh state and an empty list. The presenter refreshes status, opens stranger detail
 * from an Activity and toggles search per position.
 */
package com.syralia.community.contract;

import android.app.Activity;

import com.syralia.community.bean.ComeAcrossStranger;
import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;
import com.syralia.comp.base.g.a.a.MvpContract.MvpView;
import com.syralia.comp.base.g.a.a.Mvp;

import java.util.List;

/**
 * @decs: ComeAcrossListContract
 */
public interface ComeAcrossListContract {
    interface ComeAcrossListView<P extends ComeAcrossListPresenter> extends MvpView<P> {

        void showEmptyList();

        void onStatusChanged(ComeAcrossStatus comeAcrossStatus);

        void setListRefreshing(boolean enable);

        /**
         * Shows the full stranger list together with a tag string.
         */
        void showStrangersWithTag(List<ComeAcrossStranger> allStrangers, String tag);
    }


    interface ComeAcrossListPresenter extends Mvp.Presenter {

        void refreshStatus();

        void startStrangerDetail(Activity activity);

        void setSearchEnabled(int position, boolean enable);
    }
}
