/*
 * Shows a page with a dark toolbar and a return button that finishes the activity; launch opens it
 * from any activity.
 */
package com.syralia.moment.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.moment.R;

@Route(path = "/Moment/ShowNoSpecsShareActivity")
public class ShowNoSpecsShareActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return ShowNoSpecsShareActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title comes from a string resource while the subtitle is a fixed literal; the
        // builder attaches the toolbar to this activity.
        toolbarHelper = new ToolbarHelper.Builder().setTitleRes(R.string.base_close)
                .setSubtitle("Chatora")
                .setDarkTheme()
                .buildWithActivity(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_show_no_specs;
    }

    @OnClick(5460)
    public void returnButtonClick() {
        finish();
    }

    /**
     * Starts an explicit intent with no extras, so the page receives no input from its caller.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ShowNoSpecsShareActivity.class));
    }
}
