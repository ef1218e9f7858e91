/*
 * Shows a centered password dialog that switches between an entry state and several lockout
 * notices, and reports the outcome through VerifyListener. Callers pick a state with a show
 * method, usually showRemainingAttempts, which maps a remaining-attempt count to a state. Each
 * show method calls show() first if needed, so onCreate has already inflated the layout and bound
 * the views before any field is used. All states share one layout: inputPasswordWrap and
 * errorTipWrap are toggled against each other, and child views are shown or hidden inside them.
 * Every button that calls the listener dismisses the dialog first.
 */
package com.syralia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;

/**
 * @title：本地校验的时候用这个
 **/
public class SecretVerifyDialog extends Dialog {

    /**
     * Receives the verify, fingerprint, forget and cancel events; may be null, and each call site
     * checks for that.
     */
    private VerifyListener listener;
    /**
     * Kept for inflating the layout, reading format strings and measuring the screen in onCreate.
     */
    private Context context;

    //输入密码 start
    @BindView(R2.id.title_input_pwd)
    TextView titleInputPwd;
    @BindView(R2.id.title_pwd_error)
    TextView titlePwdError;
    @BindView(R2.id.subtitle_error_count)
    TextView subtitleErrorCount;
    @BindView(R2.id.secretCode)
    SecretCodeView secretCode;
    @BindView(R2.id.forget_bt)
    TextView forgetBt;
    @BindView(R2.id.forget_left_bt)
    TextView forgetLeftBt;
    @BindView(R2.id.fingerprint_bt)
    TextView fingerprintBt;
    @BindView(R2.id.input_password_wrap)
    LinearLayout inputPasswordWrap;
    //输入密码 end

    //锁定提示 start
    @BindView(R2.id.title_error_count)
    TextView titleErrorCount;
    @BindView(R2.id.content_password_disable)
    TextView contentPasswordDisable;
    @BindView(R2.id.content_password_error_many)
    TextView contentPasswordErrorMany;
    @BindView(R2.id.know_bt)
    TextView knowBt;
    @BindView(R2.id.good_bt)
    TextView goodBt;
    //锁定提示 end

    @BindView(R2.id.error_tip_wrap)
    LinearLayout errorTipWrap;
    @BindView(R2.id.multi_verify)
    RelativeLayout multiVerify;

    public SecretVerifyDialog(@NonNull Context context) {
        // Starts cancelable, so the back key cancels and reaches the cancel listener set in
        // onCreate.
        super(context, R.style.Base_Dialog_Common);
        this.context = context;
        setCancelable(true);
    }

    /**
     * Returns this for chaining after the constructor; the handlers read the field at click time,
     * so it can be set before or after show.
     */
    public SecretVerifyDialog setListener(VerifyListener listener) {
        this.listener = listener;
        return this;
    }



    /**
     * 永久被锁
     */
    public void showPermanentlyDisabled() {
        // Turns off back-key cancel so goodBt is the only way out of this state; the constructor
        // is the only place here that sets it to true.
        setCancelable(false);
        // The first show() runs onCreate, which inflates the layout and binds the fields, so it
        // must come before any view is touched below.
        if (!isShowing()) {
            show();
        }
        inputPasswordWrap.setVisibility(View.GONE);
        errorTipWrap.setVisibility(View.VISIBLE);
        titleErrorCount.setVisibility(View.GONE);

        contentPasswordDisable.setVisibility(View.GONE);
        contentPasswordErrorMany.setVisibility(View.VISIBLE);
        knowBt.setVisibility(View.GONE);
        goodBt.setVisibility(View.VISIBLE);
        knowBt.setOnClickListener(v -> dismiss());
        contentPasswordErrorMany.setText(R.string.base_password_disable_forever);
        goodBt.setTextColor(ResourceUtils.getColor3(getContext(), R.color.base_colorAccent));
        // Only this button reports onCancel directly; dismiss() does not reach the cancel listener
        // set in onCreate.
        goodBt.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    /**
     * 还在在程序员爸爸那里进行的校验。
     */
    public void showLockedTip() {
        if (!isShowing()) {
            show();
        }
        // Uses the same error panel as the permanent lock, but shows knowBt, which only dismisses
        // and calls no listener; the message is whatever contentPasswordErrorMany already holds.
        inputPasswordWrap.setVisibility(View.GONE);
        errorTipWrap.setVisibility(View.VISIBLE);
        titleErrorCount.setVisibility(View.GONE);

        contentPasswordDisable.setVisibility(View.GONE);
        contentPasswordErrorMany.setVisibility(View.VISIBLE);
        knowBt.setVisibility(View.VISIBLE);
        goodBt.setVisibility(View.GONE);
        knowBt.setOnClickListener(v -> dismiss());
    }


    /**
     * Maps the count to a state: 3 or more shows the plain entry, 0 the daily lock and a negative
     * count the locked tip, so only 1 or 2 reach the error entry below. For example, count 2 shows
     * the error title with a subtitle formatted with 2.
     */
    public void showRemainingAttempts(int count){
        if (count >= 3) {
            showPasswordInput(false);
            return;
        }
        if (count == 0) {
            showPasswordDisabled();
            return;
        }

        if (count < 0) {
            // 还在 “保持” 程序员爸爸那校验呢
            showLockedTip();
            return;
        }

        if (!isShowing()) {
            show();
        }

        inputPasswordWrap.setVisibility(View.VISIBLE);
        errorTipWrap.setVisibility(View.GONE);
        // Swaps the normal title for the error title and hides multiVerify, leaving forgetBt as
        // the visible alternative.
        titleInputPwd.setVisibility(View.GONE);
        titlePwdError.setVisibility(View.VISIBLE);
        subtitleErrorCount.setVisibility(View.VISIBLE);
        secretCode.setVisibility(View.VISIBLE);
        forgetBt.setVisibility(View.VISIBLE);
        multiVerify.setVisibility(View.GONE);
        subtitleErrorCount.setText(String.format(context.getString(R.string.base_password_remind_count), count));
        // Wipes the previous wrong entry so the user retypes the whole code.
        secretCode.clearCode();
        KeyboardUtil.showKeyboardDelayed(secretCode.itemEt);
    }

    /**
     * isMult true hides forgetBt and shows multiVerify instead; unlike showRemainingAttempts, this
     * does not clear earlier input.
     */
    public void showPasswordInput(boolean isMult) {
        if (!isShowing()) {
            show();
        }
        inputPasswordWrap.setVisibility(View.VISIBLE);
        errorTipWrap.setVisibility(View.GONE);
        titleInputPwd.setVisibility(View.VISIBLE);
        titlePwdError.setVisibility(View.GONE);
        subtitleErrorCount.setVisibility(View.GONE);
        secretCode.setVisibility(View.VISIBLE);
        if (isMult) {
            forgetBt.setVisibility(View.GONE);
            multiVerify.setVisibility(View.VISIBLE);
        } else {
            forgetBt.setVisibility(View.VISIBLE);
            multiVerify.setVisibility(View.GONE);
        }
        KeyboardUtil.showKeyboardDelayed(secretCode.itemEt);
    }


    /**
     * 今天禁用完了，明儿再来吧
     */
    public void showPasswordDisabled() {
        if (!isShowing()) {
            show();
        }
        inputPasswordWrap.setVisibility(View.GONE);
        errorTipWrap.setVisibility(View.VISIBLE);
        titleErrorCount.setVisibility(View.VISIBLE);

        contentPasswordDisable.setVisibility(View.VISIBLE);
        contentPasswordErrorMany.setVisibility(View.GONE);
        knowBt.setVisibility(View.GONE);
        goodBt.setVisibility(View.VISIBLE);
        // Formats the same remaining-count string with 0 for the lock title.
        titleErrorCount.setText(String.format(context.getString(R.string.base_password_remind_count), 0));
        // Here goodBt only dismisses and does not call onCancel, unlike in
        // showPermanentlyDisabled.
        goodBt.setOnClickListener(v -> dismiss());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which looks the views up in the
        // window's decor view.
        setContentView(LayoutInflater.from(context).inflate(R.layout.base_dialog_secret_verify, null));
        ButterKnife.bind(this);

        // Only a cancel (back or an outside tap) reports onCancel here; the dismiss() before
        // verify, forget and fingerprint does not.
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        // This replaces the click listener that ButterKnife.bind attached for onForgetBtClicked,
        // because a view keeps a single click listener.
        forgetBt.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onForgetClick();
            }
        });

        // Both forget buttons report the same onForgetClick event.
        forgetLeftBt.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onForgetClick();
            }
        });

        fingerprintBt.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFingerprintClick();
            }
        });

        // A full entry closes the dialog and passes the dialog and the typed string to onVerified,
        // so the caller can check the code and show the dialog again in another state.
        secretCode.setInputListener(new SecretCodeView.InputListener() {
            @Override
            public void onComplete(String content) {
                dismiss();
                if (listener != null) {
                    listener.onVerified(SecretVerifyDialog.this, content);
                }
            }

            @Override
            public void onClear() {

            }
            @Override
            public void hasContent() {
            }
        });

        // Sizing runs after binding; if there is no window, the style's size is kept.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Takes 60dp off the screen width for margins: on a 1080px-wide screen where 60dp is
        // 180px, the dialog is 900px wide, 90px from each edge.
        attributes.width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 60.0F);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(attributes);
    }

    /**
     * The generated binding routes forget_bt clicks here, but onCreate replaces that listener.
     */
    @OnClick(R2.id.forget_bt)
    public void onForgetBtClicked() {
    }
    /**
     * The binding routes know_bt and good_bt here; the show methods that display those buttons set
     * their own listeners in its place.
     */
    @OnClick({R2.id.know_bt, R2.id.good_bt})
    public void onCancelClicked(View view) {
    }

    /**
     * Callbacks arrive after the dialog is dismissed; onCancel comes from a back-key cancel or
     * from goodBt in the permanent lock state.
     */
    public interface VerifyListener {
        //密码验证通过时
        void onVerified(SecretVerifyDialog dialog, String password);

        //点击指纹验证时
        void onFingerprintClick();

        //忘记密码时
        void onForgetClick();

        //点击关闭时
        void onCancel();
    }
}
