/*
 * Runs a two-step phone number change. First the user asks for a code sent to the current number
 * and submits it, which should yield an opcode through onOpcodeReceived. The screen then switches
 * to a new-number form, and that number, its code and the opcode are submitted together. The field
 * mode decides what both the countdown link and the submit button do. After repeated wrong codes a
 * CountdownTimer blocks submission while it runs. On success the new number is written to
 * preferences and to the stored account record.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.CountdownTimer;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.PhoneFormatUtil;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.components.CodeEditText;
import com.syralia.mine.components.MobileEditText2;
import com.syralia.mine.presenter.ChangePhonePresenter;
import com.syralia.router.navigation.RouteNavigator;

import javax.annotation.Nullable;

public class ChangePhoneActivity extends BaseActivity<ChangePhonePresenter> implements CountdownTimer.OnFinishListener {

    /**
     * Request code for the country picker; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int REQUEST_COUNTRY_CODE = 90;

    /**
     * Values of mode: 0 means the current number is being verified. Only onOpcodeReceived moves it
     * to 1.
     */
    public static final int MODE_VERIFY_OLD_PHONE = 0;
    public static final int MODE_BIND_NEW_PHONE = 1;
    @BindView(R2.id.mine_code_edit_text)
    CodeEditText mCodeEditText;
    @BindView(R2.id.mine_change_phone_title)
    TextView mTitleText;
    @BindView(R2.id.mine_show_phone_text)
    TextView mShowPhoneText;
    @BindView(R2.id.mine_phone_edit_text)
    MobileEditText2 mMobileEditText;
    @BindView(R2.id.mine_next_button)
    Button mCompileButton;
    /**
     * Starts in the verify step; the shown code never sets it back to MODE_VERIFY_OLD_PHONE.
     */
    private int mode = MODE_VERIFY_OLD_PHONE;
    private Account account;
    private String verifyCode;
    /**
     * Overwritten on each new-number code request and submit. onChangePhoneSuccess joins it to the
     * country code from the last submit, e.g. "+855" + "12345678".
     */
    private String mobileNumber;
    private String mobileCountryCode;
    /**
     * Raised only by onVerifyCodeWrong; the lockout starts once it passes 4.
     */
    private int wrongCodeCount = 0; //验证码错误次数
    /**
     * Despite its name this is the lockout timer, not the MVP presenter held in the base class's presenter field.
     */
    private CountdownTimer presenter;
    /**
     * Returned after the current number's code is accepted; submitNewPhone sends it with the
     * change request.
     */
    private String opcode;

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_change_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarHelper.init(this); //状态栏

        // Fills the base class field that every request path calls through super.presenter; the
        // field named presenter here is the timer assigned just below.
        super.presenter = new ChangePhonePresenter(this);
        initListeners();
        presenter = new CountdownTimer();
        presenter.setFinishListener(this);
    }

    @Override
    public String getPageName() {
        return ChangePhoneActivity.class.getSimpleName();
    }

    /**
     * 验证码发送成功
     */
    public void onCodeSent() {
        showToast(R.string.base_tip_login_vcode_send_success);
        // The code field's countdown starts only after the send is reported successful, not when
        // the link is tapped.
        mCodeEditText.startCountDown();
    }

    /**
     * 旧手机验证通过，切换到绑定新手机号
     */
    public void onOpcodeReceived(String opcode) {
        // The opcode is stored before the switch, so a later submitNewPhone can include it.
        // resetCountDown frees the send link for the new number.
        this.opcode = opcode;
        mode = MODE_BIND_NEW_PHONE;
        mCodeEditText.resetCountDown();
        switchToBindNewPhone();
    }

    /**
     * 成功修改手机号
     */
    public void onChangePhoneSuccess() {
        ToastUtils.showRes(R.string.mine_change_phone_success);
        // Order matters: the entry keyed by the old number is blanked while getNowUserMobilePhone
        // still returns the old number. The new full number is then mapped to the user id and
        // recorded as current.
        AppPreferences.getInstance().putStringValue(AppPreferences.getInstance().getNowUserMobilePhone(), "");
        AppPreferences.getInstance().putStringValue(mobileCountryCode + mobileNumber, AppPreferences.getInstance().getNowUserId());
        AppPreferences.getInstance().setNowUserMobilePhone(mobileCountryCode + mobileNumber);

        // The account is reloaded from the DAO rather than reusing the copy taken from
        // AccountState in initListeners.
        account = DatabaseManager.getAccountDao().getAccount();
        account.setMobile(mobileCountryCode + mobileNumber);
        // The ext JSON is parsed so that, for type 1, bindPhoneNumber also follows the new number;
        // it is serialized back before the update.
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt.type == 1) { //type为1时同时更新绑定手机号
            accountExt.bindPhoneNumber = mobileCountryCode + mobileNumber;
        }
        account.setExt(JsonUtils.toJson(accountExt));
        DatabaseManager.getAccountDao().updateAccount(account);
        finish();
    }


    private void initListeners() {

        mCodeEditText.setCountDownTextColor(R.color.base_blue_3bc3ff);

        // For ext type 1 the displayed number is bindPhoneNumber rather than the account's mobile.
        account = AccountState.getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt.type == 1) {
            //type为1时显示绑定手机号
            mShowPhoneText.setText(formatPhoneForShow(accountExt.bindPhoneNumber));
        } else {
            //显示原先手机号
            mShowPhoneText.setText(formatPhoneForShow(account.getMobile()));
        }

        // One listener serves both steps and reads mode at tap time, so after the switch the same
        // link requests a code for the typed new number.
        mCodeEditText.setCountDownTextClickListener(v -> {
            if (mode == MODE_VERIFY_OLD_PHONE) {
                requestVerifyOldPhoneCode(); //获取旧手机的验证码
            } else {
                requestBindPhoneCode(); //获取新手机号的验证码
            }
        });

        // The submit button stays disabled until the code field holds at least one character.
        mCompileButton.setClickable(false); //按钮不可点击
        mCodeEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code enables the button and swaps in the active background;
                // clearing the field reverts both.
                if (s.length() > 0) {
                    mCompileButton.setClickable(true);
                    mCompileButton.setBackgroundResource(R.drawable.mine_3cc2ff_radius_23); //按钮可点击
                } else {
                    mCompileButton.setClickable(false);
                    mCompileButton.setBackgroundResource(R.drawable.mine_dde6e9_radius_23); //按钮不可点击
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This watcher is replaced in switchToBindNewPhone by one that also toggles whether the
        // code field is editable.
        mMobileEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mCodeEditText.setCountDownTextColor(R.color.base_blue_3bc3ff);
                    mCodeEditText.setCountDownClick(true);
                } else {
                    mCodeEditText.setCountDownTextColor(R.color.base_text_999999);
                    mCodeEditText.setCountDownClick(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Lifts the submit button above the keyboard. The margin is 51dp while the keyboard is
        // shown and 10 raw pixels when it is hidden.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCompileButton.getLayoutParams();
                lp.bottomMargin = DensityUtil.dp2px(activity, 51f);
                mCompileButton.setLayoutParams(lp);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCompileButton.getLayoutParams();
                lp.bottomMargin = 10;
                mCompileButton.setLayoutParams(lp);
            }
        });

        // Tapping the country code opens the picker; the chosen code comes back through
        // onActivityResult.
        mMobileEditText.setCodeOnClickListener(v -> RouteNavigator.openSelCountry(this, REQUEST_COUNTRY_CODE));
    }

    /**
     * 点击确认按钮
     */
    @OnClick(R2.id.mine_next_button)
    public void clickCompileButton() {
        //输错次数过多，计时结束前不可提交
        if (presenter.isRunning()) {
            // While the lockout timer runs, every submit only shows the toast and clears the
            // entered code.
            showToast(R.string.login_error_code_many);
            mCodeEditText.clearCode();
            return;
        }
        //旧手机验证码
        if (mode == MODE_VERIFY_OLD_PHONE) {
            submitOldPhoneCode();
        }
        //绑定新手机
        if (mode == MODE_BIND_NEW_PHONE) {
            submitNewPhone();
        }
    }

    /**
     * 提交新手机号
     */
    private void submitNewPhone() {
        // Spaces are stripped from the number, e.g. "12 345 678" becomes "12345678".
        verifyCode = mCodeEditText.getCode();
        mobileCountryCode = mMobileEditText.getMobileCode();
        mobileNumber = mMobileEditText.getMobile().replace(" ", "");
        // For "+855" a leading 0 is dropped, e.g. "012345678" becomes "12345678". This matches
        // requestBindPhoneCode, so the number submitted is the one the code was requested for.
        if (mobileCountryCode.equals("+855") && mobileNumber.startsWith("0")) {
            mobileNumber = mobileNumber.substring(1, mobileNumber.length());
        }
        // If the number is empty after normalizing, only a warning is shown and nothing is sent.
        if (TextUtils.isEmpty(mobileNumber)) {
            showToast(R.string.mine_warn_phone);
            return;
        }
        // The region is derived from the country code so that libphonenumber can validate the
        // national number against that region's rules.
        String regionCode = getRegionCode(mobileCountryCode);
        if (isValidPhoneNumber(mobileNumber, regionCode)) {
            // The request body carries the opcode from step one, the entered code and the full
            // number with its country code.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("opcode", opcode);
            jsonObject.addProperty("verify_code", verifyCode);
            jsonObject.addProperty("mobile", mobileCountryCode + mobileNumber);
            super.presenter.changePhone(jsonObject.toString());
        } else {
            showToast(R.string.mine_phone_error);
        }
    }

    /**
     * 切换到绑定新手机号
     */
    private void switchToBindNewPhone() {
        // Stops any lockout timer still running from the first step so the new step can be
        // submitted.
        presenter.stop(); //重置计时器
        mTitleText.setText(R.string.mine_place_bind_new_phone);
        mShowPhoneText.setText(getString(R.string.mine_bind_new_phone_hint));
        mShowPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mShowPhoneText.getPaint().setFakeBoldText(false); //取消加粗
        // The new-number field appears only now. The code is cleared, and the button, code field
        // and send link stay locked until a number is typed.
        mMobileEditText.setVisibility(View.VISIBLE);
        mCodeEditText.setCode(""); //验证码置为空
        mCompileButton.setText(R.string.base_ok);
        mCodeEditText.setCountDownTextColor(R.color.base_text_999999);
        mCompileButton.setClickable(false); //按钮不可点击
        mCompileButton.setBackgroundResource(R.drawable.mine_dde6e9_radius_23);
        mCodeEditText.setEditStatus(false); //验证码框不可输入
        mCodeEditText.setCountDownClick(false); //获取手机号验证码不可点击
        // Replaces the initial mobile watcher: typing now also makes the code field editable, and
        // emptying the number locks it again.
        mMobileEditText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mCodeEditText.setCountDownTextColor(R.color.base_blue_3bc3ff);
                    mCodeEditText.setCountDownClick(true);
                    mCodeEditText.setEditStatus(true);
                } else {
                    mCodeEditText.setCountDownTextColor(R.color.base_text_999999);
                    mCodeEditText.setCountDownClick(false);
                    mCodeEditText.setEditStatus(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 验证手机号的号码格式
     */
    private boolean isValidPhoneNumber(String number, String regionCode) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumber;
        try {
            // The region is the default for numbers written without a leading "+". A
            // NumberParseException is printed and falls through to false.
            phoneNumber = phoneNumberUtil.parse(number, regionCode);
            return phoneNumberUtil.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据国家代码获取region编码
     */
    private String getRegionCode(String countryNumber) {
        // Strips "+" before parsing, e.g. "+855" gives 855 and its region code. A code that is not
        // numeric makes Integer.parseInt throw NumberFormatException. An unassigned code yields
        // libphonenumber's unknown-region value.
        if (countryNumber.contains("+")) {
            countryNumber = countryNumber.replace("+", "");
        }
        return PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryNumber));
    }

    /**
     * 发送手机验证码
     */
    private void requestBindPhoneCode() {
        mobileCountryCode = mMobileEditText.getMobileCode();
        mobileNumber = mMobileEditText.getMobile().replace(" ", "");
        if (mobileCountryCode.equals("+855") && mobileNumber.startsWith("0")) {
            mobileNumber = mobileNumber.substring(1, mobileNumber.length());
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            showToast(R.string.mine_warn_phone);
            return;
        }

        String regionCode = getRegionCode(mobileCountryCode);
        if (isValidPhoneNumber(mobileNumber, regionCode)) {
            //发验证码
            JsonObject jsonObject = new JsonObject();
            // Asks for a code for the typed new number under the binding_phone_number scene, after
            // the same normalizing and validation as submitNewPhone.
            jsonObject.addProperty("scene", "binding_phone_number");
            jsonObject.addProperty("mobile", mobileCountryCode + mobileNumber);
            super.presenter.verifyPhone(jsonObject.toString());
        } else {
            showToast(R.string.mine_phone_error);
        }
    }

    /**
     * 旧手机号验证码
     */
    private void submitOldPhoneCode() {
        // No number is sent; only the code typed for the current number and the scene are sent.
        verifyCode = mCodeEditText.getCode();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("verify_code", verifyCode);
        jsonObject.addProperty("scene", "binding_phone_number");
        super.presenter.queryOpcode(jsonObject.toString());
    }

    /**
     * 发送原先手机号验证码
     */
    private void requestVerifyOldPhoneCode() {
        // Requesting the current number's code sends only the verify_phone_number scene, without
        // any phone number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("scene", "verify_phone_number");
        super.presenter.verifyPhone(jsonObject.toString());
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePhoneActivity.class));
    }

    /**
     * 验证码错误
     * 错误超过4次后开始计时
     */
    public void onVerifyCodeWrong() {
        // Each wrong code clears the field. The count goes 1 to 4 without a lockout; the fifth and
        // every later wrong code call presenter.start().
        wrongCodeCount++;
        mCodeEditText.clearCode();
        if (wrongCodeCount > 4) {
            presenter.start();
        }
    }

    @Override
    public View[] getFilterViews() {
        // The submit button is the only view returned to the base class.
        return new View[]{mCompileButton};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results for REQUEST_COUNTRY_CODE are used; the picked country number
        // replaces both the stored code and the displayed one.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_COUNTRY_CODE) {
                mobileCountryCode = data.getStringExtra("countryNumber");
                mMobileEditText.setMobileCode(mobileCountryCode);
            }
        }
    }

    private String formatPhoneForShow(String originPhone) {
        return PhoneFormatUtil.formatPhoneWithCountryCode(originPhone);
    }

    /**
     * Nothing happens when the lockout ends; clickCompileButton works again because isRunning()
     * then returns false.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onDestroy() {
        // Both the code countdown and the lockout timer are stopped before the base class tears
        // down.
        mCodeEditText.resetCountDown();
        presenter.stop(); //销毁前释放
        super.onDestroy();
    }

    public void showOpcodeTimeoutDialog() {
        // Touching outside does not dismiss this dialog; only its positive button does.
        new CommonDialog(this)
                .setContentRes(R.string.mine_opcode_time_out)
                .setPositiveButtonText(R.string.mine_good_text)
                .setCanceledOnTouch(false)
                .show();
    }

    public void showCannotGetCodeDialog() {
        // The positive button gets a null listener, so tapping it runs no extra code.
        new CommonDialog(this)
                .setContentRes(R.string.mine_can_not_get_code)
                .setPositiveButtonTextAndListener(R.string.mine_good_text, null)
                .show();
    }
}
