/*
 * Ties a NewFriendActivity view to a ContactRepository model through the shared presenter base.
 * The removal, check and load callbacks have empty bodies.
 */
package com.syralia.contact.presenter;

import com.syralia.base.bean.Personal;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.NewFriendActivity;

import java.util.List;

public class NewFriendPresenter extends MvpContract.BasePresenter2<ContactRepository, NewFriendActivity> {

    private List<Personal> personals;

    public NewFriendPresenter(ContactRepository model, NewFriendActivity view) {
        super(model, view);
    }

    private void dismissLoading() {
        // Returns early when view is null, so it can be called after the view is detached.
        if(view == null) {
            return;
        }
        view.hideLoading();
    }

    public void onPersonalRemoved(String userId) {
    }

    public void onPersonalChecked(String userId, int position, boolean isAccepted) {
    }


    public void onPersonalLoaded(long personalPointer, int newFriendCountPointer) {

    }
}
