/*
 * Shows three switches that control autoplay over 4G for conversation videos, community content
 * and call show, each mirroring one boolean in AppPreferences. initView first loads each stored
 * flag into its switch and only then attaches the listener, so filling in the saved state writes
 * nothing back. After that, every toggle is written to preferences at once, with no separate save
 * step. launch opens the screen without extras or a result.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;
import com.syralia.mine.R2;

public class CommunitySettingActivity extends BaseActivity {
    @BindView(R2.id.setting_autoplay_conversation)
    SettingItemView settingAutoPlayConversation;

    @BindView(R2.id.setting_autoplay_community)
    SettingItemView settingAutoPlayCommunity;

    @BindView(R2.id.setting_autoplay_callshow)
    SettingItemView settingAutoPlayCallshow;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CommunitySettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_community_setting;
    }

    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each switch is set before its listener is attached; if the two calls were swapped,
        // loading the saved state would immediately write that same value back.
        settingAutoPlayConversation.getSwitchButton().setChecked(AppPreferences.getInstance().isAutoplayConversationVideoIn4G());
        settingAutoPlayConversation.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> AppPreferences.getInstance().setAutoplayConversationVideoIn4G(isChecked));
        settingAutoPlayCommunity.getSwitchButton().setChecked(AppPreferences.getInstance().isAutoplayCommunityIn4G());
        settingAutoPlayCommunity.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> AppPreferences.getInstance().setAutoplayCommunityIn4G(isChecked));
        settingAutoPlayCallshow.getSwitchButton().setChecked(AppPreferences.getInstance().isAutoplayCallshowIn4G());
        settingAutoPlayCallshow.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> AppPreferences.getInstance().setAutoplayCallshowIn4G(isChecked));
    }
}
