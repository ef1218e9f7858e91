/*
 * Collects a six-character code through an EditText with a hidden cursor and shows each character
 * in its own box. Every text change is moved from the EditText into inputBuffer and the field is
 * emptied, so the buffer, not the field, holds the code. The boxes are refilled from the buffer,
 * and the listener hears onComplete when it reaches six characters. The delete key removes the
 * last character through deleteLast, and clearCode empties everything. Box backgrounds come from
 * setTextViewBackground, or from built-in drawables when those ids are 0.
 */
package com.syralia.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralia.base.R;
import com.syralia.lib.ringtone.audio.VibratorHelper;

/**
 * 安全码组件
 *
 */
public class SecurityCodeView extends RelativeLayout {

    /**
     * Optional; checked for null before each callback.
     */
    private InputCompleteListener listener;
    // 盛放输入内容
    private StringBuffer inputBuffer = new StringBuffer();

    /**
     * Set to the buffer length after each entry; deleteLast removes the character at codeLength -
     * 1.
     */
    private int codeLength = 6;
    /**
     * Copy of inputBuffer's text, returned by getEditContent.
     */
    private String editContent = "";
    // textView的文字颜色
    private int textColor = 0;
    /**
     * Drawable resource ids; 0 selects the built-in grey or blue drawable.
     */
    private int emptyBackground = 0;
    private int filledBackground = 0;

    /**
     * Six boxes, matching the six item_code ids in the layout and the six-character limit.
     */
    private TextView[] codeViews = new TextView[6];

    private EditText inputEditText;

    private VibratorHelper delayTimer;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.base_view_security_code, this);

        this.inputEditText = (EditText) findViewById(R.id.item_edittext);
        this.codeViews[0] = (TextView) findViewById(R.id.item_code_iv1);
        this.codeViews[1] = (TextView) findViewById(R.id.item_code_iv2);
        this.codeViews[2] = (TextView) findViewById(R.id.item_code_iv3);
        this.codeViews[3] = (TextView) findViewById(R.id.item_code_iv4);
        this.codeViews[4] = (TextView) findViewById(R.id.item_code_iv5);
        this.codeViews[5] = (TextView) findViewById(R.id.item_code_iv6);

        inputEditText.setCursorVisible(false);

        setupListeners();
        // Used only by setDelay.
        delayTimer = new VibratorHelper(context);
    }

    private void setupListeners() {
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field below fires this watcher again with empty text; this return
                // ends that second pass.
                if (s.toString().equals("")) return;
                // With six characters already held, new input is discarded and the field is
                // emptied.
                if (inputBuffer.length() > 5) {
                    // stop
                    inputEditText.setText("");
                    return;
                } else {
                    // 如果最新输入的字符后，输入框里面的字符数小于6，则使输入框的字符数等于输入框原字符+新输入的字符
                    inputBuffer.append(s);
                    inputEditText.setText("");
                }

                // 删除多余的输入（一次性输入多个字符）
                if (inputBuffer.length() > 6)
                    inputBuffer = new StringBuffer(inputBuffer.substring(0, 6));
                // The buffer now holds at most six characters: with four held and "123" pasted, it
                // reached seven and was cut to the first six.
                codeLength = inputBuffer.length();
                editContent = inputBuffer.toString();
                // 输满6位时通知
                if (inputBuffer.length() == 6 && listener != null) {
                    // onComplete carries no value; the receiver reads the code through
                    // getEditContent.
                    listener.onComplete();
                }
                // Only boxes 0 to length - 1 are repainted here; emptied boxes are reset by
                // deleteLast and clearCode.
                for (int i = 0; i < inputBuffer.length(); i++) {
                    codeViews[i].setText(String.valueOf(editContent.charAt(i)));
                    if (filledBackground != 0) {
                        codeViews[i].setBackgroundResource(filledBackground);
                    } else {
                        codeViews[i].setBackgroundResource(R.drawable.base_bg_fff_5dc7fe);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        inputEditText.setOnKeyListener((v, keyCode, event) -> {
            //改键盘被点击一直触发的问题，判断避免键盘按下的快速点击触发多次按键
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (deleteLast()) {
                }
                return true;
            }
            return false;
        });
    }

    public String getEditContent() {
        return editContent;
    }

    public void clearCode() {
        // Resets the buffer and its copy, then paints all six boxes empty.
        inputBuffer.delete(0, inputBuffer.length());
        editContent = inputBuffer.toString();
        for (int i = 0; i < codeViews.length; i++) {
            codeViews[i].setText("");
            if (emptyBackground != 0) {
                codeViews[i].setBackgroundResource(emptyBackground);
            } else {
                codeViews[i].setBackgroundResource(R.drawable.base_bg_fff_cdcdcd);
            }
        }

    }

    public boolean deleteLast() {
        // When codeLength is 0, nothing is removed; codeLength is set to 6 and true is returned.
        if (codeLength == 0) {
            codeLength = 6;
            return true;
        } else if (inputBuffer.length() > 0) {
            // With "1234" held, index 3 is removed, codeLength becomes 3 and box 3 is emptied,
            // since the new length is that box's index.
            inputBuffer.delete(codeLength - 1, codeLength);
            codeLength--;
            editContent = inputBuffer.toString();
            codeViews[inputBuffer.length()].setText("");
            if (emptyBackground != 0) {
                codeViews[inputBuffer.length()].setBackgroundResource(emptyBackground);
            } else {
                codeViews[inputBuffer.length()].setBackgroundResource(R.drawable.base_bg_fff_cdcdcd);
            }
            if (listener != null) {
                // Passes true on each deletion.
                listener.onDelete(true);
            }
        }
        return false;
    }

    public void setDelay(long delay) {
        // Forwards the value to VibratorHelper.vibrate.
        delayTimer.vibrate(delay);
    }

    public void showKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus comes first because the input method attaches to the focused view.
            inputEditText.requestFocus();
            imm.showSoftInput(inputEditText, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public interface InputCompleteListener {
        // 输入完成监听
        void onComplete();

        /**
         * 输入监听
         */
        void onDelete(boolean hasContent);
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.listener = inputCompleteListener;
    }

    /**
     * 设置调节的框的字体颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        for (TextView textView : codeViews) {
            // textColor is treated as a color resource id and resolved through the view's
            // resources.
            textView.setTextColor(getResources().getColor(this.textColor));
        }
    }

    /**
     * Paints every box with the empty drawable now; the filled drawable is applied as characters
     * arrive in afterTextChanged.
     */
    public void setTextViewBackground(int emptyBackground, int filledBackground) {
        this.emptyBackground = emptyBackground;
        this.filledBackground = filledBackground;
        for (TextView textView : codeViews) {
            textView.setBackgroundResource(this.emptyBackground);
        }
    }

}
