/*
 * Name input inflated from a layout: an edit field plus a clear button. The button is visible and
 * clickable only while the field has text. One inner watcher forwards every callback to an
 * optional outside watcher and updates the button. The other methods read or set the text or move
 * the cursor.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.login.R;
import com.syralia.login.R2;

public class NameEditText extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in initView. Both ids must exist in login_name_input_text.
     */
    @BindView(R2.id.login_name_edit)
    EditText mNameEdit;
    @BindView(R2.id.login_name_delete)
    ImageButton mNameDelete;
    /**
     * Read at each callback, so it can be set or replaced at any time. Null means no forwarding.
     */
    private TextWatcher textWatcher;

    public NameEditText(Context context) {
        super(context);
        initView(context);
    }

    public NameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = FrameLayout.inflate(context, R.layout.login_name_input_text, this);
        ButterKnife.bind(view);

        mNameEdit.addTextChangedListener(new TextWatcher() {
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

                // INVISIBLE keeps the button's space, so the layout does not shift when text
                // appears.
                if (s.length() > 0) {
                    mNameDelete.setVisibility(VISIBLE);
                    mNameDelete.setClickable(true);
                } else {
                    mNameDelete.setVisibility(INVISIBLE);
                    mNameDelete.setClickable(false);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {
                if (null != textWatcher) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });

        // Setting null empties the field, and the watcher then hides the button.
        mNameDelete.setOnClickListener(v -> mNameEdit.setText(null));
    }

    /**
     * Runs the watcher, so the outside watcher is notified and the clear button follows the new
     * text.
     */
    public void setName(String name) {
        mNameEdit.setText(name);
    }

    /**
     * position must lie between 0 and the text length, or EditText throws.
     */
    public void setSelection(int position) {
        mNameEdit.setSelection(position);
    }


    public String getName() {
        return mNameEdit.getText().toString();
    }

    public EditText getNameEdit(){
        return mNameEdit;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Puts the cursor after the last character, for example at index 4 for "abcd".
     */
    public void setSelection() {
        mNameEdit.setSelection(mNameEdit.length());
    }
}
