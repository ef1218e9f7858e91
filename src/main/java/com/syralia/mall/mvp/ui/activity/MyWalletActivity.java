/*
 * Hosts the wallet screen: the parent single-fragment activity shows a MyWalletFragment in the
 * wallet layout, and initView styles the toolbar and adds a link to the rules.
 */
package com.syralia.mall.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.SingleFragmentActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.view.ColorScheme;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.mall.R;
import com.syralia.mall.goldrules.GoldRulesUrl;
import com.syralia.mall.mvp.ui.fragment.MyWalletFragment;
import com.syralia.router.navigation.RouteNavigator;

@Route(path = "/Mall/MyWalletActivity")
public class MyWalletActivity extends SingleFragmentActivity {

    @BindView(R.id.toolbar)
    ToolbarView toolbarView;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Sets the wallet title, clears the left text, adds a rule label that opens the gold rules
        // page in a browser, hides the first right image and applies the second preset color
        // scheme.
        toolbarView.setTitle(R.string.my_wallet)
                .setLeftText("")
                .setRightText(ResourceUtils.getString(context, R.string.rule))
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The rules URL is fetched at click time, not when the toolbar is set up.
                        RouteNavigator.openBrowser(GoldRulesUrl.getGoldRulesUrl());
                    }
                })
                .setRightImage1Visible(false)
                .applyStyle(BaseApplication.getAppContext(), ColorScheme.presets()[1]);
    }

    @Override
    public Fragment getFragment() {
        return MyWalletFragment.newInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_my_wallet;
    }
}
