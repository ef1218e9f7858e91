/*
 * Call-ringtone version of RingtoneOptionActivity: it supplies the title, loads the options
 * through the presenter and plays a preview by index. When the user picks an option, the base
 * handling runs first, then the matching call ringtone is applied for the current user and its
 * resource name is saved as the calling voice setting.
 */
package com.syralia.mine.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.mine.R;
import com.syralia.mine.bean.SettingVoice;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;

public class CallRingtoneOptionActivity extends RingtoneOptionActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CallRingtoneOptionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onOptionSelected(SimpleAdapter.SimpleItem item, int position) {
        super.onOptionSelected(item, position);
        // The ringtone is looked up in the call ringtone map by the item's display text, while the
        // saved name comes from ringtones at the same position, so both lists must be in the same
        // order.
        RingtoneConfigManager.getInstance().setCallRingtone(activity,
                AppPreferences.getInstance().getNowUserId(),
                RingtoneConfigManager.getInstance().getCallRingtoneMap(BaseApplication.getAppContext())
                        .get(item.text));
        SettingVoice settingVoice = new SettingVoice();
        settingVoice.setCalling(ringtones.get(position).getResName());
        presenter.saveVoiceSetting(settingVoice);
    }

    @Override
    public String getToolbarTitle() {
        return ResourceUtils.getString(BaseApplication.getAppContext(), R.string.mine_call_tone);
    }

    @Override
    public void loadOptions() {
        this.presenter.loadRingtones();
    }

    @Override
    protected void playAndSelect(int index, int resId, String name) {
        // Only the index is used; it is passed with getTitleResId as the second argument, and
        // resId and name are not used.
        player.playResource(index,getTitleResId());
    }

    @Override
    public int getTitleResId() {
        return 5;
    }
}
