package com.syralia.contact.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.contact.R;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.presenter.OfficialSettingPresenter;
import com.syralia.database.bean.User;
import com.syralia.router.navigation.RouteNavigator;

/**
 * Settings of an official account: receive its messages (do-not-disturb), clear its chat history,
 * report it. Receiving is offered only while the account is followed.
 */
public class OfficialSettingActivity extends BaseActivity<OfficialSettingPresenter> {

    private String userId;

    public static void start(Context context, boolean isFriend, User user) {
        Intent intent = new Intent(context, OfficialSettingActivity.class);
        intent.putExtra("isFriend", isFriend);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_official_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        User user = getIntent().getParcelableExtra("user");
        boolean isFriend = getIntent().getBooleanExtra("isFriend", false);
        userId = user == null ? null : user.getUserId();
        presenter = new OfficialSettingPresenter(new ContactRepository(), this);

        SettingItemView receiveSiv = findViewById(R.id.receive_siv);
        receiveSiv.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        receiveSiv.getSwitchButton().setChecked(!presenter.isValid(userId));
        receiveSiv.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> presenter.setNoDisturb(userId, isChecked));

        findViewById(R.id.clear_siv).setOnClickListener(v -> new ConfirmDialog(this)
                .setMessage(R.string.contact_will_delete_offical_msg)
                .withCancel()
                .setPositiveButton(R.string.contact_clear_msg_content, dialog -> presenter.openChat(userId))
                .show());
        findViewById(R.id.report_bt).setOnClickListener(v -> RouteNavigator.openReport(1, userId));
    }
}
