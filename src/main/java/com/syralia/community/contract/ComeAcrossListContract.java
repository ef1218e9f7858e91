package com.syralia.community.contract;

import android.app.Activity;

import com.syralia.community.bean.ComeAcrossStranger;
import com.syralia.community.mvp.ui.activity.ComeAcrossStatus;
import com.syralia.comp.base.mvp.base.contract.BaseContract.IView;
import com.syralia.comp.base.mvp.base.contract.PresenterContract.IPresenter;

import java.util.List;

/**
 * @decs: ComeAcrossListContract
 */
public interface ComeAcrossListContract {
    /**
     * View for the come-across list, which shows strangers together with a tag.
     */
    interface ComeAcrossListView<P extends ComeAcrossListPresenter> extends IView<P> {

        void showEmptyList();

        void onStatusChanged(ComeAcrossStatus comeAcrossStatus);

        void setListRefreshing(boolean enable);

        void showStrangersWithTag(List<ComeAcrossStranger> allStrangers, String tag);
    }


    /**
     * Presenter for the come-across list; position in setSearchEnabled names the row affected.
     */
    interface ComeAcrossListPresenter extends IPresenter {

        void refreshStatus();

        void startStrangerDetail(Activity activity);

        void setSearchEnabled(int position, boolean enable);
    }
}
