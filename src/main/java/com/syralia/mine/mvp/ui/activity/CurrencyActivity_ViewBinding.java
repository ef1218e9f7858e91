/*
 * Binds CurrencyActivity's four SettingItemView fields and wires five click handlers to its start
 * methods. The chat background row gets only a click listener and no field. Each handler is a
 * Butterknife DebouncingOnClickListener, which drops a repeat click that arrives before the
 * previous one has been handled. The views are kept in fields so that unbind can remove their
 * listeners and drop the activity reference.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;

public class CurrencyActivity_ViewBinding implements Unbinder {
    private CurrencyActivity target;

    /**
     * Held only so unbind can detach the listeners; they are null once unbind has run.
     */
    private View languageView;
    private View communityView;
    private View cacheView;
    private View skinView;
    private View chatBackgroundView;

    @UiThread
    public CurrencyActivity_ViewBinding(CurrencyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CurrencyActivity_ViewBinding(final CurrencyActivity target, View source) {
        this.target = target;

        View view;
        // Finds the view once, then casts it for the field and reuses it for the listener; the
        // description string only appears in the exception when the id is missing or the type does
        // not match.
        view = Utils.findRequiredView(source, R.id.mine_secret_item_language, "field 'mSettingItemLanguage' and method 'startLanguageActivity'");
        target.mSettingItemLanguage = Utils.castView(view, R.id.mine_secret_item_language, "field 'mSettingItemLanguage'", SettingItemView.class);
        languageView = view;
        // The anonymous listener captures target, which is why the constructor parameter is final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startLanguageActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_secret_item_community, "field 'mSettingItemCommunity' and method 'startCommunitySettingActivity'");
        target.mSettingItemCommunity = Utils.castView(view, R.id.mine_secret_item_community, "field 'mSettingItemCommunity'", SettingItemView.class);
        communityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startCommunitySettingActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_secret_item_cache, "field 'mSettingItemCache' and method 'startCacheActivity'");
        target.mSettingItemCache = Utils.castView(view, R.id.mine_secret_item_cache, "field 'mSettingItemCache'", SettingItemView.class);
        cacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startCacheActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_syralia_skin, "field 'mSyraliaSkin' and method 'startSyraliaSkin'");
        target.mSyraliaSkin = Utils.castView(view, R.id.mine_syralia_skin, "field 'mSyraliaSkin'", SettingItemView.class);
        skinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startSyraliaSkin();
            }
        });
        // The chat background row has no matching field in the activity, so only a listener is
        // attached.
        view = Utils.findRequiredView(source, R.id.mine_chat_background, "method 'startChatBackgroundActivity'");
        chatBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startChatBackgroundActivity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CurrencyActivity target = this.target;
        // Calling unbind twice throws rather than failing on the already-cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSettingItemLanguage = null;
        target.mSettingItemCommunity = null;
        target.mSettingItemCache = null;
        target.mSyraliaSkin = null;

        // Removing the listeners drops the captured activity reference from views that could
        // outlive it.
        languageView.setOnClickListener(null);
        languageView = null;
        communityView.setOnClickListener(null);
        communityView = null;
        cacheView.setOnClickListener(null);
        cacheView = null;
        skinView.setOnClickListener(null);
        skinView = null;
        chatBackgroundView.setOnClickListener(null);
        chatBackgroundView = null;
    }
}
