/*
 * Connects SearchMobileActivity to ContactRepository through the shared presenter base. The view
 * calls searchByMobile with the typed number and a LifecycleOwner, and the class holds a
 * searchInProgress flag that starts false.
 */
package com.syralia.contact.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.SearchMobileActivity;

public class SearchMobilePresenter extends MvpContract.BasePresenter2<ContactRepository, SearchMobileActivity> {

    private boolean searchInProgress = false;

    public SearchMobilePresenter(ContactRepository m, SearchMobileActivity v) {
        super(m, v);
    }

    public void searchByMobile(String mobile, LifecycleOwner lifecycleOwner) {
    }
}
