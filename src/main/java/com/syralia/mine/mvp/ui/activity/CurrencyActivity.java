/*
 * Hub screen for general settings that opens the language, community, cache, chat background and
 * skin screens. The skin entry carries a red dot driven by the HAS_SYRALIA_SKIN default
 * preference. initView reads that flag once, and tapping the entry clears both the flag and the
 * dot before opening SyraliaSkinActivity, so the dot stays hidden on later visits. The other
 * entries only start their screens and change no state here.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.SettingItemView;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.router.navigation.RouteNavigator;

public class CurrencyActivity extends BaseActivity {
    private static final float KB = 1024f;
    private static final float GB = (float) Math.pow(KB, 3);
    private static final float MB = (float) Math.pow(KB, 2);

    @BindView(R2.id.mine_secret_item_language)
    SettingItemView mSettingItemLanguage;

    @BindView(R2.id.mine_secret_item_community)
    SettingItemView mSettingItemCommunity;

    @BindView(R2.id.mine_secret_item_cache)
    SettingItemView mSettingItemCache;

    @BindView(R2.id.mine_syralia_skin)
    SettingItemView mSyraliaSkin;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CurrencyActivity.class));
    }

    public String getToolbarTitle() {
        // Uses the class's simple name as the title text.
        return CurrencyActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The red dot shows only while HAS_SYRALIA_SKIN is true, and it defaults to false when the
        // flag was never written.
        boolean syraliaSkin = PrefsUtils.getDefaultBoolean(this, "HAS_SYRALIA_SKIN", false);
        // Reflects the flag only at creation; if the flag changes while this screen is open, the
        // dot is not refreshed.
        mSyraliaSkin.setRedDotVisible(syraliaSkin);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_currency;
    }

    @OnClick(R2.id.mine_secret_item_cache)
    public void startCacheActivity() {
        CacheActivity.start(this);
    }

    @OnClick(R2.id.mine_chat_background)
    public void startChatBackgroundActivity() {
        RouteNavigator.openChatBackground(0, null);
    }

    @OnClick(R2.id.mine_secret_item_community)
    public void startCommunitySettingActivity() {
        CommunitySettingActivity.launch(this);
    }

    @OnClick(R2.id.mine_secret_item_language)
    public void startLanguageActivity() {
        LanguageActivity.launch(this);
    }

    @OnClick(R2.id.mine_syralia_skin)
    public void startSyraliaSkin() {
        // The flag is cleared before navigating, so returning from the skin screen or reopening
        // this one no longer shows the dot.
        PrefsUtils.putDefaultBoolean(this, "HAS_SYRALIA_SKIN", false);
        mSyraliaSkin.setRedDotVisible(false);
        Intent intent = new Intent(this, SyraliaSkinActivity.class);
        startActivity(intent);
    }
}
