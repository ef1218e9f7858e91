/*
 * Fills the three SettingItemView fields of CommunitySettingActivity from its layout and clears
 * them again in unbind. The one-argument constructor searches the window's decor view, which only
 * works after the activity's content view has been set. findRequiredViewAsType throws if an id is
 * missing or the view has another type.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.mine.R;

public class CommunitySettingActivity_ViewBinding implements Unbinder {
    private CommunitySettingActivity target;

    @UiThread
    public CommunitySettingActivity_ViewBinding(CommunitySettingActivity target) {
        // Uses the decor view as the search root, so the layout must already be inflated.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommunitySettingActivity_ViewBinding(CommunitySettingActivity target, View source) {
        this.target = target;

        target.settingAutoPlayConversation = Utils.findRequiredViewAsType(source, R.id.setting_autoplay_conversation, "field 'settingAutoPlayConversation'", SettingItemView.class);
        target.settingAutoPlayCommunity = Utils.findRequiredViewAsType(source, R.id.setting_autoplay_community, "field 'settingAutoPlayCommunity'", SettingItemView.class);
        target.settingAutoPlayCallshow = Utils.findRequiredViewAsType(source, R.id.setting_autoplay_callshow, "field 'settingAutoPlayCallshow'", SettingItemView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunitySettingActivity target = this.target;
        // A second unbind fails fast instead of clearing fields twice; target is nulled first so
        // it cannot be reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingAutoPlayConversation = null;
        target.settingAutoPlayCommunity = null;
        target.settingAutoPlayCallshow = null;
    }
}
