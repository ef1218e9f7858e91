/*
 * Pairs the call show screen's MVP roles: Presenter extends MvpView and shows either a list or an
 * empty state, while View2 extends Mvp.Presenter and loads or resets pages.
 */
package com.syralia.callshow.contract;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.database.bean.CallShow;

import java.util.List;

public interface CallShowContract {
    interface Presenter<P extends View2> extends MvpContract.MvpView<P> {
        void showCallShows(List<CallShow> callShows);
        void showEmpty();
    }

    interface View2 extends Mvp.Presenter {
        void requestData(boolean isLoadMore);
        void resetPagination();
    }
}
