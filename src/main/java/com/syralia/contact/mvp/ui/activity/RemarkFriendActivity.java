/*
 * Lets the user edit a friend's remark, phone and description. It reads the friend's id from the
 * launching intent and asks the presenter to load the stored values, which come back through
 * fillRemarkForm. A tap on the toolbar's right text sends the edited fields through updateRemark.
 * finishWithResult posts code 3022 on EventBusHelper, sets RESULT_OK and closes the screen.
 */
package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.presenter.RemarkFriendPresenter;
import com.syralia.lib.base.icon.EventBusHelper;

@Route(path = "/Contact/RemarkFriendActivity")
public class RemarkFriendActivity extends BaseActivity<RemarkFriendPresenter> {
    @BindView(6537)
    ToolbarView toolbarView;
    @BindView(6184)
    EditText remarkEt;
    @BindView(6083)
    EditText phoneEt;
    @BindView(5208)
    EditText descriptEt;
    private String userId;
    private String remarkText;
    private String phoneText;
    private String descriptText;

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_remark_friend;
    }

    @Override
    public String getPageName() {
        return null;
    }

    public void finishWithResult() {
        EventBusHelper.post(3022);
        setResult(RESULT_OK);
        finish();
    }

    public void fillRemarkForm(String remark, String phone, String description) {
        remarkEt.setText(remark);
        phoneEt.setText(phone);
        descriptEt.setText(description);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The listener reads presenter only when tapped, so it can be registered before the
        // presenter is created a few lines below.
        toolbarView.setRightTextClickListener(v -> {
            remarkText = remarkEt.getText().toString();
            phoneText = phoneEt.getText().toString();
            descriptText = descriptEt.getText().toString();
            presenter.updateRemark(userId, remarkText, phoneText, descriptText);
        });
        // A missing extra gives a null userId, which is passed unchanged to both loadRemark and
        // updateRemark.
        userId = getIntent().getStringExtra("userId");
        presenter = new RemarkFriendPresenter(new ContactRepository(), this);
        presenter.loadRemark(userId);
    }
}
