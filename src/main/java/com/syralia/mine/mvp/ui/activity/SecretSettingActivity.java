/*
 * Shows and edits the secret-mode settings: how messages notify (vibrate or sound), auto-exit, how
 * incoming calls are handled and which reject reply is used, and password reset. initView reads
 * the password hash from the intent and builds the presenter; initPresenter then attaches
 * listeners that send each choice to the presenter and asks it to load the saved settings. The
 * public refresh methods and loadAccount redraw the rows from values passed in. The accountExt
 * field is shared by those methods and the click handlers. Results from the reset-password and
 * custom-reply screens return through onActivityResult and are handed back to the presenter.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.RingToneManager;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.SettingItemView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.lib.ringtone.audio.VibratorHelper;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.presenter.SecretSettingPresenter;
import com.syralia.mine.mvp.model.SecretModel;

public class SecretSettingActivity extends BaseActivity<SecretSettingPresenter> {
    /**
     * Request code for the reset-password screen; onActivityResult uses it to pick out the new
     * password.
     */
    private static final int REQUEST_CODE_RESET_PASSWORD = 14;
    /**
     * Public request code; a RESULT_OK under it carries the custom reject reply in the "result"
     * extra.
     */
    public static final int REQUEST_CODE_RESULT = 15;

    @BindView(R2.id.setting_vibrate)
    SettingItemView settingVibrate;
    @BindView(R2.id.setting_sound)
    SettingItemView settingSound;
    @BindView(R2.id.setting_auto_exit)
    SettingItemView settingAutoExit;
    @BindView(R2.id.setting_reset_password)
    SettingItemView settingResetPassword;
    @BindView(R2.id.mine_secret_message_tone)
    SettingItemView mSettingItemSecretMsgTone;
    @BindView(R2.id.setting_normal_call)
    SettingItemView settingNormalCall;
    @BindView(R2.id.setting_auto_down_call)
    SettingItemView settingAutoDownCall;
    @BindView(R2.id.setting_sec_unconvenient)
    SettingItemView settingSecUnconvenient;
    @BindView(R2.id.setting_sec_reply_soon)
    SettingItemView settingSecReplySoon;
    @BindView(R2.id.setting_sec_custom)
    SettingItemView settingSecCustom;
    @BindView(R2.id.root_sv)
    ScrollView rootSv;

    /**
     * Starts as the "passwordHash" intent extra and is replaced by setPasswordHash; it is passed
     * with each notice-type and auto-exit update and with a password reset.
     */
    private String passwordHash;
    private VibratorHelper vibrator;
    /**
     * Account extras set by loadAccount and null until then; updateCallMode writes new call
     * settings into this same object.
     */
    private AccountExt accountExt;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_secret_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        passwordHash = getIntent().getStringExtra("passwordHash");
        vibrator = new VibratorHelper(this);
        // The presenter must exist before initPresenter, because the listeners and the final
        // loadSecretSettings call use it.
        presenter = new SecretSettingPresenter(new SecretModel(), this);
        initPresenter();
    }

    @OnClick(R2.id.mine_secret_message_tone)
    public void startSecretMessageToneActivity() {
        SecretMessageRingtoneOptionActivity.start(context);
    }

    /**
     * Type 0 selects vibrate: vibrate gets the check, and sound loses its icon, its arrow and the
     * message-tone row. Any other value, such as 1, selects sound and shows the tone row.
     */
    public void refreshNoticeType(int noticeType) {
        if (noticeType == 0) {
            settingVibrate.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingVibrate.getIcon().setVisibility(View.VISIBLE);
            settingSound.getIcon().setVisibility(View.GONE);
            mSettingItemSecretMsgTone.setVisibility(View.GONE);
            settingSound.setArrowDownVisible(false);
        } else {
            settingSound.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingSound.getIcon().setVisibility(View.VISIBLE);
            settingVibrate.getIcon().setVisibility(View.GONE);
            mSettingItemSecretMsgTone.setVisibility(View.VISIBLE);
            settingSound.setArrowDownVisible(true);
        }
    }

    /**
     * Same view changes as refreshNoticeType, but keyed by index: 1 means vibrate and anything
     * else means sound. So index 0 gives sound while noticeType 0 gives vibrate.
     */
    public void refreshNoticeTypeByIndex(int index) {
        if (index == 1) {
            //振动
            settingVibrate.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingVibrate.getIcon().setVisibility(View.VISIBLE);
            settingSound.getIcon().setVisibility(View.GONE);
            mSettingItemSecretMsgTone.setVisibility(View.GONE);
            settingSound.setArrowDownVisible(false);
        } else {
            //声音
            settingSound.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingSound.getIcon().setVisibility(View.VISIBLE);
            settingVibrate.getIcon().setVisibility(View.GONE);
            mSettingItemSecretMsgTone.setVisibility(View.VISIBLE);
            settingSound.setArrowDownVisible(true);
        }
    }

    /**
     * Mode 0 checks the normal-call row; any other mode checks auto hang-up and shows its arrow.
     * Only when an account is loaded are the three values stored in accountExt and the reply rows
     * redrawn, so before loadAccount just the two mode rows change.
     */
    public void updateCallMode(int callMode, int callReplyType, String callReplyContent) {
        if (callMode == 0) {
            settingNormalCall.getIcon().setVisibility(View.VISIBLE);
            settingNormalCall.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingAutoDownCall.getIcon().setVisibility(View.GONE);
            settingAutoDownCall.setArrowDownVisible(false);
        } else {
            settingNormalCall.getIcon().setVisibility(View.GONE);
            settingAutoDownCall.getIcon().setVisibility(View.VISIBLE);
            settingAutoDownCall.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingAutoDownCall.setArrowDownVisible(true);
        }

        if(accountExt == null){
            return;
        }
        accountExt.secretCallMode = callMode;
        accountExt.callReplyType = callReplyType;
        accountExt.callReplyContent = callReplyContent;
        refreshCallOptions(accountExt);

    }

    /**
     * Mode 0 hides the three reply rows. Otherwise the rows are shown and the one matching
     * callReplyType is checked (1 inconvenient, 2 reply soon, 3 custom). Icon 0 clears the other
     * rows, and the custom row shows a next arrow while it is not selected.
     */
    private void refreshCallOptions(AccountExt accountExt) {

        if(accountExt == null){
            return;
        }

        if(accountExt.secretCallMode == 0){
            settingSecUnconvenient.setVisibility(View.GONE);
            settingSecReplySoon.setVisibility(View.GONE);
            settingSecCustom.setVisibility(View.GONE);
        }else{
            settingSecUnconvenient.setVisibility(View.VISIBLE);
            settingSecReplySoon.setVisibility(View.VISIBLE);
            settingSecCustom.setVisibility(View.VISIBLE);

            settingSecUnconvenient.setIcon(accountExt.callReplyType == 1 ? R.drawable.mine_ic_option_checkbox : 0);
            settingSecReplySoon.setIcon(accountExt.callReplyType == 2 ? R.drawable.mine_ic_option_checkbox : 0);
            settingSecCustom.setIcon(accountExt.callReplyType == 3 ? R.drawable.mine_ic_option_checkbox : R.drawable.base_ic_next);

            // With no saved text, the custom row has no label and shows the default custom-reply
            // title. With text, it shows that text as its title plus an edit label.
            if(TextUtils.isEmpty(accountExt.callReplyContent)){
                settingSecCustom.setLabel(null);
                settingSecCustom.setTitleRes(R.string.mine_reject_custom,R.color.base_text_999999, 0);
            }else{
                settingSecCustom.setLabelRes(R.drawable.ic_edit);
                settingSecCustom.setTitle(accountExt.callReplyContent,R.color.base_text_999999,0);
            }
        }

    }

    @OnClick(R2.id.tryListener)
    public void OnClickTryListener() {
        // Plays the notification tone as a preview; a new RingToneManager is made on each click.
        new RingToneManager().playNotificationTone();
    }


    public void setAutoExitChecked(boolean isChecked) {
        settingAutoExit.getSwitchButton().setChecked(isChecked);
    }

    /**
     * SecretModeHelper also gets the new hash, so later updates from this screen send the new
     * value.
     */
    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
        SecretModeHelper.setSecretPassword(this.passwordHash);
    }

    /**
     * Stores the account first, because refreshCallOptions and the call-mode click handlers read
     * accountExt.
     */
    public void loadAccount(AccountExt accountExt) {
        this.accountExt = accountExt;
        //设置消息提示类型
        refreshNoticeType(accountExt.secretMsgNoticeType);


        //设置自动退出选项
        settingAutoExit.getSwitchButton().setChecked(accountExt.secretAutoExit);

        //设置来电选项
        if(accountExt.secretCallMode == 0){
            //正常方式
            settingNormalCall.getIcon().setVisibility(View.VISIBLE);
            settingNormalCall.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingAutoDownCall.setArrowDownVisible(false);
        }else{
            //自动挂电话
            settingAutoDownCall.getIcon().setVisibility(View.VISIBLE);
            settingAutoDownCall.getIcon().setImageResource(R.drawable.mine_ic_option_checkbox);
            settingAutoDownCall.setArrowDownVisible(true);
            // Reply rows are redrawn only in auto hang-up mode; in mode 0 they keep whatever
            // visibility they already have.
            refreshCallOptions(accountExt);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reset screen's "secretPassword" extra, together with the current hash, goes to the
        // presenter; an empty or missing value is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RESET_PASSWORD) {
            String data2 = data.getStringExtra("secretPassword");
            if (!TextUtils.isEmpty(data2)) {
                presenter.resetPassword(data2, passwordHash);
            }
        }
        // A returned custom reply sets auto hang-up (1) with reply type 3 (custom) and the
        // returned text.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RESULT){
            String callReplyContent = data.getStringExtra("result");
            presenter.updateCallMode(1,3,callReplyContent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the current user's secret message ringtone and its key on every resume, so a
        // choice made on the ringtone option screen shows up here on return.
        String secretMessageRingtoneKey = RingtoneConfigManager.getInstance().getSecretMessageRingtoneKey(context,RingtoneConfigManager.getInstance().getSecretMessageRingtone(context, AppPreferences.getInstance().getNowUserId()));
        // The row is updated and the ringtone saved only when the key is non-empty and differs
        // from the text shown, so a resume with no change saves nothing.
        if(!TextUtils.isEmpty(secretMessageRingtoneKey) && !secretMessageRingtoneKey.equals(mSettingItemSecretMsgTone.getContentText().getText())){
            mSettingItemSecretMsgTone.setContentText(TextUtils.isEmpty(secretMessageRingtoneKey) ? ResourceUtils.getString(context,R.string.notification_sound_0) :  secretMessageRingtoneKey);
            //保存
            presenter.updateVoice(RingtoneConfigManager.getInstance().getSecretMessageRingtone(context, AppPreferences.getInstance().getNowUserId()));
        }
    }

    public void initPresenter() {
        settingVibrate.setOnClickListener(v -> {
            // Plays the vibration pattern as a preview before saving notice type 0.
            vibrator.vibratePattern();
            presenter.updateVibrationBell(0, passwordHash);
        });
        settingSound.setOnClickListener(v -> {
            presenter.updateVibrationBell(1, passwordHash);
        });

        settingNormalCall.setOnClickListener(v -> {
            if(accountExt == null){
                return;
            }
            presenter.updateCallMode(0,accountExt.callReplyType,accountExt.callReplyContent);
        });

        settingAutoDownCall.setOnClickListener(v -> {
            if(accountExt == null){
             return;
            }
            // Reply type 0 means no reply was chosen yet, so switching to auto hang-up defaults it
            // to 1 (inconvenient); any other stored type is kept.
            if(accountExt.callReplyType == 0){
                presenter.updateCallMode(1,1,accountExt.callReplyContent);
            }else{
                presenter.updateCallMode(1,accountExt.callReplyType,accountExt.callReplyContent);
            }
        });

        settingSecUnconvenient.setOnClickListener(v -> {
            presenter.updateCallMode(1,1,accountExt.callReplyContent);
        });

        settingSecReplySoon.setOnClickListener(v -> {
            presenter.updateCallMode(1,2,accountExt.callReplyContent);
        });

        settingSecCustom.setOnClickListener(v -> {
            if(accountExt == null){
                return;
            }
            // Opens the custom reply editor prefilled with the current reply text.
            CusomRejectMsgActivity.launch(this,accountExt.callReplyContent);

        });

        settingAutoExit.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.updateAutoExit(isChecked, passwordHash);
        });

        // The reset screen's result comes back under REQUEST_CODE_RESET_PASSWORD in
        // onActivityResult.
        settingResetPassword.setOnClickListener(v -> startActivityForResult(new Intent(this, SecretResetActivity.class), REQUEST_CODE_RESET_PASSWORD));

        // Loads settings only after every listener is attached.
        presenter.loadSecretSettings();
    }

    public String getToolbarTitle() {
        return null;
    }
}
