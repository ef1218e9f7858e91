/*
 * A masked code entry. An EditText with a hidden cursor collects keystrokes, and a row of
 * itemCount slots (4) shows them. Each change is moved into codeBuffer and the field is emptied,
 * so the buffer, not the EditText, holds the code. The newest slot shows its character for one
 * second and then turns to "*". The delete key goes through deleteLast, which removes the last
 * character and resets its slot. InputListener hears about a complete code (200 ms later), partial
 * content, or clearing.
 */
package com.syralia.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.comp.base.ui.DensityUtil;

/**
 * Class describe：圆点输入框View
 */
public class SecretCodeView extends RelativeLayout {

    @BindView(R2.id.item_wrap)
    LinearLayout itemWrap;
    @BindView(R2.id.item_et)
    public EditText itemEt;

    /**
     * item 个数
     */
    private int itemCount = 4;
    private int itemColor;

    /**
     * 输入的验证码
     */
    private String code;

    /**
     * Holds the characters entered so far. Appends are capped so its length never exceeds
     * itemCount.
     */
    private StringBuffer codeBuffer = new StringBuffer();

    /**
     * 已经填充数量
     */
    private int filledCount;

    public SecretCodeView(Context context) {
        this(context, null);
    }

    public SecretCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecretCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_SecretCodeView);
        itemColor = typedArray.getColor(R.styleable.base_SecretCodeView_base_secret_color, Color.WHITE);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.base_view_secret_code, this);
        ButterKnife.bind(this);
        initItems(itemCount);
    }

    private void initItems(int itemCount) {
        // Slots are added only when the row is empty. All slots share one params object with a
        // 10dp start margin. Each slot's layout must have a RelativeLayout root with the text at
        // child 0 and the underline at child 1, since the casts below depend on it.
        if (itemWrap.getChildCount() == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DensityUtil.dp2px(getContext(), 10.0F));
            for (int i = 0; i < itemCount; i++) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.base_item_secret_code, null);
                TextView textView = (TextView) ((RelativeLayout) inflate).getChildAt(0);
                textView.setTextColor(itemColor);
                View line = ((RelativeLayout) inflate).getChildAt(1);
                line.setBackgroundColor(itemColor);
                inflate.setLayoutParams(layoutParams);
                itemWrap.addView(inflate);
            }
        }
        itemEt.setCursorVisible(false);
        bindInput();
    }

    /**
     * 输入事件监听
     */
    private void bindInput() {
        itemEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText("") calls below fire this watcher again with empty text. This return
                // stops that re-entry from touching the buffer.
                if (s.toString().equals("")) {
                    return;
                }
                // With itemCount 4, a buffer of length 4 is full. Further input is thrown away by
                // emptying the field.
                if (codeBuffer.length() > itemCount - 1) {
                    itemEt.setText("");
                    return;
                }

                // Appends the edit text up to the free slots, so a paste of several characters
                // never pushes the buffer past itemCount.
                codeBuffer.append(s, 0, Math.min(s.length(), itemCount - codeBuffer.length()));
                // Emptying the field keeps each keystroke a fresh one-character edit, so the
                // EditText never builds up text of its own.
                itemEt.setText("");
                filledCount = codeBuffer.length();
                code = codeBuffer.toString();

                // All earlier slots show "*" with no underline. Only the last filled slot shows
                // its real character and underline.
                for (int i = 0; i < codeBuffer.length(); i++) {

                    TextView dotTv = (TextView)((RelativeLayout) itemWrap.getChildAt(i)).getChildAt(0);
                    View lineView = ((RelativeLayout) itemWrap.getChildAt(i)).getChildAt(1);
                    if ((codeBuffer.length()-1) == i) {
                        dotTv.setText(String.valueOf(code.charAt(i)));
                        lineView.setVisibility(VISIBLE);
                        // After one second the slot is masked, unless its text was cleared in the
                        // meantime (for example by clearCode or deleteLast).
                        dotTv.postDelayed(() -> {
                            if (!TextUtils.isEmpty(dotTv.getText().toString())) {
                                dotTv.setText("*");
                                lineView.setVisibility(GONE);
                            }
                        }, 1000);
                        continue;
                    } else {
                        dotTv.setText("*");
                        lineView.setVisibility(GONE);
                    }
                }
                if (codeBuffer.length() == itemCount) {
                    if (inputListener != null) {
                        // The lambda reads the code field when it runs, so a deletion within the
                        // 200 ms changes what onComplete receives.
                        postDelayed(() -> inputListener.onComplete(code), 200);
                    }
                } else if (codeBuffer.length() > 0) {
                    if (inputListener != null) {
                        inputListener.hasContent();
                    }
                } else {
                    if (inputListener != null) {
                        inputListener.onClear();
                    }
                }
            }
        });

        itemEt.setOnKeyListener(
                (v, keyCode, event) -> {
                    // Only the key-down half of delete is handled, so one press removes one
                    // character. Returning true keeps the EditText from handling the key itself.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (deleteLast()) {

                        }
                        return true;
                    }
                    return false;
                }
        );
    }

    public void clearCode() {
        // Resets the buffer, code, count and every slot, without calling any listener.
        codeBuffer.delete(0, codeBuffer.length());
        code = codeBuffer.toString();
        filledCount = 0;
        for (int i = 0; i < itemCount; i++) {
            TextView dotTv = (TextView)((RelativeLayout) itemWrap.getChildAt(i)).getChildAt(0);
            dotTv.setText("");
            ((RelativeLayout) itemWrap.getChildAt(i)).getChildAt(1).setVisibility(VISIBLE);
        }
    }

    public boolean deleteLast() {
        if (filledCount == 0) {
            filledCount = itemCount;
            return true;
        }

        if (codeBuffer.length() > 0) {
            // The removed character is at index filledCount - 1. After the delete, the buffer
            // length is the index of the slot just vacated, which is then emptied with its
            // underline shown.
            codeBuffer.delete(filledCount - 1, filledCount);
            filledCount--;
            code = codeBuffer.toString();
            TextView dotTv = (TextView) ((RelativeLayout) itemWrap.getChildAt(codeBuffer.length())).getChildAt(0);
            View lineView = ((RelativeLayout) itemWrap.getChildAt(codeBuffer.length())).getChildAt(1);

            dotTv.setText("");
            lineView.setVisibility(VISIBLE);

            // onClear fires once the last character is removed.
            if (filledCount == 0) {
                if (inputListener != null) {
                    inputListener.onClear();
                }
            }
        } else {
            if (inputListener != null) {
                inputListener.onClear();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public interface InputListener {

        void onComplete(String code);

        void onClear();

        void hasContent();
    }

    private InputListener inputListener;

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
