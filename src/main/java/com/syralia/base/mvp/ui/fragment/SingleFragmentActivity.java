/*
 * Activity base that hosts one subclass-supplied fragment in the frameLayout container of a fixed
 * layout, and reports its title as the page name.
 */
package com.syralia.base.mvp.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syralia.base.R;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.comp.base.g.a.a.MvpContract;

public abstract class SingleFragmentActivity<P extends MvpContract.BasePresenter2> extends BaseActivity<P> {

    /**
     * Stays null unless a subclass assigns it, in which case getPageName returns null too.
     */
    protected String title;

    public String getActivityTitle() {
        return title;
    }

    @Override
    public String getPageName() {
        return getActivityTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_single_fragment;
    }

    public abstract Fragment getFragment();

    @Override
    public void initView(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
    }

    public void initFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the earlier fragment itself, so adding only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // getFragment is called only here, and only on a fresh start.
            fragmentTransaction.add(R.id.frameLayout, fragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        }
    }
}
