/*
 * Shows the app version, links to the user and privacy agreements, and an update check that is
 * hidden and inert on the Google Play channel. A streak of rapid taps on the version text opens an
 * identity-verification dialog.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.channel.ChannelUtil;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.AgreementUtil;
import com.syralia.base.view.SettingItemView;
import com.syralia.lib.base.util.ReflectionHelper;
import com.syralia.lib.base.util.VersionUtils;
import com.syralia.lib.message.bean.notice.AppVersionNotice;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.ui.fragment.VerifyIdentityDialogFragment;

public class AboutActivity extends BaseActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R2.id.mine_about_function_detai2)
    SettingItemView mSettingItemFunctionDetai2;
    @BindView(R2.id.mine_about_function_detail)
    SettingItemView mSettingItemFunctionDetail;
    @BindView(R2.id.mine_about_update)
    SettingItemView mSettingItemUpdate;
    @BindView(R2.id.mine_about_version_text)
    TextView mVersionText;


    /**
     * Number of quick taps in the current streak on the version text.
     */
    private int clickCount = 0;

    private long lastClickTime2 = 0;


    @Override
    public String getPageName() {
        return AboutActivity.class.getSimpleName();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Appends the version name to the label's existing text, so running this twice on the same
        // view would repeat it.
        mVersionText.setText(mVersionText.getText().toString() + " " + VersionUtils.getVersionName(activity));
        mSettingItemUpdate.setVisibility(ChannelUtil.isGooglePlay(activity) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R2.id.mine_about_update)
    public void onCheckUpdateClick() {
        // Google Play builds skip the in-app update check entirely.
        if (ChannelUtil.isGooglePlay(activity)) {
            return;
        }
        AppVersionNotice versionNotice = AppPreferences.getInstance().getVersionNotice();
        // A dialog appears only when a stored notice carries a version strictly newer than the
        // installed one. It is reached by reflection on a class name, so the target is resolved
        // only at runtime. Otherwise the 'new version' message is shown.
        if (versionNotice != null && !TextUtils.isEmpty(versionNotice.getVersion()) && VersionUtils.compareVersion(versionNotice.getVersion(), VersionUtils.getVersionName(activity)) > 0) {
            ReflectionHelper.invoke("com.syralia.comp.dynamic.manager.AVUManager", "showAVUDialog", AppVersionNotice.class, versionNotice);
        } else {
            showError(R.string.mine_about_item_new_version);
        }
    }


    @OnClick(R2.id.mine_about_function_detail)
    public void onFunctionDetailClick() {
        AgreementUtil.openUserAgreement(activity);
    }

    @OnClick(R2.id.mine_about_function_detai2)
    public void onFunctionDetailClick2() {
        AgreementUtil.openPrivacyAgreement(activity);
    }

    @OnClick(R2.id.mine_about_version_text)
    public void onVersionQuickClick() {
        // A tap within 500 ms of the previous one counts; a slower tap resets the count. The tap
        // that starts a streak always resets it, so 11 more quick taps (twelve in all) bring
        // clickCount to 11 > 10, open the dialog, and restart the count.
        if (System.currentTimeMillis() - lastClickTime2 < 500) {
            clickCount++;
            if (clickCount > 10) {
                clickCount = 0;
                new VerifyIdentityDialogFragment().show(getSupportFragmentManager(), "");
            }
        } else {
            clickCount = 0;
        }
        // Updated on every tap, so the 500 ms window runs from the previous tap, not from the
        // start of the streak.
        lastClickTime2 = System.currentTimeMillis();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_about;
    }


}
