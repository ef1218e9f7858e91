/*
 * Confirmation screen for a non-PC login that shows the scanning user's avatar and name above a
 * single multi-purpose button. initPcViews picks NORMAL or FAILED from isNormal. Each status
 * update stores the status and rewrites visibility and texts from textProvider. The button click
 * then dispatches on that stored status.
 */
package com.syralia.login.mvp.ui.activity.pc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.login.R;
import com.syralia.login.R2;

@Route(path = "/Login/SecondaryNotPcActivity")
public class SecondaryNotPcActivity extends BasePcLoginActivity {

    @BindView(R2.id.scan_avatar_civ)
    CircleImageView scanAvatarCiv;
    @BindView(R2.id.operation_success_ll)
    LinearLayout operationSuccessLl;
    @BindView(R2.id.scan_name_tv)
    AppCompatTextView scanNameTv;
    @BindView(R2.id.confirm_hint_tv)
    AppCompatTextView confirmHintTv;
    @BindView(R2.id.operation_fail_tv)
    AppCompatTextView operationFailTv;
    @BindView(R2.id.multi_function_tv)
    AppCompatTextView multiFunctionTv;
    @BindView(R2.id.cancel_tv)
    AppCompatTextView cancelTv;

    @Override
    protected int getPcLayoutId() {
        return R.layout.login_activity_pc_login_about_operations;
    }

    @Override
    protected void initPcViews() {
        if (isNormal) {
            onLoginStatusChanged(PcLoginStatus.NORMAL);
        } else {
            // The failure path passes the fixed code 42104 to textProvider.getErrorMessage for its
            // message.
            onLoginStatusPolled(PcLoginStatus.FAILED, 42104);
        }
        if (avatar != null) {
            ImageLoader.loadAvatar(this, avatar, R.drawable.ic_default_bond_avatar, scanAvatarCiv);
        } else {
            // A null avatar becomes an empty string, so loadAvatar always receives a non-null
            // path; ic_default_bond_avatar is the placeholder in both branches.
            ImageLoader.loadAvatar(this, "", R.drawable.ic_default_bond_avatar, scanAvatarCiv);
        }
        if(userName != null){
            scanNameTv.setText(userName);
        }
    }

    @Override
    public void onLoginStatusChanged(PcLoginStatus status) {
        // -1 marks "no error code"; the code is read only in the FAILED branch.
        onLoginStatusPolled(status, -1);
    }

    @Override
    public void onLoginStatusPolled(PcLoginStatus status, int errorCode) {
        // Stored before any view changes so onMultiFunctionClick acts on the latest state.
        // LOGGING, or a null status, is stored but leaves the views unchanged.
        this.status = status;
        if (status == PcLoginStatus.NORMAL) {
            operationSuccessLl.setVisibility(View.VISIBLE);
            operationFailTv.setVisibility(View.GONE);
            cancelTv.setVisibility(View.VISIBLE);
            // Hides the name row when no "name" extra was supplied.
            scanNameTv.setVisibility(userName == null ? View.GONE : View.VISIBLE);

            confirmHintTv.setText(textProvider.getConfirmTitle());
            cancelTv.setText(textProvider.getCancelButtonText());
            multiFunctionTv.setText(textProvider.getConfirmButtonText());
        } else if (status == PcLoginStatus.INVALID) {
            operationSuccessLl.setVisibility(View.GONE);
            operationFailTv.setVisibility(View.VISIBLE);
            cancelTv.setVisibility(View.GONE);
            operationFailTv.setText(textProvider.getInvalidQrText());
            multiFunctionTv.setText(textProvider.getRescanText());
        } else if (status == PcLoginStatus.FAILED) {
            operationSuccessLl.setVisibility(View.GONE);
            operationFailTv.setVisibility(View.VISIBLE);
            cancelTv.setVisibility(View.GONE);
            operationFailTv.setText(textProvider.getErrorMessage(errorCode));
            multiFunctionTv.setText(textProvider.getGotItText());
        }
    }

    @OnClick(R2.id.multi_function_tv)
    public void onMultiFunctionClick(View view) {
        // In LOGGING the button does nothing on this screen.
        if (status == PcLoginStatus.LOGGING) {

        } else if (status == PcLoginStatus.NORMAL) {
            presenter.confirmLogin(loginType);
        } else if (status == PcLoginStatus.FAILED) {
            // FAILED: the button just closes the screen. INVALID: it opens the scanner and closes
            // the screen.
            checkLoginStatus();
        } else if (status == PcLoginStatus.INVALID) {
            requestQrCode();
        }
    }

}
