/*
 * Message-tone variant of the ringtone option screen. It asks the presenter for notification
 * sounds, and on a selection stores the chosen tone's path for the current user and sends the
 * tone's resource name as the sms field of a voice setting. Preview playback either stops the
 * current sound or queues the sound at the tapped position.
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

public class MessageRingtoneOptionActivity extends RingtoneOptionActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, MessageRingtoneOptionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getTitleResId() {
        return 1;
    }

    @Override
    public String getToolbarTitle() {
        return ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.mine_message_tone);
    }

    @Override
    public void loadOptions() {
        presenter.loadNotificationSounds();
    }

    @Override
    public void onOptionSelected(SimpleAdapter.SimpleItem item, int position) {
        super.onOptionSelected(item, position);
        // The tone path is looked up by the row's label text, so the labels must match the map's
        // keys. An unmatched label gives a null path.
        String messageRingtonePath = RingtoneConfigManager.getInstance().getMessageRingtoneMap(BaseApplication.getAppContext()).get(item.text);
        RingtoneConfigManager.getInstance().setMessageRingtone(context, AppPreferences.getInstance().getNowUserId(), messageRingtonePath);
        SettingVoice voice = new SettingVoice();
        // Assumes the inherited ringtones list is index-aligned with the rows, so the same
        // position picks the matching resource name.
        voice.setSms(ringtones.get(position).getResName());
        presenter.saveVoiceSetting(voice);
    }

    @Override
    protected void playAndSelect(int position, int type, String ringtonePath) {
        // Type 0 stops whatever is playing. Any other type queues the sound at this position, and
        // ringtonePath is not consulted.
        if (type == 0) {
            ringtoneManager.stopCurrent();
        } else {
            ringtoneManager.enqueueSound(position);
        }
    }
}
