/*
 * Phone-number input inflated from login_mobile_input_text_2: an edit field, a clear button and a
 * tappable area with a code label. Callers can also set the number. One inner watcher forwards
 * each change to an optional outside watcher, shows or hides the clear button, and regroups the
 * digits with spaces. Its setText calls back into onTextChanged, and the watcher's fields carry
 * the cursor data between the two calls. The number and the code label are read and written
 * through plain getters and setters.
 */
package com.syralia.login.components;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.login.R;
import com.syralia.login.R2;

public class MobileEditText2 extends FrameLayout {

    /**
     * ButterKnife.bind in initView fills these fields. Each id must exist in the inflated layout
     * with a matching type.
     */
    @BindView(R2.id.login_mobile_edit)
    EditText mMobileEdit;
    @BindView(R2.id.login_mobile_code)
    TextView mMobileCode;
    @BindView(R2.id.login_mobile_delete)
    ImageButton mMobileDelete;
    @BindView(R2.id.login_switch_mobile_code)
    LinearLayout mMobileCodeLayout;

    /**
     * Read when an event happens, so they can be set or replaced after construction. Null means no
     * forwarding.
     */
    private View.OnClickListener codeClickListener;
    private TextWatcher textWatcher;

    public MobileEditText2(Context context) {
        super(context);
        initView(context);
    }

    public MobileEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MobileEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this as the root, the layout is attached to the component and the component is
        // returned. bind then looks up views under it.
        View view = FrameLayout.inflate(context, R.layout.login_mobile_input_text_2, this);
        ButterKnife.bind(view);

        mMobileEdit.addTextChangedListener(new TextWatcher() {


            // Cursor index taken from the text as typed. The nested call caused by setText uses it
            // again.
            private int selectionStart = 0;

            //记录格式化前后光标之前空格数量的变化
            private int spaceCount = 0;

            //为true时跳过一次格式化
            private boolean ignoreNextChange = false;
            // Set right before setText. The re-entrant onTextChanged then only moves the cursor
            // and does not reformat.
            private boolean isFormatting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != textWatcher) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The outside watcher also receives the nested change from formatting, so one
                // keystroke can reach it twice.
                if (null != textWatcher) {
                    textWatcher.onTextChanged(s, start, before, count);
                }

                // When the field is empty the clear button keeps its space (INVISIBLE) and ignores
                // clicks.
                if (s.length() > 0) {
                    mMobileDelete.setVisibility(VISIBLE);
                    mMobileDelete.setClickable(true);
                } else {
                    mMobileDelete.setVisibility(INVISIBLE);
                    mMobileDelete.setClickable(false);
                }

                if (ignoreNextChange) {
                    ignoreNextChange = false;
                    return;
                }
                // The echo of setText below only moves the cursor.
                if (isFormatting) {
                    isFormatting = false;

                    // Example: a seventh digit typed after "138123" gives selectionStart 7 and
                    // spaceCount 1. The cursor lands at 8, the end of "13 81234". The value is
                    // capped at the text length and stepped back one place when it would sit right
                    // after a space.
                    int futurePosition = selectionStart + spaceCount;
                    if (futurePosition > s.length()) {
                        futurePosition = s.length();
                    }

                    if (futurePosition > 0) {
                        if (s.charAt(futurePosition - 1) == ' ') {
                            futurePosition--;
                        }
                    }
                    mMobileEdit.setSelection(futurePosition);
                } else {
                    //获取输入框内容
                    StringBuilder inputText = new StringBuilder(s);
                    //获取当前光标位置
                    selectionStart = mMobileEdit.getSelectionStart();

                    //计算空格数量
                    int beforeSpaceCount = 0;
                    // Reads the cursor and counts the spaces before it in the typed text. The
                    // bounds check covers a cursor index past the end.
                    for (int charIndex = 0; charIndex < selectionStart; charIndex++) {
                        if (charIndex <= inputText.length() - 1 && inputText.charAt(charIndex) == ' ') {
                            beforeSpaceCount++;
                        }
                    }

                    //删除英文空格后的内容
                    String delSpaceText = inputText.toString().replace(" ", "");

                    // All ASCII spaces are removed before regrouping. At any length other than 7
                    // to 12 no spaces are put back.
                    inputText = new StringBuilder(delSpaceText);
                    // 判断当前字符串的长度，7-12进行处理
                    if (inputText.length() == 7) {
                        // Digit count chooses the groups: 7 gives 2+5, 8 gives 2+6, 9 gives 3+6,
                        // 10 gives 2+4+4, 11 gives 3+4+4, 12 gives 2+5+5. The second index
                        // includes the first space. For example, "0123456789" becomes "01
                        // 23456789" and then "01 2345 6789".
                        inputText.insert(2, " ");
                    } else if (inputText.length() == 8) {
                        inputText.insert(2, " ");
                    } else if (inputText.length() == 9) {
                        inputText.insert(3, " ");
                    } else if (inputText.length() == 10) {
                        inputText.insert(2, " ");
                        inputText.insert(7, " ");
                    } else if (inputText.length() == 11) {
                        inputText.insert(3, " ");
                        inputText.insert(8, " ");
                    } else if (inputText.length() == 12) {
                        inputText.insert(2, " ");
                        inputText.insert(8, " ");
                    }

                    //计算之后的空格数量
                    int afterSpaceCount = 0;
                    // Counts spaces in the new text up to the old cursor. Subtracting the first
                    // count gives spaceCount, which is negative when spaces before the cursor
                    // disappeared.
                    for (int charIndex = 0; charIndex < selectionStart; charIndex++) {
                        if (charIndex <= inputText.length() - 1 && inputText.charAt(charIndex) == ' ') {
                            afterSpaceCount++;
                        }
                    }

                    //记录添加空格之后的数量+或者-
                    spaceCount = afterSpaceCount - beforeSpaceCount;

                    // Writes back only when the text changed, so text that is already grouped
                    // causes no nested callback.
                    if (!inputText.toString().equals(s.toString())) {
                        isFormatting = true;
                        mMobileEdit.setText(inputText.toString());
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (null != textWatcher) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });

        // Clearing with null runs the watcher, which hides this button again.
        mMobileDelete.setOnClickListener(v -> mMobileEdit.setText(null));

        mMobileCodeLayout.setOnClickListener(v->{
            if (null != codeClickListener){
                codeClickListener.onClick(v);
            }
        });
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Returns the displayed text, spaces included.
     */
    public String getMobile() {
        return mMobileEdit.getText().toString();
    }

    /**
     * Passes through the same watcher, so an 11-digit string shows as 3+4+4 and the outside
     * watcher is notified.
     */
    public void setMobile(String mobile){
        mMobileEdit.setText(mobile);
    }

    public String getMobileCode(){
        return mMobileCode.getText().toString();
    }

    public void setMobileCode(String mobileCode){
        mMobileCode.setText(mobileCode);
    }

    public void setCodeOnClickListener(OnClickListener codeClickListener) {
        this.codeClickListener = codeClickListener;
    }
}
