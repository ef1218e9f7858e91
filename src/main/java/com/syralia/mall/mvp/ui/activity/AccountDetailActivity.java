/*
 * Hosts the account detail screen: the parent single-fragment activity places the fragment from
 * getFragment inside the layout from getLayoutId, and initView then styles the bound toolbar.
 */
package com.syralia.mall.mvp.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.fragment.SingleFragmentActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.mall.R;
import com.syralia.mall.mvp.ui.fragment.AccountDetailFragment;

@Route(path = "/Mall/AccountDetailActivity")
public class AccountDetailActivity extends SingleFragmentActivity {

    @BindView(R.id.toolbar)
    ToolbarView toolbarView;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The parent setup runs first, and the toolbar field must already be bound before the
        // styling calls below use it.
        super.initView(savedInstanceState);
        // Shows the account detail title, blanks the left text and hides the first right image.
        toolbarView.setTitle(R.string.account_detail)
                .setLeftText("")
                .setRightImage1Visible(false);
    }

    @Override
    public Fragment getFragment() {
        return AccountDetailFragment.newInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_account_detail;
    }
}
