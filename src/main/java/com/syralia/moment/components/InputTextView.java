/*
 * Comment input bar that combines a text field, an emoji pager that can stand in for the soft
 * keyboard, a send button and a quick-reply list. The emoji pager is given this view as its
 * listener, and onFilePicked and onDelete edit the one EditText. The send button is clickable only
 * while the trimmed text is non-empty; pressing it hands the trimmed text and the stored reply
 * target and parent ids to the SendListener, then clears the field. The emoji panel and the
 * keyboard are kept from showing together: the keyboard appearing hides the panel, and opening the
 * panel first closes the keyboard. showKeyboard reapplies the stored hint, so callers set hint and
 * reply ids before it runs.
 */
package com.syralia.moment.components;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.base.listener.EmojiListener;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.EmojiPagerGridView;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.mvp.ui.view.QuickReplyListView;

public class InputTextView extends FrameLayout implements EmojiListener {
    @BindView(R2.id.moment_text_input_edit)
    EditText mTextInput;
    @BindView(R2.id.moment_text_input_emoji_switch)
    ImageButton mEmojiSwitch;
    @BindView(R2.id.moment_text_input_send)
    ImageButton mSendButton;
    @BindView(R2.id.moment_text_input_emoji_pager)
    EmojiPagerGridView mEmojiInputView;
    @BindView(R2.id.moment_text_input_layout)
    LinearLayout mContainerLl;
    @BindView(R2.id.quick_reply_view)
    QuickReplyListView mQuickReplyView;
    @BindView(R2.id.v_top_divider)
    View mVTopDivider;


    /**
     * Receives each send; with none set, pressing send still clears the text.
     */
    private SendListener sendListener;
    /**
     * Told false or true whenever this view itself closes or opens the emoji panel; not told when
     * the keyboard listener hides it.
     */
    private EmojiSwitchListener emojiSwitchListener;

    /**
     * Kept until the next setReplyTarget and passed unchanged with every send; sending does not
     * reset them.
     */
    private String replyTargetId;
    private String replyParentId;
    /**
     * Hint shown in the field; setInputHint changes only this value, which reaches the field on
     * the next showKeyboard.
     */
    private String hintText;

    public InputTextView(Context context) {
        super(context);
        initView(context);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.moment_text_input, this);
        ButterKnife.bind(this);
        hintText = getResources().getString(R.string.moment_comment_input_hint_text);
        mEmojiInputView.setOnItemClickListener(this);
        // consume clicks on the container
        mContainerLl.setOnClickListener(v -> {});
        mTextInput.setHint(hintText);
        // The input, the emoji switch and the send button all carry the same base_filter_button
        // tag value.
        mTextInput.setTag(R.id.base_filter_button, "yes");
        mEmojiSwitch.setTag(R.id.base_filter_button, "yes");
        mSendButton.setTag(R.id.base_filter_button, "yes");
        mSendButton.setOnClickListener(v -> {
            if (sendListener != null) {
                sendListener.onSend(mTextInput.getText().toString().trim(), replyTargetId, replyParentId);
            }
            // Clearing fires the text watcher, which disables the send button and switches it back
            // to the disabled icon.
            mTextInput.setText(null);
        });
        // Stays disabled until the watcher sees non-whitespace text; e.g. "  " keeps it disabled,
        // while " hi " enables it and is sent as "hi".
        mSendButton.setClickable(false);
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so the button state follows
                // the entire current text after every edit.
                if (mTextInput.getText().toString().trim().length() > 0) {
                    mSendButton.setClickable(true);
                    mSendButton.setImageResource(R.drawable.icon_comment_send);
                } else {
                    mSendButton.setClickable(false);
                    mSendButton.setImageResource(R.drawable.icon_comment_disable_send);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keyboard tracking needs an Activity; in any other context the keyboard can appear
        // without the emoji panel being hidden.
        if (context instanceof Activity) {
            KeyboardHelper.register((Activity) context, new KeyboardHelper.KeyboardListener() {
                @Override
                public void onKeyboardShown(int height) {

                    // Hiding the panel whenever the keyboard appears keeps the two apart; the
                    // switch icon goes back to the emoji glyph.
                    mEmojiInputView.setVisibility(GONE);
                    mEmojiSwitch.setImageResource(R.drawable.ic_chat_emoji);
                }

                @Override
                public void onKeyboardHidden(int height) {
                }
            }, false);
        }
    }

    @Override
    public void onFilePicked(String text) {
        // Inserts at the cursor and then puts the cursor after the inserted text; e.g. "ab" with
        // the cursor at 1 and input "xy" becomes "axyb" with the cursor at 3. The length check
        // keeps setSelection inside the new text.
        int pos = mTextInput.getSelectionStart();
        mTextInput.setText(mTextInput.getText().insert(pos, text));
        if (text.length() + pos <= mTextInput.getText().length()) {
            mTextInput.setSelection(pos + text.length());
        }
    }

    public void hideEmojiPanel() {
        mEmojiInputView.setVisibility(GONE);
        mEmojiSwitch.setImageResource(R.drawable.ic_chat_emoji);
    }

    /**
     * Hides the soft keyboard using this view's window token, hides the emoji panel, and reports
     * false to the switch listener on every call.
     */
    public void closeInputPanels() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        mEmojiInputView.setVisibility(GONE);
        mEmojiSwitch.setImageResource(R.drawable.ic_chat_emoji);
        if (emojiSwitchListener != null) {
            emojiSwitchListener.onEmojiPanelChanged(false);
        }
    }

    public EmojiSwitchListener getEmojiSwitchClickListener() {
        return emojiSwitchListener;
    }

    public ImageButton getSendButton() {
        return mSendButton;
    }

    public EditText getTextInput() {
        return mTextInput;
    }

    /**
     * The field is made focusable in touch mode before focus is requested so the request can take
     * effect, then KeyboardUtil is asked to show the keyboard.
     */
    public void focusTextInput() {
        EditText editText = getTextInput();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtil.showKeyboardFromView(editText);
    }

    /**
     * If the input method service is unavailable nothing happens, not even hiding the emoji panel.
     * Restoring hintText here is what makes a value from setInputHint visible.
     */
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            mEmojiInputView.setVisibility(View.GONE);
            mEmojiSwitch.setImageResource(R.drawable.ic_chat_emoji);

            mTextInput.requestFocus();
            inputMethodManager.showSoftInput(mTextInput, 0);
            mTextInput.setHint(hintText);
        }
    }

    /**
     * Stores the ids that later sends will carry and opens the keyboard; onEmojiSwitchClick calls
     * it with the current ids only to reopen the keyboard.
     */
    public void setReplyTarget(String replyTargetId, String replyParentId) {
        this.replyTargetId = replyTargetId;
        this.replyParentId = replyParentId;
        showKeyboard();
    }

    @Override
    public void onDelete() {
        String text = mTextInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // a trailing char that fails the check is removed together with the one before it
        int appendLength;
        // Deletes from the end of the text whatever the cursor position, then moves the cursor to
        // the end; e.g. "abc" becomes "ab".
        if (UIUtil.isValidXmlChar(text.charAt(text.length() - 1))) {
            appendLength = 1;
        } else {
            appendLength = 2;
        }
        mTextInput.setText(mTextInput.getText().subSequence(0, text.length() - appendLength));
        mTextInput.setSelection(mTextInput.getText().length());
    }

    @OnClick(R2.id.moment_text_input_emoji_switch)
    public void onEmojiSwitchClick() {
        // Opening: the keyboard is closed first and the panel appears 50 ms later, so the listener
        // hears false and then true. Closing: the panel hides and setReplyTarget reopens the
        // keyboard with the same reply ids.
        if (mEmojiInputView.getVisibility() == View.GONE) {
            closeInputPanels();
            mEmojiInputView.postDelayed(() -> {
                mEmojiInputView.setVisibility(VISIBLE);
                mEmojiSwitch.setImageResource(R.drawable.ic_chat_keyboard);
                if (emojiSwitchListener != null) {
                    emojiSwitchListener.onEmojiPanelChanged(true);
                }
            }, 50);
        } else {
            mEmojiInputView.setVisibility(GONE);
            setReplyTarget(replyTargetId, replyParentId);
            mEmojiSwitch.setImageResource(R.drawable.ic_chat_emoji);
            if (emojiSwitchListener != null) {
                emojiSwitchListener.onEmojiPanelChanged(false);
            }
        }
    }

    public void setEmojiSwitchClickListener(EmojiSwitchListener emojiSwitchListener) {
        this.emojiSwitchListener = emojiSwitchListener;
    }

    /**
     * With isComment the hint is the reply-mode string formatted with name, otherwise the default
     * comment hint; unlike setInputHint it is applied to the field at once.
     */
    public void setHint(String name, boolean isComment) {
        if (isComment) {
            hintText = String.format(getContext().getString(R.string.moment_reply_mode_text), name);
        } else {
            hintText = getResources().getString(R.string.moment_comment_input_hint_text);
        }
        if (mTextInput != null) {
            mTextInput.setHint(hintText);
        }
    }

    public void setInputHint(String hintText) {
        this.hintText = hintText;
    }

    public void setOnSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setQuickReplyListener(QuickReplyListener quickReplyListener) {
        if (mQuickReplyView == null) {
            return;
        }
        mQuickReplyView.setQuickReplyListener(quickReplyListener);
    }

    public void setQuickReplyVisible(boolean isVisible) {
        if (mQuickReplyView == null) {
            return;
        }
        // INVISIBLE keeps the quick-reply row's space in the layout while hidden.
        mQuickReplyView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Receives the trimmed text and the reply ids, which are null if setReplyTarget was never
     * called.
     */
    public interface SendListener {
        void onSend(String text, String replyTargetId, String replyParentId);
    }

    public interface QuickReplyListener {
        void insertText(String quickText);
    }

    public interface EmojiSwitchListener {

        void onEmojiPanelChanged(boolean showEmoji);
    }

}
