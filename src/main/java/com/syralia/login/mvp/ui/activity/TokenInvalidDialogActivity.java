/*
 * Shows a dialog-styled message about invalid login state. initView picks the message and the
 * button style from the intent's TYPE and appends a source-and-code suffix in smaller grey text.
 * Back key, onDestroy and the resetLogin(View) handler all funnel into resetLogin, which a flag
 * limits to one navigation to the login screen.
 */
package com.syralia.login.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.UIUtil;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.login.R;
import com.syralia.login.R2;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.router.navigation.RouteNavigator;

@Route(path = "/Login/TokenInvalidDialogActivity")
public class TokenInvalidDialogActivity extends BaseActivity {

    @BindView(R2.id.tip_content)
    TextView tipContent;
    @BindView(R2.id.tip_sure)
    Button tipSure;
    /**
     * Set after the first resetLogin, so back-key and onDestroy calls cannot navigate to login
     * twice.
     */
    private boolean finished = false;
    private int type = 0;
    private String name;

    @Override
    public boolean shouldInitStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_token_invalid_dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("TYPE", 0);
        name = getIntent().getStringExtra("NAME");
        // Builds a suffix such as " (api401)" from FROM "api" and ERROR_CODE 401. A missing code
        // reads -1, and a missing FROM string is concatenated as "null".
        String from = " (" + getIntent().getStringExtra("FROM") + getIntent().getIntExtra("ERROR_CODE", -1) + ")";
        // Types 0 and 2 share the red login button, type 1 gets a blue confirm button, and any
        // other type leaves both views as the layout defines them.
        switch (type) {
            // 0: session info invalid, 2: logged in on another device
            case 2:
            case 0: {
                // For type 2 a non-empty name is wrapped in parentheses and formatted into the
                // message; an empty or null name formats in an empty string.
                String resText = type == 0 ? ResourceUtils.getString(BaseApplication.getAppContext(), R.string.login_info_invalid) : String.format(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.login_in_other_device), !TextUtils.isEmpty(name) ? "(" + name + ")" : "");
                String text = resText + from;
                // Styles only the from suffix, at 12dp and grey, so it reads as secondary detail.
                tipContent.setText(UIUtil.colorAndSizeSubstring(text, from, ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_666666), DensityUtil.dpToPx(BaseApplication.getAppContext(), 12.0F)));
                tipSure.setText(R.string.login_token_invalid_login);
                tipSure.setTextColor(ResourceUtils.getColor(this, R.color.base_red_f54141));
                break;
            }

            case 1: {
                String text = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.login_invalid_account) + from;
                tipContent.setText(UIUtil.colorAndSizeSubstring(text, from, ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_666666), DensityUtil.dpToPx(BaseApplication.getAppContext(), 12.0F)));
                tipSure.setText(R.string.base_sure);
                tipSure.setTextColor(ResourceUtils.getColor(this, R.color.base_blue_3bc3ff));
                break;
            }
        }

        // Posted on every initView call, whatever the type.
        EventBusHelper.postEvent(34);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Navigates to login even when the activity is destroyed without a user action.
        resetLogin(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back still passes to super, which may finish the activity; the flag keeps the later
            // onDestroy call from repeating the navigation.
            resetLogin(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests a push shutdown each time the dialog leaves the foreground.
        PushServiceManager.getInstance().shutdown();
    }

    public void resetLogin(View view) {

        if (finished) return;

        RouteNavigator.exitToLogin(this, false);
        finish();

        finished = true;
    }

    public boolean isDialogStyle() {
        return true;
    }

    @Override
    public String getPageName() {
        return TokenInvalidDialogActivity.class.getSimpleName();
    }
}
