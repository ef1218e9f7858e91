/*
 * Binds the country-selection screen to its country code repository and adds nothing beyond the
 * base presenter's model and view wiring.
 */
package com.syralia.login.presenter;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.login.repository.CountryCodeRepository;
import com.syralia.login.mvp.ui.activity.SelCountryActivity;

public class SelCountryPresenter extends MvpContract.BasePresenter<CountryCodeRepository, SelCountryActivity> {


    public SelCountryPresenter(CountryCodeRepository model, SelCountryActivity view) {
        super(model, view);

    }

}
