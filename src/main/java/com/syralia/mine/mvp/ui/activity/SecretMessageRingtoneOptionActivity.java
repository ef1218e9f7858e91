/*
 * A ringtone option screen for secret messages. It loads the secret sound list through the
 * inherited presenter, saves the user's pick through RingtoneConfigManager for the current user,
 * and previews sounds through the inherited ringtoneManager.
 */
package com.syralia.mine.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.mine.R;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;

import java.util.Map;

public class SecretMessageRingtoneOptionActivity extends RingtoneOptionActivity {

    /**
     * No intent flags are added, so the context passed in must be able to start an activity on its
     * own task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SecretMessageRingtoneOptionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onOptionSelected(SimpleAdapter.SimpleItem item, int position) {
        // The parent handles the shared selection first; then the item's display text is mapped to
        // a ringtone id and saved for the current user.
        super.onOptionSelected(item, position);
        Map<String, String> map = RingtoneConfigManager.getInstance().getSecretMessageRingtoneMap(BaseApplication.getAppContext());
        // The lookup uses the display text, so the text shown in the list must equal a key of the
        // secret message map.
        String id = map.get(item.text);
        RingtoneConfigManager.getInstance().setSecretMessageRingtoneIfValid(activity, AppPreferences.getInstance().getNowUserId(), id, "");
    }

    @Override
    public int getTitleResId() {
        return 1;
    }

    @Override
    public String getToolbarTitle() {
        return ResourceUtils.getString(BaseApplication.getAppContext(), R.string.mine_message_tone);
    }

    @Override
    public void loadOptions() {
        presenter.loadSecretSounds();
    }

    @Override
    protected void playAndSelect(int resourceId, int index, String content) {
        // An option whose content contains "secret_message" previews the user's current message
        // ringtone, resolved to a raw resource, instead of the id passed in.
        if (!TextUtils.isEmpty(content) && content.contains("secret_message")) {
            String ringtone = RingtoneConfigManager.getInstance().getMessageRingtone(this, AppPreferences.getInstance().getNowUserId());
            resourceId = ResourceUtils.getRawIdChecked(activity, ringtone);
        }

        // A resource id of -1 stops the current sound instead of queueing one.
        if (resourceId == -1) {
            ringtoneManager.stopCurrent();
        } else {
            ringtoneManager.enqueueSound(resourceId);
        }
    }
}
