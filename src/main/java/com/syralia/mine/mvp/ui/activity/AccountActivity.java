/*
 * Shows the account's phone binding and password state and routes taps to screens that show the
 * phone, bind one or set a password. refreshAccountInfo runs on every onResume, reads the cached
 * account and its JSON ext, and sets hasBoundPhone, which both click handlers read. For ext.type 1
 * the phone comes from ext.bindPhoneNumber; any other type shows the account's mobile.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AccountState;
import com.syralia.base.util.PhoneFormatUtil;
import com.syralia.base.view.SettingItemView;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;

@Route(path = "/Mine/AccountActivity")
public class AccountActivity extends BaseActivity {
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R2.id.mine_account)
    SettingItemView mAccountItem;
    @BindView(R2.id.mine_password)
    SettingItemView mPasswordItem;
    /**
     * False until the first onResume; only refreshAccountInfo sets it.
     */
    private boolean hasBoundPhone;

    @Override
    public String getPageName() {
        return AccountActivity.class.getSimpleName();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @OnClick(R2.id.mine_account)
    public void clickBindPhone() {
        // Users with a bound phone see their number; the rest go to binding.
        if (hasBoundPhone) {
            ShowPhoneActivity.start(this);
        } else {
            BindPhoneActivity.start(this);
        }
    }

    @OnClick(R2.id.mine_password)
    public void clickSettingPassword() {
        // Setting a password needs a bound phone; without one, a dialog offers to bind one first.
        if (hasBoundPhone) {
            SettingPasswordActivity.start(this);
        } else {
            showBindPhoneDialog();
        }
    }

    private void refreshAccountInfo() {

        Account account = AccountState.getAccount();
        // ext is used without a null check, so the account's ext JSON must parse.
        AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        // Accounts of any other type are treated as bound, even when getMobile() is empty.
        if (ext.type == 1) {
            if (TextUtils.isEmpty(ext.bindPhoneNumber)) {
                mAccountItem.setRedDotVisible(true);
                mAccountItem.setContentText(R.string.mine_no_bind_phone, new int[]{0, 0, R.drawable.mine_icon_no_bind_phone});
                // The hasPassword check below can overwrite this text.
                mPasswordItem.setContentText(R.string.mine_no_setting);
                hasBoundPhone = false;
            } else {
                mAccountItem.setRedDotVisible(false);
                mAccountItem.setContentText(formatPhone(ext.bindPhoneNumber), new int[]{0, 0, R.drawable.mine_icon_be_bind_phone});
                hasBoundPhone = true;
            }
        } else {
            mAccountItem.setRedDotVisible(false);
            mAccountItem.setContentText(formatPhone(account.getMobile()), new int[]{0, 0, R.drawable.mine_icon_be_bind_phone});
            hasBoundPhone = true;
        }
        // Runs for every account type after the phone branch, so its text wins over the text set
        // above.
        if (ext.hasPassword) {
            mPasswordItem.setContentText("");
            mPasswordItem.setTitleRes(R.string.mine_change_password);
        } else {
            mPasswordItem.setContentText(R.string.mine_no_setting);
        }

    }

    private void showBindPhoneDialog() {
        new CommonDialog(this)
                .hideTitle()
                .setContentRes(R.string.mine_place_bind_phone)
                .setNegativeButtonText(R.string.base_cancel)
                .setPositiveButtonWithListener(getString(R.string.mine_goto_bind), view -> BindPhoneActivity.start(AccountActivity.this))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up a phone or password set on the screens this one opens.
        refreshAccountInfo();
    }

    private String formatPhone(String mobile) {
        return PhoneFormatUtil.formatPhoneWithCountryCode(mobile);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_account;
    }
}
