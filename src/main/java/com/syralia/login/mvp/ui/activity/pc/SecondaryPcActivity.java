/*
 * Confirmation screen for a PC login that can also show an already-logged-in state. initPcViews
 * reads the "isLogging" extra to start in LOGGING or NORMAL. Each status update stores the status
 * and sets the image, send-file row, hint, error text and button label from textProvider. The
 * multi-function button then signs out, confirms, closes, or rescans according to the stored
 * status. The send-file row and icon open a conversation.
 */
package com.syralia.login.mvp.ui.activity.pc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.login.R;
import com.syralia.login.R2;
import com.syralia.router.navigation.RouteNavigator;

@Route(path = "/Login/SecondaryPcActivity")
public class SecondaryPcActivity extends BasePcLoginActivity {

    @BindView(R2.id.scan_avatar_iv)
    AppCompatImageView scanAvatarIv;
    @BindView(R2.id.confirm_hint_tv)
    AppCompatTextView confirmHintTv;
    @BindView(R2.id.operation_fail_tv)
    AppCompatTextView operationFailTv;
    @BindView(R2.id.multi_function_tv)
    AppCompatTextView multiFunctionTv;
    @BindView(R2.id.cancel_tv)
    AppCompatTextView cancelTv;

    /**
     * Read once in initPcViews; later status changes do not update it.
     */
    protected boolean logging = false;
    @BindView(R2.id.send_file_ll)
    LinearLayout sendFileLl;

    @Override
    protected int getPcLayoutId() {
        return R.layout.login_activity_pc_login_about_chat;
    }

    @Override
    protected void initPcViews() {
        logging = getIntent().getBooleanExtra("isLogging", false);
        // Also assigned inside onLoginStatusPolled, so the two stay equal after init.
        status = logging ? PcLoginStatus.LOGGING : PcLoginStatus.NORMAL;
        onLoginStatusChanged(status);
    }

    @Override
    public void onLoginStatusChanged(PcLoginStatus status) {
        // -1 marks "no error code"; only the FAILED branch reads it.
        onLoginStatusPolled(status, -1);
    }

    @Override
    public void onLoginStatusPolled(PcLoginStatus status, int errorCode) {
        // Stored first so the button click acts on the state now shown.
        this.status = status;
        if (status == PcLoginStatus.NORMAL) {
            // NORMAL, INVALID and FAILED show the PC image; only LOGGING switches to the
            // PC-and-phone image and shows the send-file row.
            scanAvatarIv.setImageResource(R.drawable.ic_client_login_page_pc);
            sendFileLl.setVisibility(View.GONE);
            confirmHintTv.setVisibility(View.VISIBLE);
            operationFailTv.setVisibility(View.GONE);
            cancelTv.setVisibility(View.VISIBLE);

            confirmHintTv.setText(textProvider.getConfirmTitle());
            cancelTv.setText(textProvider.getCancelButtonText());
            multiFunctionTv.setText(textProvider.getConfirmButtonText());
        } else if (status == PcLoginStatus.INVALID) {
            scanAvatarIv.setImageResource(R.drawable.ic_client_login_page_pc);
            sendFileLl.setVisibility(View.GONE);
            confirmHintTv.setVisibility(View.GONE);
            operationFailTv.setVisibility(View.VISIBLE);
            cancelTv.setVisibility(View.GONE);
            operationFailTv.setText(textProvider.getInvalidQrText());
            multiFunctionTv.setText(textProvider.getRescanText());
        } else if (status == PcLoginStatus.FAILED) {
            sendFileLl.setVisibility(View.GONE);
            scanAvatarIv.setImageResource(R.drawable.ic_client_login_page_pc);
            confirmHintTv.setVisibility(View.GONE);
            operationFailTv.setVisibility(View.VISIBLE);
            cancelTv.setVisibility(View.GONE);
            operationFailTv.setText(textProvider.getErrorMessage(errorCode));
            multiFunctionTv.setText(textProvider.getGotItText());
        } else if (status == PcLoginStatus.LOGGING) {
            scanAvatarIv.setImageResource(R.drawable.ic_client_login_page_pc_phone);
            sendFileLl.setVisibility(View.VISIBLE);
            confirmHintTv.setVisibility(View.VISIBLE);
            operationFailTv.setVisibility(View.GONE);
            // In LOGGING the cancel button is hidden, the confirm title is reused as the hint, and
            // the multi-function button becomes logout.
            cancelTv.setVisibility(View.GONE);

            confirmHintTv.setText(textProvider.getConfirmTitle());
            multiFunctionTv.setText(textProvider.getLogoutText());
        }
    }

    @OnClick(R2.id.multi_function_tv)
    public void onMultiFunctionClick(View view) {
        if (status == PcLoginStatus.LOGGING) {
            // In LOGGING the button signs the PC out; the screen stays open.
            presenter.logoutPc();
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

    @OnClick({R2.id.send_file_ll, R2.id.send_file_icon_tv})
    public void onSendFileClick(View view) {
        // Both the send-file row and its icon open the conversation with fixed id "99999", passing
        // the transfer_assistant string and otherwise empty strings and false.
        RouteNavigator.openConversation("99999", "", getString(R.string.transfer_assistant), "", false);
    }
}
