/*
 * Notification settings screen that mirrors a NoticeInfo in six switches and two ringtone rows.
 * Switch changes are written straight into noticeInfo. Turning off isShowDetail, isBackVoice or
 * isBackEnable first asks for confirmation, and puts the switch back on if the dialog is
 * cancelled. showNotice installs the received settings together with a snapshot copy, and
 * onDestroy passes both to the presenter's saveSettings. Ringtone names are re-read on every
 * resume, so a choice made in the ringtone screens shows on return.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.bean.NoticeInfo;
import com.syralia.mine.label.SkinContract;
import com.syralia.mine.presenter.NotificationPresenter;
import com.syralia.mine.setting.NoticeView;
import com.syralia.mine.mvp.model.MineModel;

public class NoteActivity extends BaseActivity<NotificationPresenter> implements NoticeView<NotificationPresenter>,
        SkinContract.SkinView<NotificationPresenter> {

    public static void launch(Activity context) {
        Intent intent = new Intent(context, NoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_note;
    }


    @BindView(R2.id.mine_note_note)
    SettingItemView mItemBackEnable;

    @BindView(R2.id.mine_note_shake_open)
    SettingItemView mItemFrontVibrator;

    @BindView(R2.id.mine_note_voice_open)
    SettingItemView mItemFrontVoice;

    @BindView(R2.id.mine_note_shake)
    SettingItemView mItemBackVibrator;

    @BindView(R2.id.mine_note_voice)
    SettingItemView mItemBackVoice;

    @BindView(R2.id.mine_note_msg_detail)
    SettingItemView mItemShowDetail;

    @BindView(R2.id.mine_message_tone)
    SettingItemView mItemMsgTone;

    @BindView(R2.id.mine_call_tone)
    SettingItemView mItemCallTone;

    /**
     * Snapshot taken in showNotice. It stays null if showNotice never runs, and is passed as-is to
     * saveSettings.
     */
    private NoticeInfo originalNoticeInfo;
    /**
     * Holds default values until showNotice replaces this reference with the received object. The
     * switch listeners then change that object in place.
     */
    private NoticeInfo noticeInfo = new NoticeInfo();

    /**
     * 处理开关状态变化时的确认逻辑
     */
    private void handleSwitchChange(boolean isChecked, @StringRes int warningMessageResId, SettingItemView itemView, int switchType) {
        // Only turning a switch off needs confirmation. The field keeps its old true value while
        // the dialog is open and changes only when the positive button is pressed.
        if (!isChecked) {
            new ConfirmDialog(activity)
                .setMessage(getString(warningMessageResId))
                .setPositiveButton(R.string.base_confirm_close, v -> {
                    // switchType selects the field: 0 is isShowDetail, 1 is isBackVoice, 2 is
                    // isBackEnable. Any other value changes nothing.
                    switch (switchType) {
                        case 0: // showDetail
                            noticeInfo.isShowDetail = false;
                            break;
                        case 1: // backVoice
                            noticeInfo.isBackVoice = false;
                            break;
                        case 2: // backEnable
                            noticeInfo.isBackEnable = false;
                            // isBackEnable also decides which rows are shown, so the switches and
                            // row visibility are refreshed after it changes.
                            refreshSwitches();
                            break;
                    }
                })
                .setOnCancelListener(dialog -> itemView.getSwitchButton().setChecked(true))
                .show();
        } else {
            switch (switchType) {
                case 0: // showDetail
                    noticeInfo.isShowDetail = true;
                    break;
                case 1: // backVoice
                    noticeInfo.isBackVoice = true;
                    break;
                case 2: // backEnable
                    noticeInfo.isBackEnable = true;
                    refreshSwitches();
                    break;
            }
        }
    }

    /**
     * 设置开关监听器，复用确认逻辑
     */
    private void setupSwitchListeners() {
        // Only these three switches route through handleSwitchChange for confirmation. The front
        // vibrator, front voice and back vibrator switches copy their state into noticeInfo
        // directly.
        mItemBackEnable.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            handleSwitchChange(isChecked, R.string.mine_will_be_not_receive_new_message, mItemBackEnable, 2);
        });
        mItemFrontVibrator.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            noticeInfo.isFrontVibrator = isChecked;
        });
        mItemFrontVoice.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            noticeInfo.isFrontVoice = isChecked;
        });
        mItemBackVibrator.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            noticeInfo.isBackVibrator = isChecked;
        });
        mItemBackVoice.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            handleSwitchChange(isChecked, R.string.mine_will_be_silence, mItemBackVoice, 1);
        });
        mItemShowDetail.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            handleSwitchChange(isChecked, R.string.mine_will_be_not_show_detail, mItemShowDetail, 0);
        });
    }

    /**
     * Copies every flag onto its switch, then shows the back vibrator, back voice and detail rows
     * only when isBackEnable is true. For example, with isBackEnable false those three rows are
     * GONE and the back-enable row hides its bottom line.
     */
    private void refreshSwitches() {
        mItemFrontVibrator.getSwitchButton().setChecked(noticeInfo.isFrontVibrator);
        mItemFrontVoice.getSwitchButton().setChecked(noticeInfo.isFrontVoice);
        mItemBackEnable.getSwitchButton().setChecked(noticeInfo.isBackEnable);
        mItemBackVibrator.getSwitchButton().setChecked(noticeInfo.isBackVibrator);
        mItemBackVoice.getSwitchButton().setChecked(noticeInfo.isBackVoice);
        mItemShowDetail.getSwitchButton().setChecked(noticeInfo.isShowDetail);

        mItemBackVibrator.setVisibility(noticeInfo.isBackEnable ? View.VISIBLE : View.GONE);
        mItemBackVoice.setVisibility(noticeInfo.isBackEnable ? View.VISIBLE : View.GONE);
        mItemShowDetail.setVisibility(noticeInfo.isBackEnable ? View.VISIBLE : View.GONE);
        mItemBackEnable.setBottomLineVisible(noticeInfo.isBackEnable);
    }


    @Override
    public String getTitleText() {
        return NoteActivity.class.getSimpleName();
    }

    @Override
    public void showData(Object o) {

    }

    @Override
    public void showNotice(NoticeInfo noticeInfo) {
        // Keeps the passed object itself as the one to edit, and a copy of it as the starting
        // state handed to saveSettings later.
        this.noticeInfo = noticeInfo;
        this.originalNoticeInfo = noticeInfo.copy();
        refreshSwitches();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Listeners are attached before any settings are requested from the presenter.
        setupSwitchListeners();

        // The presenter is built here directly, with a new MineModel and this activity as its
        // view.
        presenter = new NotificationPresenter(new MineModel(), this);
        presenter.loadNotice();
    }

    @Override
    public void onDestroy() {
        // Saving happens before the base class tears down, using the starting snapshot and the
        // edited settings. originalNoticeInfo is still null here if showNotice was never called.
        presenter.saveSettings(originalNoticeInfo, noticeInfo);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Maps the stored message ringtone for the current user id to a display key. An empty
        // result falls back to the notification_sound_0 string.
        String msgTone = RingtoneConfigManager.getInstance().getMessageRingtoneKey(activity, RingtoneConfigManager.getInstance().getMessageRingtone(activity, AppPreferences.getInstance().getNowUserId()));
        // new int[0] passes no values for the trailing variadic parameter.
        mItemMsgTone.setContentText(TextUtils.isEmpty(msgTone) ? ResourceUtils.getString(activity, R.string.notification_sound_0) : msgTone, new int[0]);
        // Same lookup for the call ringtone, falling back to the ringtone_0 string.
        String callTone = RingtoneConfigManager.getInstance().getCallRingtoneKey(activity, RingtoneConfigManager.getInstance().getCallRingtone(activity, AppPreferences.getInstance().getNowUserId()));
        mItemCallTone.setContentText(TextUtils.isEmpty(callTone) ? ResourceUtils.getString(activity, R.string.ringtone_0) : callTone, new int[0]);
    }


    @OnClick(R2.id.mine_call_tone)
    public void startCallToneActivity() {
        // Reached through the click listener that the view binding sets on the call tone row.
        CallRingtoneOptionActivity.start(activity);
    }

    @OnClick(R2.id.mine_message_tone)
    public void startMessageToneActivity() {
        MessageRingtoneOptionActivity.launch(activity);
    }
}
