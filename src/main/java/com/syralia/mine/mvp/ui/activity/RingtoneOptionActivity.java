/*
 * Base screen for picking a ringtone from a single-choice list; subclasses supply the title, load
 * the options and decide what playing and selecting does. A tap looks up the chosen Ringtone's raw
 * resource id by name, routes audio to the speaker and passes the id, position and name to
 * playAndSelect. initView sets up the presenter, the shared sound player and the notification
 * sound manager, and onPause and onDestroy stop both.
 */
package com.syralia.mine.mvp.ui.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.ringtone.audio.AudioRouteManager;
import com.syralia.lib.ringtone.audio.NotificationSoundManager;
import com.syralia.lib.ringtone.audio.RingtoneSoundPlayer;
import com.syralia.lib.ringtone.bean.Ringtone;
import com.syralia.mine.presenter.RingtoneOptionPresenter;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;

import java.util.List;

/**
 *  铃声选项 Activity
 *
 */
public abstract class RingtoneOptionActivity extends SingleOptionActivity<RingtoneOptionPresenter> {

    protected RingtoneSoundPlayer player;
    protected NotificationSoundManager ringtoneManager;
    private AudioRouteManager previewPlayer;
    /**
     * Positions from onOptionSelected index this list, so setRingtones must be called with a list
     * matching the shown options before any tap.
     */
    protected List<Ringtone> ringtones;

    protected abstract void playAndSelect(int resId, int position, String resName);

    public abstract String getToolbarTitle();

    public abstract int getTitleResId();

    protected abstract void loadOptions();

    @Override
    public void onOptionSelected(SimpleAdapter.SimpleItem item, int position) {
        // 原始资源音频的资源 ID
        int notificationResId = ResourceUtils.getRawIdChecked(context, ringtones.get(position).getResName());

        // Created on the first tap and reused after that.
        if(previewPlayer == null) {
            previewPlayer = new AudioRouteManager(this);
        }

        previewPlayer.routeToSpeaker();

        playAndSelect(notificationResId, position, ringtones.get(position).getResName());

    }

    public void setRingtones(List<Ringtone> ringtones) {
        this.ringtones = ringtones;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title is set before super.initView runs, and loadOptions runs last, after the player
        // and manager exist.
        toolbarView.setTitle(getToolbarTitle());
        super.initView(savedInstanceState);

        presenter = new RingtoneOptionPresenter(this);

        player = RingtoneSoundPlayer.getInstance(context);
        player.requestAudioFocus();

        ringtoneManager = NotificationSoundManager.getInstance(context);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        loadOptions();
    }

    @Override
    public void onDestroy() {
        player.playDisconnectedTone(false);
        ringtoneManager.stopCurrent();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager service = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                service.adjustStreamVolume(3, 1, AudioManager.FLAG_SHOW_UI);
                service.adjustStreamVolume(8, 1, 0);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                service.adjustStreamVolume(3, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                service.adjustStreamVolume(8, AudioManager.ADJUST_LOWER, 0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground.
        player.stopPlaying();
        ringtoneManager.stopCurrent();
    }
}
