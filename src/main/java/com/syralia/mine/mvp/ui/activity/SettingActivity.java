/*
 * Main settings screen. Clicking a row opens its sub-screen; the screen also offers log-out and an
 * error-log report. initView sets the "About" version text and creates the presenter. The
 * presenter is created again when log-out is confirmed, and it runs the exit. onResume restyles
 * the toolbar and recomputes the red dots from the stored account extras and a preference flag.
 */
package com.syralia.mine.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AccountState;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib.base.util.VersionUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.constants.LogReportScheduler;
import com.syralia.mine.presenter.SettingPresenter;
import com.syralia.mine.mvp.model.LogoutModel;
import com.syralia.router.navigation.RouteNavigator;

public class SettingActivity extends BaseActivity<SettingPresenter> {

    @BindView(R2.id.setting_account_item)
    SettingItemView mAccountItem;
    @BindView(R2.id.setting_chat_media)
    SettingItemView mChatMediaItem;
    @BindView(R2.id.setting_note_item)
    SettingItemView mNoteItem;
    @BindView(R2.id.setting_about_item)
    SettingItemView mAboutItem;

    @BindView(R2.id.setting_secretiv)
    SettingItemView mSecretItem;

    @BindView(R2.id.setting_currency_item)
    SettingItemView mCurrencyItem;

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    private void refreshSettingItems() {
        // Account extras are parsed from JSON on each resume. Type 1 with no bound phone number
        // turns on the account row's red dot; this method only ever turns that dot on.
        AccountExt accountExt = JsonUtils.fromJson(AccountState.getAccount().getExt(), AccountExt.class);
        if (accountExt.type == 1 && TextUtils.isEmpty(accountExt.bindPhoneNumber)) {
            mAccountItem.setRedDotVisible(true);
        }

        // The currency row's dot follows the "HAS_SYRALIA_SKIN" preference, which defaults to
        // false.
        boolean hasSkin = PrefsUtils.getDefaultBoolean(this, "HAS_SYRALIA_SKIN", false);
        mCurrencyItem.setRedDotVisible(hasSkin);

    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_setting;
    }

    @SuppressLint("ResourceType")
    public void refreshAboutVersion() {
        //设置“关于”版本号
        mAboutItem.setContentText("V" + VersionUtils.getVersionName(context));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState) {
        refreshAboutVersion();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new SettingPresenter(new LogoutModel(), this);
    }

    @OnClick(R2.id.setting_account_item)
    public void startAccountActivity() {
        AccountActivity.launch(this);
    }

    @OnClick(R2.id.setting_chat_media)
    public void startAdditionalFunctionActivity() {
        AdditionalFunctionActivity.launch(this);
    }

    @OnClick(R2.id.setting_note_item)
    public void startNoteActivity() {
        NoteActivity.launch(this);
    }

    @OnClick(R2.id.setting_about_item)
    public void jumpToAboutActivity() {
        AboutActivity.launch(this);
    }

    @OnClick(R2.id.tv_loginOut)
    public void loginOut() {
        new ConfirmDialog(this).setMessage(R.string.mine_setting_tip_exit).showCancel().setPositiveButton(R.string.base_sure, (button) -> {
            //退出
            initPresenter();
            SettingLogoutListener listener = new SettingLogoutListener(this);
            presenter.getHelper().exit(listener);
        }).show();
    }

    @OnClick(R2.id.personal_Info_layout)
    public void onClickPersonalInfo() {
        RouteNavigator.openMineInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the toolbar's home button, finishes the screen.
        finish();
        return true;
    }

    @OnClick(R2.id.tv_error_log)
    public void onReportErrorLogClick() {
        new CommonDialog(context).hideTitle()
                .setContentRes(R.string.whether_to_report_the_error_log)
                .setPositiveButtonTextAndListener(R.string.base_sure, view -> {
                    LoadingDialog.showLoadingWithText(context, false, ResourceUtils.getStringById(R.string.uploading));
                    // Queues the log reports with the application context rather than this
                    // activity.
                    LogReportScheduler.enqueueReports(BaseApplication.getAppContext());
                }).setNegativeButtonText(R.string.cancel).show();
    }

    @OnClick(R2.id.setting_secretiv)
    public void startSecretActivity() {
        SecretActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restyles the toolbar on each resume, along with refreshing the red dots.
        toolbarView.refreshStyle();
        refreshSettingItems();
    }

    @OnClick(R2.id.setting_currency_item)
    public void startCurrencyActivity() {
        CurrencyActivity.launch(this);
    }


    public String getToolbarTitle() {
        return null;
    }

}
