/*
 * Groups two contracts: one extending Mvp.Presenter that submits an invite code string, and a
 * generic view that switches between empty and content states.
 */
package com.syralia.mine.label;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;

public interface BindContract {

    interface BindView2 extends Mvp.Presenter  {
        void submitInviteCode(String value);
    }

    interface ProfileView<P extends MvpContract.BasePresenter2> extends MvpContract.MvpView<P> {

        void showEmpty();

        void showContent();
    }
}
