/*
 * Editing screen for a reply text whose result goes back to the caller. launch passes the current
 * text as an extra and starts the screen for a result with request code 0x000F (15). initView
 * attaches the toolbar and text listeners before fillReplyText inserts the passed text, so the
 * counter and the enabled state of the right toolbar button match the prefilled text from the
 * start. Tapping the right button returns the trimmed text under the "result" extra with RESULT_OK
 * and closes the screen.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;
import com.syralia.mine.R2;

public class CusomRejectMsgActivity extends BaseActivity {
    private static final String EXTRA_REPLY_KEY = "extra_reply_key";
    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R2.id.mine_change_signature_edit)
    EditText mSignEditText;
    @BindView(R2.id.mine_change_signature_edit_length)
    TextView mTextLength;

    private String replyContent;

    public static void launch(Activity activity, String replyContent) {
        Intent intent = new Intent(activity, CusomRejectMsgActivity.class);
        intent.putExtra(EXTRA_REPLY_KEY, replyContent);
        // The caller's onActivityResult must check request code 15 to pick up this screen's
        // result.
        activity.startActivityForResult(intent, 0x000F);
    }

    public String getToolbarTitle() {
        return CusomRejectMsgActivity.class.getSimpleName();
    }

    public void fillReplyText(){
        replyContent = getIntent().getStringExtra(EXTRA_REPLY_KEY);
        mSignEditText.setText(replyContent);
        // The cursor is moved to the end only for non-empty text; a missing extra gives null,
        // which is skipped.
        if(replyContent != null && replyContent.length() > 0){
            mSignEditText.setSelection(replyContent.length());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarView.setRightTextClickListener(v->{
            // Trimmed, so "  hi " is returned as "hi".
            String signText = mSignEditText.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("result", signText);
            setResult(RESULT_OK, intent);

            finish();
        });

        mSignEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text disables the right button because it is trimmed before the
                // check.
                toolbarView.setRightEnabled(s.toString().trim().length() > 0);
                // The counter uses the untrimmed length: "ab " shows 17 (20 minus 3).
                mTextLength.setText((20 - s.length()) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Must run after addTextChangedListener, so that setting the text triggers onTextChanged
        // and initializes the counter and the button.
        fillReplyText();
    }

    public void initPresenter() {
    }

    @OnClick(R2.id.mine_change_signature_clean)
    public void clickCleanText() {
        // Goes through the watcher as well: the counter resets to 20 and the right button is
        // disabled.
        mSignEditText.setText("");
    }

    @OnClick(R2.id.mine_change_signature_edit_card)
    public void clickForceEditText() {
        // Tapping the surrounding card moves focus into the edit field.
        mSignEditText.requestFocus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_reject_msg;
    }
}
