/*
 * Wraps a password field with a show/hide toggle and a clear button, both visible only while the
 * field has text. passwordVisible tracks which transformation method showPassword or hidePassword
 * last set, and each of them also swaps the toggle icon, falling back to built-in drawables when
 * no custom icon is given. Any change that empties the field switches to visible text, and the
 * clear button then reapplies the default set through setDefaultPwdStatus. An optional outside
 * TextWatcher gets each callback before this view reacts.
 */
package com.syralia.mine.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.mine.R;
import com.syralia.mine.R2;

public class PasswordEditText extends FrameLayout {

    @BindView(R2.id.mine_password_edit)
    EditText mPasswordEditText;
    @BindView(R2.id.mine_password_see_status)
    ImageButton mStatusButton;
    @BindView(R2.id.mine_password_delete)
    ImageButton mPasswordDelete;
    private boolean passwordVisible = false;
    /**
     * Default restored by the clear button; false unless setDefaultPwdStatus is called.
     */
    private boolean defaultPwdVisible = false;
    /**
     * 0 means the built-in icon; showIconRes is shown while the password is hidden, hideIconRes
     * while it is visible.
     */
    private int showIconRes;
    private int hideIconRes;

    private TextWatcher textWatcher;

    public PasswordEditText(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PasswordEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.mine_password_input_text, this);
        ButterKnife.bind(rootView);

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(charSequence, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(charSequence, start, before, count);
                }

                // Button visibility follows emptiness on every change, including programmatic
                // setText.
                if (charSequence.length() > 0) {
                    mStatusButton.setVisibility(VISIBLE);
                    mPasswordDelete.setVisibility(VISIBLE);
                } else {
                    mStatusButton.setVisibility(GONE);
                    mPasswordDelete.setVisibility(GONE);
                    // An empty field always reverts to visible text, whatever the default.
                    showPassword();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
            }
        });

        // Toggles based on passwordVisible, not on the field's current transformation method.
        mStatusButton.setOnClickListener(v -> {
            if (passwordVisible) {
                hidePassword();
            } else {
                showPassword();
            }
            mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length()); // 光标移到末尾
        });

        mPasswordDelete.setOnClickListener(v -> {
            mPasswordEditText.setText(null);
            // Runs after setText has already shown the password through onTextChanged, so the
            // stored default wins.
            setDefaultPwdStatus(defaultPwdVisible);
        });
    }

    public void hidePassword() {
        passwordVisible = false;
        mStatusButton.setImageResource(showIconRes == 0 ? R.drawable.mine_icon_hind_pwd : showIconRes);
        mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void showPassword() {
        passwordVisible = true;
        mStatusButton.setImageResource(hideIconRes == 0 ? R.drawable.mine_icon_show_pwd : hideIconRes);
        mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public String getPassword() {
        return mPasswordEditText.getText().toString();
    }

    /**
     * 设置密码默认是否显示，清空密码后会恢复为此状态
     *
     * @param isShow 是否显示密码
     */
    public void setDefaultPwdStatus(boolean isShow) {
        defaultPwdVisible = isShow;
        if (isShow) {
            showPassword();
        } else {
            hidePassword();
        }
    }

    public void setDeleteIcono(int resId) {
        mPasswordDelete.setImageResource(resId);
    }

    public void setEditStatus(boolean status) {
        mPasswordEditText.setEnabled(status);
    }

    public void setHintText(@StringRes int resId) {
        mPasswordEditText.setHint(resId);
    }

    public void setHintText(String hintText) {
        mPasswordEditText.setHint(hintText);
    }

    public void setHintTextColor(@ColorRes int colorRes) {
        // Resolves the colour resource id to a colour value before applying it.
        mPasswordEditText.setHintTextColor(getResources().getColor(colorRes));
    }

    /**
     * Shows showRes immediately whatever the current state; a 0 argument uses the built-in icon
     * only from the next show or hide call.
     */
    public void setShowPwdIcon(int showRes, int hideRes) {
        showIconRes = showRes;
        hideIconRes = hideRes;
        mStatusButton.setImageResource(showIconRes);
    }

    public void setTextColor(@ColorRes int colorRes) {
        mPasswordEditText.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Only one outside watcher is kept; setting another replaces it.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
