/*
 * Asks for a new secret code twice through an on-screen keypad and returns it to the caller.
 * Keypad taps feed SecretCodeView, and its listener moves the step counter. The step indexes three
 * parallel resource arrays for the icon, tip and hint shown. A matching second entry finishes with
 * the code under "secretPassword", and back returns an empty string instead.
 */
package com.syralia.mine.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.SecretCodeView;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.presenter.SecretResetPresenter;

public class SecretResetActivity extends BaseActivity<SecretResetPresenter> {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.tip_1)
    ImageView tip1;
    @BindView(R2.id.tip_2)
    TextView tip2;
    @BindView(R2.id.secretCode)
    SecretCodeView secretCode;
    @BindView(R2.id.tip_3)
    TextView tip3;

    //0.等待输入
    //1.已有输入
    //2.再次输入确认
    //3.两次输入不一致
    //4.设置成功
    private int step = 0;

    /**
     * iconResIds, tipResIds and hintResIds each hold five entries indexed by step 0 to 4, so
     * adding a step needs an entry in all three.
     */
    private int[] iconResIds;

    {
        iconResIds = new int[]{
                R.drawable.mine_pwd_verify_attention,
                R.drawable.mine_pwd_verify_leak,
                R.drawable.mine_pwd_verify_leak,
                R.drawable.mine_pwd_verify_fail,
                R.drawable.mine_pwd_verify_success
        };
    }

    private int[] tipResIds;

    {
        tipResIds = new int[]{
                R.string.mine_tip_c_attention,
                R.string.mine_tip_c_leak,
                R.string.mine_tip_c_leak,
                R.string.mine_tip_c_failed,
                R.string.mine_tip_c_success
        };
    }

    private int[] hintResIds;

    {
        hintResIds = new int[]{
                R.string.mine_input_four_password,
                R.string.mine_input_four_password,
                R.string.mine_input_password_confirm,
                R.string.mine_input_password_different,
                R.string.mine_input_password_success,
        };
    }

    private String firstPassword;
    private String secondPassword;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_secret_reset;
    }

    @OnClick({R2.id.num1, R2.id.num2, R2.id.num3,
            R2.id.num4, R2.id.num5, R2.id.num6,
            R2.id.num7, R2.id.num8, R2.id.num9,
            R2.id.num0, R2.id.numdel})
    public void OnClickNum(View v) {
        // Digit keys are TextViews whose label is pushed into the code field; the delete key is an
        // ImageView and removes the last character, so the layout must keep those view types.
        if (v instanceof TextView) {
            String l = ((TextView) v).getText().toString();
            secretCode.itemEt.setText(l);
        } else if (v instanceof ImageView) {
            secretCode.deleteLast();
        }

    }

    private void finishWithPassword(String password) {
        Intent intent = new Intent();
        intent.putExtra("secretPassword", password);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showStep(int i) {
        // Any step outside 0 to 4 throws ArrayIndexOutOfBoundsException on the array lookups
        // below.
        step = i;
        tip1.setImageResource(iconResIds[step]);
        tip2.setText(tipResIds[step]);
        tip3.setText(hintResIds[step]);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbarView.setLeftClickListener(view -> onBackPressed());
        secretCode.setInputListener(new SecretCodeView.InputListener() {
            @Override
            public void onComplete(String password) {

                // Steps 0 and 1 both mean the first entry; once it is complete, the field is
                // cleared for the confirmation.
                if (step < 2) {
                    firstPassword = password;
                    showStep(2);

                    secretCode.clearCode();
                } else {
                    //step 2
                    secondPassword = password;
                    // After a mismatch, step stays at 3, so the next full entry is checked against
                    // the same first password again. For example, 1234 then 1243 gives step 3, and
                    // entering 1234 next reaches step 4 and finishes.
                    if (!firstPassword.equals(secondPassword)) {
                        showStep(3);

                        secretCode.clearCode();
                    } else {
                        showStep(4);
                        finishWithPassword(secondPassword);
                    }
                }
            }

            @Override
            public void onClear() {
                // Only the change from 1 to 0 reacts to clearing; at steps 2 and 3 the
                // confirmation text stays.
                if (step == 1) {
                    showStep(0);
                }
            }

            @Override
            public void hasContent() {
                // Only step 0 moves to 1, so the hint changes on the first character of the first
                // entry.
                if (step == 0) {
                    showStep(1);
                }
            }
        });
        // The field takes neither taps nor focus, so input comes only through the keypad buttons.
        secretCode.itemEt.setClickable(false);
        secretCode.itemEt.setFocusable(false);
    }

    @Override
    public void onBackPressed() {
        // super is not called; the activity finishes with RESULT_OK and an empty "secretPassword",
        // so callers see an empty string rather than RESULT_CANCELED.
        finishWithPassword("");
    }
}
