/*
 * Wraps an InputTextView used for moment comments, capping input at MAX_LENGTH characters and
 * refusing blank sends. setComponent must run before setOnSendListener, because both reach into
 * the wrapped view. setComponent attaches a length filter and a warning watcher to its EditText.
 * setOnSendListener installs a listener on it that drops blank text, then forwards the text to the
 * caller and hides the keyboard.
 */
package com.syralia.moment.components.decorator;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.components.InputTextView;

public class MomentInputTextViewDecorator extends InputTextViewDecorator {

    private static final String TAG = "MomentInputTextViewDeco";

    public static final int MAX_LENGTH = 200;

    private void limitTextLength() {
        EditText editText = component.getTextInput();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.logDebug(String.format("onTextChanged: s = %s, s.length = %d, start = %d, before = %d, count = %d)", s, s.length(), start, before, count));
                // The toast appears once the length reaches or passes MAX_LENGTH, so text of
                // exactly 200 characters already triggers it.
                if (s.length() >= MAX_LENGTH) {
                    ToastUtils.show(R.string.moment_comment_text_more);
                    CharSequence charSequence = editText.getText().subSequence(0, start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // LengthFilter truncates inserted text so the content stays within MAX_LENGTH. setFilters
        // replaces any filters the EditText already had.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    @Override
    public void setComponent(InputTextView component) {
        super.setComponent(component);
        // Both the watcher and the filter are attached on every call, so setting a component twice
        // adds a second watcher to the same EditText.
        limitTextLength();
    }

    public MomentInputTextViewDecorator(Context context) {
        super(context);
    }

    @Override
    public void setOnSendListener(SendListener listener) {
        // The caller's listener is wrapped and registered on the wrapped component, not on this
        // view.
        component.setOnSendListener(new SendListener() {
            @Override
            public void onSend(String text, String targetImg, String momentId) {
                // 禁止发送空白评论
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.show(R.string.base_err_content_empty);
                    return ;
                }
                // Only text that is non-empty after trimming gets here. For example, "  " stops at
                // the toast, while " hi " is forwarded untrimmed.
                listener.onSend(text, targetImg, momentId);
                KeyboardUtil.hideKeyboardDelayed(component);
            }
        });
    }
}
