/*
 * Screen that asks for permission to read contacts and sends the user on depending on the answer
 * and on the caller named in the "comeSource" extra. initView reads that extra once, and every
 * later handler branches on it. When it is "ProfileActivity", the back key, the skip link and a
 * granted request all go through leaveActivity. From any other caller, skipping just finishes and
 * a grant opens the mobile contact page. A refusal shows a dialog whose OK button opens this app's
 * system settings.
 */
package com.syralia.login.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AppForegroundChecker;
import com.syralia.base.util.AgreementUtil;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.router.navigation.RouteNavigator;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 同步手机通讯录权限申请
 */
@Route(path = "/Login/MoblieContactPermissionActivity")
public class MobileContactPermissionActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R.id.permission_syn_mobile_contact)
    Button mSynButton;
    @BindView(R.id.permission_not_use)
    TextView mNotSyn;
    @BindView(R.id.permission_jump_to_secret)
    TextView mProtocol;


    private RxPermissions rxPermissions;
    /**
     * Caller tag from the intent extra; it is set in initView and read by every navigation branch,
     * so initView must run before any click or key handler.
     */
    private String comeSource;

    @Override
    public String getPageName() {
        return MobileContactPermissionActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        comeSource = getIntent().getStringExtra("comeSource");
        // In the profile flow the toolbar's back arrow and its listener are removed, leaving the
        // skip link, the grant path and the back key as the ways out.
        if (comeSource.equals("ProfileActivity")) {
            toolbarView.setLeftImage(null).setLeftClickListener(null);
        }
        // Created in initView so it exists before the sync button can be clicked.
        rxPermissions = new RxPermissions(this);

        // Turns the privacy protocol text into a styled span in the blue color.
        AgreementUtil.setProtocolSpan(this,
                ResourceUtils.getColor3(this, R.color.base_blue_3bc3ff),
                mProtocol,
                ResourceUtils.getString3(this, R.string.login_protocol_privacy)
        );

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the profile flow, back runs leaveActivity and still falls through to the default key
        // handling below.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && comeSource.equals("ProfileActivity")) {
            leaveActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.permission_not_use)
    public void onNotSynButtonClick() {
        if (comeSource.equals("ProfileActivity")) {
            leaveActivity();
        } else {
            finish();
        }
    }

    @OnClick(R.id.permission_syn_mobile_contact)
    @SuppressLint("CheckResult")
    public void onSynButtonClick() {

        // The callback receives whether READ_CONTACTS was granted.
        rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(aBoolean -> {
            if (aBoolean) {
                if (comeSource.equals("ProfileActivity")) {
                    // In the profile flow the cleanup task is started first, then leaveActivity
                    // starts the sync task and opens the main screen.
                    AgencyRouter.startContactCleanupTask();
                    leaveActivity();
                } else {
                    RouteNavigator.openMobileContact();
                }
            } else {
                // When permission is denied, the dialog's only button sends the user to this app's
                // system settings to grant it by hand.
                new CommonDialog(MobileContactPermissionActivity.this)
                        .hideTitle()
                        .setContentRes(R.string.login_syn_not_permission)
                        .setPositiveButtonTextAndListener(android.R.string.ok, view -> AppForegroundChecker.openAppSettings(getBaseContext()))
                        .show();
            }
        });
    }

    /**
     * Shared exit for the profile flow: it opens the main screen at index 2, starts the contact
     * sync task and then closes this screen.
     */
    private void leaveActivity() {
        RouteNavigator.openMainWithIndexes(2);
        AgencyRouter.startContactSyncTask();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_mobile_contact_permission;
    }

    /**
     * Opens the user agreement page through the inherited context.
     */
    public void startAgreement() {
        AgreementUtil.openUserAgreement(context);
    }

}
