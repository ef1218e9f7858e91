/*
 * Wraps a phone-number field, a code label, a clear button and a tappable code area, and inserts
 * spaces into the number while the user types. The field's TextWatcher first forwards each
 * callback to an optional outside watcher and shows the clear button only when there is text. It
 * then strips spaces, reinserts them by digit count and writes the result back with setText. That
 * setText re-enters onTextChanged, where isFormatting makes the second pass only place the cursor.
 */
package com.syralia.mine.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.mine.R;
import com.syralia.mine.R2;

public class MobileEditText2 extends FrameLayout {

    @BindView(R2.id.mine_mobile_edit)
    EditText mMobileEdit;
    @BindView(R2.id.mine_mobile_code)
    TextView mMobileCode;
    @BindView(R2.id.mine_mobile_delete)
    ImageButton mMobileDelete;
    @BindView(R2.id.mine_switch_mobile_code)
    LinearLayout mMobileCodeLayout;
    /**
     * Optional outside watcher; it also sees the callbacks caused by the view's own reformatting
     * setText.
     */
    private TextWatcher textWatcher;
    private OnClickListener codeClickListener;

    public MobileEditText2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MobileEditText2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MobileEditText2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.mine_mobile_input_text_2, this);
        // inflate with this as root returns this view, so the fields are bound by id lookup under
        // it.
        ButterKnife.bind(rootView);

        mMobileEdit.addTextChangedListener(new TextWatcher() {
            private int cursorPos = 0;
            private int gapOffset = 0;
            private boolean isRefreshText = false;
            // Set just before the formatting setText and cleared by the callback it triggers.
            private boolean isFormatting = false;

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

                if (charSequence.length() > 0) {
                    mMobileDelete.setVisibility(VISIBLE);
                    mMobileDelete.setClickable(true);
                } else {
                    mMobileDelete.setVisibility(INVISIBLE);
                    mMobileDelete.setClickable(false);
                }

                if (isRefreshText) {
                    isRefreshText = false;
                    return;
                }

                // 从头替换文本（如格式化后重新 setText）时只调整光标位置
                if (isFormatting) {
                    isFormatting = false;
                    // The new cursor is the old one plus the spaces gained before it, clamped to
                    // the new length.
                    int selection = cursorPos + gapOffset;
                    if (selection > charSequence.length()) {
                        selection = charSequence.length();
                    }
                    // 判断光标左边是否是"空格"
                    if (selection > 0 && charSequence.charAt(selection - 1) == ' ') {
                        selection = selection - 1;
                    }
                    // 光标位置处理
                    mMobileEdit.setSelection(selection);
                    return;
                }

                // *** 核心逻辑
                StringBuilder tempString = new StringBuilder(charSequence);
                // 判断光标前的空格数
                cursorPos = mMobileEdit.getSelectionStart();
                // cursorPos is read after the edit, and the spaces before it are counted in the
                // edited text.
                int tempCursorPosPrev = 0;
                for (int i = 0; i < cursorPos && i <= tempString.length() - 1; i++) {
                    if (tempString.charAt(i) == ' ') {
                        tempCursorPosPrev++;
                    }
                }

                String str = tempString.toString().replace(" ", "");
                StringBuilder stringBuilder_Gap = new StringBuilder(str);

                // 插入符号，产生格式化效果
                if (str.length() == 7 || str.length() == 8) {
                    stringBuilder_Gap.insert(2, " ");
                } else if (str.length() == 9) {
                    stringBuilder_Gap.insert(3, " ");
                } else if (str.length() == 10) {
                    stringBuilder_Gap.insert(2, " ");
                    stringBuilder_Gap.insert(7, " ");
                } else if (str.length() == 11) {
                    stringBuilder_Gap.insert(3, " ");
                    stringBuilder_Gap.insert(8, " ");
                } else if (str.length() == 12) {
                    stringBuilder_Gap.insert(2, " ");
                    stringBuilder_Gap.insert(8, " ");
                }

                // 重新计算添加空格的个数
                int tempCursorPosNext = 0;
                for (int i = 0; i < cursorPos && i <= stringBuilder_Gap.length() - 1; i++) {
                    if (stringBuilder_Gap.charAt(i) == ' ') {
                        tempCursorPosNext++;
                    }
                }
                // 计算间隙
                gapOffset = tempCursorPosNext - tempCursorPosPrev;

                String newStr = stringBuilder_Gap.toString();
                // Writing back only when the text changed ends the recursion, because the
                // re-entrant call sees isFormatting and returns.
                if (!newStr.equals(charSequence.toString())) {
                    isFormatting = true;
                    mMobileEdit.setText(newStr);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
            }
        });

        // setText(null) fires onTextChanged with empty text, which hides the clear button.
        mMobileDelete.setOnClickListener(view -> {
            mMobileEdit.setText(null);
        });

        // The listener is read at click time, so one set after construction still applies.
        mMobileCodeLayout.setOnClickListener(view -> {
            OnClickListener listener = codeClickListener;
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }

    /**
     * Returns the text with the formatting spaces included.
     */
    public String getMobile() {
        return mMobileEdit.getText().toString();
    }

    public String getMobileCode() {
        return mMobileCode.getText().toString();
    }

    public void setCodeOnClickListener(OnClickListener codeClickListener) {
        this.codeClickListener = codeClickListener;
    }

    public void setHintText(String hint) {
        mMobileEdit.setHint(hint);
    }

    public void setMobile(String mobile) {
        mMobileEdit.setText(mobile);
    }

    public void setMobileCode(String mobileCode) {
        mMobileCode.setText(mobileCode);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
