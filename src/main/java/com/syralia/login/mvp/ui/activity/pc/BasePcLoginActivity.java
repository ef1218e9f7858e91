/*
 * Base screen for confirming a desktop login after a QR scan. initData reads the intent extras
 * into the protected fields, builds a toolbar whose back icon closes the screen, and creates the
 * presenter with the scanned code. It then calls the subclass hook initPcViews, so subclasses can
 * rely on those fields being set when they draw their views. Subclasses supply the layout and the
 * per-status views; cancel, expiry, rescan and close behaviour is shared here.
 */
package com.syralia.login.mvp.ui.activity.pc;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.login.R;
import com.syralia.login.R2;
import com.syralia.login.contract.PcLoginContract;
import com.syralia.login.mvp.ui.activity.pc.prompt.PcLoginTextProvider;
import com.syralia.login.mvp.ui.activity.pc.prompt.PcLoginTextProviderFactory;
import com.syralia.login.presenter.PcLoginPresenter;
import com.syralia.router.navigation.RouteNavigator;

public abstract class BasePcLoginActivity extends BaseActivity<PcLoginPresenter> implements PcLoginContract.View<PcLoginPresenter>{

    protected PcLoginType loginType;

    protected String qrCode;

    protected PcLoginStatus status;

    protected boolean isNormal;

    protected String userName;

    protected String avatar;

    protected PcLoginTextProvider textProvider;

    @Override
    public int getLayoutId() {
        return getPcLayoutId();
    }

    @Override
    public String getPageName() {
        return null;
    }

    protected abstract int getPcLayoutId();


    @Override
    public void initData(Bundle savedInstanceState) {
        toolbarHelper = new ToolbarHelper.Builder()
                .setBackIconResPair(R.drawable.ic_client_login_page_close, R.drawable.ic_client_login_page_close)
                .setBackListener(v -> finish())
                .buildWithActivity(this);
        // A missing "type" extra defaults to 3. The same int selects both the login type and the
        // text provider, so the labels always match the type sent to confirmLogin.
        int type = getIntent().getIntExtra("type", 3);
        loginType = PcLoginType.transformToPcLoginType(type);
        textProvider = PcLoginTextProviderFactory.create(type);
        userName = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        qrCode = getIntent().getStringExtra("qrcode");
        // Defaults to true, so a caller that omits the extra gets the normal confirm state.
        isNormal = getIntent().getBooleanExtra("isNormal", true);

        // Created only after qrCode is read, because the presenter receives the code at
        // construction.
        presenter = new PcLoginPresenter(this, this, qrCode);

        // Must run last: subclasses read loginType, textProvider, userName, avatar and isNormal
        // here.
        initPcViews();

    }

    protected abstract void initPcViews();

    @OnClick(R2.id.cancel_tv)
    public void onCancelClick(View view) {
        presenter.cancelLogin();
    }

    @Override
    public void onLoginExpired() {
        RouteNavigator.openMainFromPcLogin();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void requestQrCode() {
        // Rescan opens the scanner and closes this screen, so the user does not return to a stale
        // code.
        RouteNavigator.openCaptureQRCode();
        finish();
    }

    @Override
    public void checkLoginStatus() {
        // Only closes the screen; subclasses use it as the action of the button in the FAILED
        // state.
        finish();
    }
}
