/*
 * Contract for editing a group card name: GroupCardView.onCardEdited takes the request, and
 * GroupCardPresenter.onCardNameUpdated receives the saved name.
 */
package com.syralia.message.contract;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;

public interface GroupCardContract {

    public interface GroupCardPresenter<P extends GroupCardView> extends MvpContract.MvpView<P> {
        void onCardNameUpdated(String nickName);
    }

    public interface GroupCardView extends Mvp.Presenter {
        void onCardEdited(String groupId, String nickName);

    }
}
