/*
 * Shows the signed-in account's phone number with its country code and has a button that opens
 * ChangePhoneActivity. The number is reloaded in onResume rather than initData, so returning from
 * a phone change shows the new value.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.storage.AccountState;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.PhoneFormatUtil;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;

public class ShowPhoneActivity extends BaseActivity{

    @BindView(R2.id.mine_bind_phone_text)
    TextView mShowPhoneText;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private void refreshPhone() {
        Account account = AccountState.getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        // Accounts of type 1 read the number from bindPhoneNumber in the ext JSON; every other
        // type uses getMobile.
        if (accountExt.type == 1) {
            mShowPhoneText.setText(formatPhone(accountExt.bindPhoneNumber));
        } else {
            mShowPhoneText.setText(formatPhone(account.getMobile()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_show_phone;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShowPhoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Adds the country code through PhoneFormatUtil, the same way SettingPasswordActivity shows
     * its number.
     */
    private String formatPhone(String phone) {
        return PhoneFormatUtil.formatPhoneWithCountryCode(phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPhone();
    }

    @Override
    public String getPageName() {
        return ShowPhoneActivity.class.getSimpleName();
    }

    @OnClick(R2.id.mine_change_phone_button)
    public void clickChangePhoneButton() {
        ChangePhoneActivity.start(this);
    }
}
