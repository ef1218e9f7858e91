/*
 * Hosts ComeAcrossV2Fragment as its only content, with no presenter and a null page name. Each
 * getFragment call returns a new fragment instance.
 */
package com.syralia.community.mvp.ui.activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.fragment.SingleFragmentActivity;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.community.mvp.ui.fragment.ComeAcrossV2Fragment;

@Route(path = "/Community/ComeAcrossActivity")
public class ComeAcrossActivity extends SingleFragmentActivity {
    /**
     * Left empty because this activity keeps no presenter.
     */
    @Override
    public void attachPresenter(Mvp.Presenter presenter) {

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return new ComeAcrossV2Fragment();
    }
}
