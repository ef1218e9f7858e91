/*
 * Privacy settings screen: three switches whose changes are sent to the server through a
 * background contact task, plus a password-protected secret mode. Secret mode is turned on through
 * first-time password setup in SecretResetActivity or a view-model login, and it is turned off or
 * configured only after verifyPassword succeeds. SecretViewModel reports back through
 * stateLiveData, verifiedLiveData and errorTimesLiveData, which initView observes. pendingAction
 * records which of MODE_CLOSE_SECRET or MODE_SECRET_SETTING a verified password is for. Failed
 * tries and a freeze time are stored in the account record, and three failures block the dialog
 * for a day.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.ClockSync;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.SecretVerifyDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.model.SecretViewModel;
import com.syralia.mine.mvp.ui.adapter.UserListAdapter;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 隐私设置页面
 *
 */
@Route(path = "/Mine/SecretActivity")
public class SecretActivity extends BaseActivity {

    /**
     * Values for pendingAction, chosen in verifyPassword and read in handleVerifiedAction.
     */
    private static final int MODE_SECRET_SETTING = 0x2;
    private static final int MODE_CLOSE_SECRET = 0x3;

    @BindView(R2.id.refuseReceiveMessageSiv)
    SettingItemView refuseReceiveMessageSiv;
    @BindView(R2.id.refuseReceiveGiftSiv)
    SettingItemView refuseReceiveGiftSiv;
    @BindView(R2.id.refuseRecommendSiv)
    SettingItemView refuseRecommendSiv;
    @BindView(R2.id.secretModeSiv)
    SettingItemView secretModeSiv;
    @BindView(R2.id.secretSettingSiv)
    SettingItemView secretSettingSiv;
    @BindView(R2.id.answerHindSecretTv)
    TextView answerHindSecretTv;
    @BindView(R2.id.answerSecretTv)
    TextView answerSecretTv;
    @BindView(R2.id.enterSecretTipTv)
    TextView enterSecretTipTv;
    @BindView(R2.id.exitSecretTipTv)
    TextView exitSecretTipTv;
    @BindView(R2.id.toolbar_view)
    ToolbarView toolbarView;

    private SecretViewModel viewModel;
    /**
     * The verify dialog that last submitted a password, kept so the errorTimesLiveData observer
     * can update its remaining-attempt text.
     */
    private SecretVerifyDialog verifyDialog;
    private int pendingAction;

    private static final int REQUEST_CODE_RESET_PASSWORD = 12;
    private static final int REQUEST_CODE_FIND_BACK = 13;
    /**
     * True while a reset started from the forgot-password path is in progress; onActivityResult
     * then updates the existing password instead of turning secret mode on.
     */
    private boolean passwordResetPending = false;

    /**
     * Sets the three switches from the stored account, its JSON ext and the current user, without
     * a server call. A null ext leaves secret mode and the recommend switch off, and a null user
     * leaves the gift switch off.
     */
    private void initSettings() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        boolean isSecretOpen = false;
        boolean isRefuseRecommend = false;
        if (ext != null) {
            isSecretOpen = ext.secretOpen;
            isRefuseRecommend = (ext.mateMode == 1);//推荐设置
        }
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        boolean isRefuseReceiveMessage = user != null && (user.getStrangerGiftMode() == 1);
        // The message switch is on when the friend mode is 2, matching the "2" for on and "1" for
        // off that onSettingChanged sends.
        refuseReceiveMessageSiv.getSwitchButton().setChecked(account.getFriendMode() == 2);
        refuseReceiveMessageSiv.setCheckedListener(isChecked ->
                onSettingChanged(refuseReceiveMessageSiv, isChecked));
        refuseRecommendSiv.getSwitchButton().setChecked(isRefuseRecommend);
        refuseRecommendSiv.setCheckedListener(isChecked ->
                onSettingChanged(refuseRecommendSiv, isChecked));
        refuseReceiveGiftSiv.getSwitchButton().setChecked(isRefuseReceiveMessage);
        refuseReceiveGiftSiv.setCheckedListener(isChecked ->
                onSettingChanged(refuseReceiveGiftSiv, isChecked));
        updateSecretUi(isSecretOpen);
    }

    private void updateSecretUi(boolean isSecretOpen) {
        // Flipped without telling the listener, which would take it for a tap and ask again.
        if (secretModeSiv.getSwitchButton().isChecked() != isSecretOpen) secretModeSiv.getSwitchButton().revert();
        secretModeSiv.setArrowDownVisible(isSecretOpen);
        // The listener is attached again on every call. Turning the switch on without an existing
        // password opens setup; with one, it shows loading and asks the view model to log in.
        // Turning it off asks for the password in close mode.
        secretModeSiv.setCheckedListener(checked -> {
            if (checked) {
                if (!viewModel.isNotFirst()) {
                    Intent intent = new Intent(SecretActivity.this, SecretResetActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_RESET_PASSWORD);
                } else {
                    LoadingDialog.show(context);
                    viewModel.loginWithPassword("");
                }
            } else {
                verifyPassword(MODE_CLOSE_SECRET);
            }
        });
        // The settings entry and both tips show only while secret mode is on; the explanation link
        // shows only while it is off.
        secretSettingSiv.setVisibility(isSecretOpen ? View.VISIBLE : View.GONE);

        enterSecretTipTv.setVisibility(isSecretOpen ? View.VISIBLE : View.GONE);
        exitSecretTipTv.setVisibility(isSecretOpen ? View.VISIBLE : View.GONE);
        answerSecretTv.setVisibility(isSecretOpen ? View.VISIBLE : View.GONE);
        answerHindSecretTv.setVisibility(isSecretOpen ? View.GONE : View.VISIBLE);

        String tipText = getString(R.string.secret_tip_hide_friend);
        String middleText = getString(R.string.secret_answer_detail);
        SpannableString spannableString = new SpannableString(tipText + " " + middleText);
        // Only the part after the tip and one space is coloured: for a tip of length 10, the span
        // runs from 11 to the end and covers middleText.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(this, R.color.blue_3bc3ff)),
                tipText.length() + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        answerHindSecretTv.setText(spannableString);

    }

    /**
     * Entry is blocked when there have been 3 or more wrong passwords and either no freeze time is
     * stored or less than 86400000 ms (24 hours) has passed since it. For example, three errors
     * frozen at time T show the locked tip at T+1h, while at T+25h the counters are reset to 0 and
     * the dialog offers 3 tries.
     */
    private void verifyPassword(int mode) {
        pendingAction = mode;
        AccountExt ext = DatabaseManager.getAccountDao().getAccountExt();
        if (ext != null && ext.pwdErrorCount >= 3) {
            if (ext.pwdFreezeTime <= 0 || ClockSync.getInstance().now() - ext.pwdFreezeTime < 86400000L) {
                new SecretVerifyDialog(this).showLockedTip();
                return;
            }
            // 重置密码冻结时间
            DatabaseManager.getAccountDao().updatePwdErrorInfo(0, 0L);
            ext = DatabaseManager.getAccountDao().getAccountExt();
        }

        // If there is no account ext, no dialog is shown.
        final AccountExt tempExt = ext;
        if (tempExt == null) {
            return;
        }

        SecretVerifyDialog dialog = new SecretVerifyDialog(this);
        dialog.setListener(new SecretVerifyDialog.VerifyListener() {
            @Override
            public void onVerified(SecretVerifyDialog dialog, String password) {
                verifyDialog = dialog;
                LoadingDialog.show(context);
                viewModel.verifyPassword(password, mode);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFingerprintClick() {

            }

            @Override
            public void onForgetClick() {
                List<Contact> contacts = DatabaseManager.getContactDao().loadAllContacts();
                if (contacts.size() > 0) {
                    startActivityForResult(new Intent(SecretActivity.this, SecretFindBackActivity.class),
                            REQUEST_CODE_FIND_BACK);
                } else {
                    passwordResetPending = true;
                    Intent intent = new Intent(SecretActivity.this, SecretResetActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_RESET_PASSWORD);
                }

            }
        }).showRemainingAttempts(3 - tempExt.pwdErrorCount);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SecretActivity.class));
    }

    @OnClick({R2.id.blockListSiv, R2.id.momentInvisibleSiv, R2.id.momentNotLookSiv, R2.id.secretSettingSiv, R2.id.answerSecretTv, R2.id.answerHindSecretTv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.blockListSiv) {
            RouteNavigator.openBlackList();
        } else if (id == R.id.momentInvisibleSiv) {
            RouteNavigator.openCommunityMaskList(2);
        } else if (id == R.id.momentNotLookSiv) {
            RouteNavigator.openCommunityMaskList(1);
        } else if (id == R.id.secretSettingSiv) {
            AnalyticsTracker.trackEvent(context, "Me_secretfriend");
            verifyPassword(MODE_SECRET_SETTING);
        } else if (id == R.id.answerSecretTv || id == R.id.answerHindSecretTv) {
            Locale locale = LocaleManager.getCurrentLocale();
            // The help page URL adds the locale as language-country, for example lang=en-US for
            // English (United States).
            RouteNavigator.openBrowserNoShare(ServerConfig.INSTANCE.getCurrentApiUrl()
                    + "/crony-new/?lang=" + locale.getLanguage() + "-" + locale.getCountry(),
                    getString(R.string.mine_secret_answer));
        }
    }

    /**
     * Runs on each verifiedLiveData event. It collects the user record for every contact. For
     * closing, these users are shown in a horizontal list inside a confirmation dialog whose
     * positive button logs in with the stored hash; for settings, the hash is passed to
     * SecretSettingActivity. In both cases the stored error count and freeze time are cleared.
     */
    public void handleVerifiedAction() {

        List<User> secretList = new ArrayList<>();
        List<Contact> contactList = DatabaseManager.getContactDao().loadAllContacts();
        for (Contact contact : contactList) {
            secretList.add(DatabaseManager.getUserRepository().findUser(contact.getUserId()));
        }

        if (pendingAction == MODE_CLOSE_SECRET) {
            View view = LayoutInflater.from(this).inflate(R.layout.mine_dialog_close_secret, null);
            RecyclerView secretRv = view.findViewById(R.id.secretList);
            secretRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            // With no contacts the list gets no adapter and stays empty.
            if (secretList.size() > 0) {
                secretRv.setAdapter(new UserListAdapter(secretList, 3.5f));
            }
            CommonDialog dialog = new CommonDialog(this);
            dialog.hideTitle()
                    .addContentView(view)
                    .setNegativeButtonText(R.string.base_cancel)
                    .setPositiveButtonTextAndListener(R.string.mine_close_secret, v -> viewModel.loginWithHash(viewModel.passwordHash)).show();

        } else if (pendingAction == MODE_SECRET_SETTING) {
            startActivity(new Intent(this, SecretSettingActivity.class).
                    putExtra("passwordHash", viewModel.passwordHash));
        }
        DatabaseManager.getAccountDao().updatePwdErrorInfo(0, 0L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RESET_PASSWORD) {
            String password = "";
            if (data != null) {
                password = data.getStringExtra("secretPassword");
            }
            // An empty or absent password counts as setup not done.
            boolean open = !TextUtils.isEmpty(password);
            // First-time setup from the switch: show the result, then either log in with the new
            // password or clear the view model's not-first flag.
            if (!passwordResetPending) {
                updateSecretUi(open);
                if (open) {
                    viewModel.loginWithPassword(password);
                } else {
                    viewModel.setNotFirst(false);
                }
            } else {
                // Reset after a forgotten password: clear the flag and change the password using
                // the hash held in passwordHash.
                passwordResetPending = false;
                if (open) {
                    viewModel.updatePassword(password, viewModel.passwordHash);
                }
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FIND_BACK) {
            // The find-back result supplies the hash for the later updatePassword call, and the
            // reset screen then opens with the pending flag set.
            viewModel.passwordHash = data != null ? data.getStringExtra("password_hash") : "";
            passwordResetPending = true;
            Intent intent = new Intent(this, SecretResetActivity.class);
            startActivityForResult(intent, REQUEST_CODE_RESET_PASSWORD);
        }
    }

    @Override
    public String getPageName() {
        return SecretActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created before initSettings, which attaches switch listeners that call the view model.
        viewModel = new ViewModelProvider(this).get(SecretViewModel.class);
        initSettings();
        // first says whether secret mode is on; when second is true, a prompt is shown that opens
        // the first main tab and closes this screen.
        viewModel.stateLiveData.observe(this, result -> {
            //是否开启密聊模式
            updateSecretUi(result.first);
            if (result.second) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.hideTitle().setContentRes(R.string.mine_tip_open_secret)
                        .setPositiveButtonTextAndListener(R.string.base_experience, view -> {
                            RouteNavigator.openMainTab(0);
                            finish();
                        }).show();
            }
        });
        viewModel.verifiedLiveData.observe(this, b -> handleVerifiedAction());
        // first is the error count and second the freeze time, and both are stored. Remaining
        // tries are 3 minus the errors: 2 errors leave 1, and 3 or more disable the dialog.
        // Verification only runs while secret mode is on, so after a failed check the switch is
        // set back on.
        viewModel.errorTimesLiveData.observe(this, pair -> {
            int accessCount = 3 - pair.first;
            if (verifyDialog != null) {
                if (accessCount > 0) {
                    verifyDialog.showRemainingAttempts(accessCount);
                } else {
                    verifyDialog.showPasswordDisabled();
                }
            }
            secretModeSiv.getSwitchButton().setChecked(true);
            DatabaseManager.getAccountDao().updatePwdErrorInfo(pair.first, pair.second);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_secret;
    }

    /**
     * Sends only the tapped setting: its key is filled in, the other two keys are empty strings,
     * and each key is followed by its value. Friend mode uses "2" for on and "1" for off, while
     * recommend and gift use "1" and "0". For example, checking the gift switch sends the gift key
     * with "1" and empty keys for the other two.
     */
    private void onSettingChanged(SettingItemView v, boolean isCheck) {
        int id = v.getId();
        boolean isRefuseReceiveMessage = id == R.id.refuseReceiveMessageSiv;
        boolean isRefuseRecommend = id == R.id.refuseRecommendSiv;
        boolean isRefuseReceiveGift = id == R.id.refuseReceiveGiftSiv;
        String isOpenIm = isCheck ? "2" : "1";
        String isOpenRecommend = isCheck ? "1" : "0";
        String isOpenGift = isCheck ? "1" : "0";

        LoadingDialog.show(this);
        // 更新成功后才切换开关状态
        AgencyRouter.startContactTaskWithCallback(data -> {
                    // revert() flips the switch without calling the listener again, which would send
                    // the opposite value back to the server.
                    if (data.getOutputData().getBoolean("worker_out_is_success", false)
                            && v.getSwitchButton().isChecked() != isCheck) {
                        v.getSwitchButton().revert();
                    }
                }, "update",
                "worker_param_update_user", "worker_param_err_toast",
                isRefuseReceiveMessage ? "worker_param_update_user_friend_mode" : "", isOpenIm,
                isRefuseRecommend ? "worker_param_update_user_mate_mode" : "", isOpenRecommend,
                isRefuseReceiveGift ? "worker_param_update_user_stranger_gift_mode" : "", isOpenGift);
    }
}
