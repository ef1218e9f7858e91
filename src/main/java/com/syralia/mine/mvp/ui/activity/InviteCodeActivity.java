/*
 * Form for entering an invite code, reachable through the ARouter path "/Mine/InviteCodeActivity".
 * The submit button is enabled only while the field is not empty, and a submit shows a loading
 * dialog and passes the trimmed code to InviteCodePresenter. The presenter reports back through
 * the view callbacks: showEmpty dismisses the dialog and closes the screen, while showContent only
 * dismisses it and leaves the user on the form. The tip text below the form colors the reward part
 * in red.
 */
package com.syralia.mine.mvp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.label.BindContract;
import com.syralia.mine.presenter.InviteCodePresenter;

/**
 * Lets other modules open this screen by its route path instead of by class.
 */
@Route(path = "/Mine/InviteCodeActivity")
public class InviteCodeActivity extends BaseActivity<InviteCodePresenter> implements BindContract.ProfileView<InviteCodePresenter> {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R2.id.button)
    Button button;

    @BindView(R2.id.edit_text)
    EditText editText;

    public String getToolbarTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_invite_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The presenter is created here rather than in an initPresenter method, before any click
        // can reach OnSubmitClick.
        presenter = new InviteCodePresenter(this);
        toolbarView.setTitle(R.string.fill_in_invite_code);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the raw text, so spaces alone enable the button and are then
                // submitted trimmed to an empty string.
                button.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        String preText = getString(R.string.fill_in_your_invite_code_to_get_coins);
        String text = getString(R.string.fill_in_your_invite_code_to_get_coins) + getString(R.string.reward);
        // Colors from the end of the prefix to the end of the whole text, so only the reward
        // suffix is red: with a 10-character prefix and a 5-character reward, characters 10 to 14
        // are colored.
        CharSequence charSequence = UIUtil.colorSpanIfValid(text, preText.length(), text.length(), getResources().getColor(R.color.red_ff2b3d));
        ((TextView)this.findViewById(R.id.reward_tip_tv)).setText(charSequence);
    }

    @OnClick(R2.id.button)
    public void OnSubmitClick() {
        // Checks the field again because the click arrives through a debounced listener, not
        // through the enabled state at that instant.
        if (!TextUtils.isEmpty(editText.getText())) {
            LoadingDialog.show(context, false, false);
            presenter.submitInviteCode(editText.getText().toString().trim());
        }
    }

    @Override
    public void showEmpty() {
        LoadingDialog.dismissLoading();
        // Closing here ends the flow after the presenter's callback.
        finish();
    }

    @Override
    public void showContent() {
        // The dialog is removed but the screen stays open, so the user can correct the code and
        // submit again.
        LoadingDialog.dismissLoading();
    }
}
