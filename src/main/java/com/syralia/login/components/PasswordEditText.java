/*
 * Password input inflated from a layout: the field, a show/hide toggle, a clear button and a
 * label. A watcher forwards each change to an optional outside watcher and shows the toggle and
 * clear button only while there is text. Emptying the field removes both buttons and masks the
 * text again. The toggle, resetPasswordVisibility and setShowPwdIcon share passwordVisible and the
 * two icon ids. An id of 0 means the built-in drawable is used.
 */
package com.syralia.login.components;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.login.R;
import com.syralia.login.R2;

public class PasswordEditText extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in initView. All four ids must exist in
     * login_password_input_text.
     */
    @BindView(R2.id.login_password_edit)
    EditText mPasswordEditText;
    @BindView(R2.id.login_password_see_status)
    ImageButton mStatusButton;
    @BindView(R2.id.login_password_delete)
    ImageButton mPasswordDelete;
    @BindView(R2.id.login_password_label)
    TextView mLabelText;
    /**
     * Read on each change, so it can be set later. Null means no forwarding.
     */
    private TextWatcher textWatcher;

    /**
     * True while the text shows plainly. It starts false, matching a masked field.
     */
    private boolean passwordVisible = false;

    /**
     * Custom toggle icons. While they are 0, the masked state uses icon_hind_pwd and the plain
     * state uses icon_show_pwd.
     */
    private int showIconRes;
    private int hideIconRes;

    public PasswordEditText(Context context) {
        super(context);
        initView(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = FrameLayout.inflate(context, R.layout.login_password_input_text, this);
        ButterKnife.bind(view);

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != textWatcher) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (null != textWatcher) {
                    textWatcher.onTextChanged(s, start, before, count);
                }

                if (s.length() > 0) {
                    mStatusButton.setVisibility(VISIBLE);
                    mPasswordDelete.setVisibility(VISIBLE);
                } else {
                    // GONE frees the buttons' space, unlike INVISIBLE. The reset makes text typed
                    // after emptying start masked.
                    mStatusButton.setVisibility(GONE);
                    mPasswordDelete.setVisibility(GONE);
                    resetPasswordVisibility();
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (null != textWatcher) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });

        mStatusButton.setOnClickListener(v -> {
            if (passwordVisible) {
                passwordVisible = false;
                // Switching to masked shows showIconRes, or the default icon when none was set.
                mStatusButton.setImageResource(showIconRes == 0 ? R.drawable.icon_hind_pwd : showIconRes);
                mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordVisible = true;
                // HideReturnsTransformationMethod shows the characters as typed.
                mStatusButton.setImageResource(hideIconRes == 0 ? R.drawable.icon_show_pwd : hideIconRes);
                mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());//设置光标在最后一位
        });


        mPasswordDelete.setOnClickListener(v -> {
            // setText(null) already reaches the watcher's empty branch, which resets too. The
            // explicit call repeats that reset.
            mPasswordEditText.setText(null);
            resetPasswordVisibility();
        });
    }

    public void hideLabel() {
        mLabelText.setVisibility(GONE);
    }

    /**
     * Callers can use it to mask the text again. The watcher also runs it whenever the text
     * becomes empty.
     */
    public void resetPasswordVisibility() {
        passwordVisible = false;
        mStatusButton.setImageResource(showIconRes == 0 ? R.drawable.icon_hind_pwd : showIconRes);
        mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Returns the real text whether it is masked or not.
     */
    public String getPassword() {
        return mPasswordEditText.getText().toString();
    }


    /**
     * Changes only the clear button's image.
     */
    public void setDeleteIcono(int resId){
        mPasswordDelete.setImageResource(resId);
    }

    public void setEditStatus(boolean enable) {
        mPasswordEditText.setEnabled(enable);
    }

    public void setHintText(int resId) {
        mPasswordEditText.setHint(resId);
    }
    public void setHintText(String text) {
        mPasswordEditText.setHint(text);
    }

    /**
     * Takes a color resource id, not a color value. It is resolved through getResources().
     */
    public void setHintTextColor(int colorId) {
        mPasswordEditText.setHintTextColor(getResources().getColor(colorId));
    }

    /**
     * Shows showResId at once. Later toggles and resets use both ids.
     */
    public void setShowPwdIcon(int showResId, int hideResId) {
        this.showIconRes = showResId;
        this.hideIconRes = hideResId;
        mStatusButton.setImageResource(showResId);
    }

    /**
     * Also expects a color resource id, resolved the same way as the hint color.
     */
    public void setTextColor(int textColor) {
        mPasswordEditText.setTextColor(getResources().getColor(textColor));
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
