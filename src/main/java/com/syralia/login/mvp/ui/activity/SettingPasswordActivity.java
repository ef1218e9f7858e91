package com.syralia.login.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.UserAccountManager;
import com.syralia.base.storage.AccountState;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.login.components.PasswordEditText;
import com.syralia.login.presenter.SettingPasswordPresenter;
import com.syralia.network.util.AesEcbCrypto;
import com.syralia.router.navigation.RouteNavigator;

/**
 * 设置密码界面：找回密码（open type 2）用验证手机得到的操作码重置密码，
 * 绑定手机（open type 1）后为账户设置密码。
 */
public class SettingPasswordActivity extends BaseActivity<SettingPasswordPresenter> {

    private static final String EXTRA_COUNTRY_CODE = "country_code";
    private static final String EXTRA_MOBILE = "mobile";
    private static final String EXTRA_OPCODE = "opcode";

    TextView mMobileText;

    PasswordEditText mPasswordEditText;

    Button mDoneButton;

    private int openType;

    // 操作码（验证手机后服务器下发）
    private String opcode;

    UserAccountManager taskQueue = new UserAccountManager();

    public static void start(Activity activity, int openType, String countryCode, String mobile, String opcode) {
        Intent intent = new Intent(activity, SettingPasswordActivity.class);
        intent.putExtra(SendCodeActivity.EXTRA_OPEN_TYPE, openType);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_OPCODE, opcode);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return SettingPasswordActivity.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_setting_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        openType = getIntent().getIntExtra(SendCodeActivity.EXTRA_OPEN_TYPE, SendCodeActivity.OPEN_TYPE_BIND);
        opcode = getIntent().getStringExtra(EXTRA_OPCODE);
        String countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        mMobileText = findViewById(R.id.login_setting_password_mobile);
        mPasswordEditText = findViewById(R.id.login_setting_password_edit_text);
        mDoneButton = findViewById(R.id.login_setting_password_done);
        mDoneButton.setOnClickListener(view -> clickDone());
        mMobileText.setText((countryCode == null ? "" : countryCode + " ") + getIntent().getStringExtra(EXTRA_MOBILE));
        this.presenter = new SettingPasswordPresenter(this);
    }

    public void clickDone() {
        String password = mPasswordEditText.getPassword();
        if (password.length() < 6 || password.length() > 20) {
            showToast(R.string.login_password_length_err);
            return;
        }
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("opcode", opcode);
            jsonObject.addProperty("password", AesEcbCrypto.encrypt(password, "YOUR_16_CHAR_KEY"));
            if (openType == SendCodeActivity.OPEN_TYPE_FIND_PASSWORD) {
                presenter.verifyOldPassword(jsonObject.toString());
            } else {
                presenter.setPassword(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作码过期：重新验证手机（绑定流程则退出账户）
     */
    public void showOpcodeTimeOutDialog() {
        new ConfirmDialog(this)
                .setContent(R.string.login_opcode_time_out)
                .hideNegativeButton()
                .setPositiveButton(R.string.base_sure, view -> {
                    if (openType == SendCodeActivity.OPEN_TYPE_BIND) {
                        showLoading();
                        taskQueue.exit(new SettingPasswordActivityListener(this));
                    } else {
                        SendCodeActivity.start(this, openType);
                        finish();
                    }
                })
                .show();
    }

    /**
     * 找回密码后回到登录页；绑定流程记下已设密码并进入主界面
     */
    public void onPasswordSet() {
        showToast(R.string.login_set_password_success);
        if (openType == SendCodeActivity.OPEN_TYPE_BIND) {
            Account account = AccountState.getAccount();
            AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            accountExt.hasPassword = true;
            account.setExt(JsonUtils.toJson(accountExt));
            DatabaseManager.getAccountDao().updateAccount(account);
            RouteNavigator.openMainWithCardAndSignIn(0, 0, true);
            AgencyRouter.startMainTaskDefault();
        }
        finish();
    }
}
