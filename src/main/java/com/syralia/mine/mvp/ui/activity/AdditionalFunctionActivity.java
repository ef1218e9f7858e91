/*
 * Screen with one settings row that opens the font screen. It loads no data and supplies only its
 * layout and page name to BaseActivity.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;
import com.syralia.mine.R2;

public class AdditionalFunctionActivity extends BaseActivity {
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AdditionalFunctionActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R2.id.mine_additional_function_font)
    SettingItemView mSettingItemFont;

    @Override
    public String getPageName() {
        return AdditionalFunctionActivity.class.getSimpleName();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }


    @OnClick(R2.id.mine_additional_function_font)
    public void startFontActivity() {
        // Started with this activity as the caller, so the font screen opens on top of it.
        FontActivity.launch(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_additional_function;
    }
}
