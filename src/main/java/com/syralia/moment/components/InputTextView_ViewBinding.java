/*
 * Binds InputTextView's fields to views found by id in its inflated layout and routes clicks on
 * the emoji switch to onEmojiSwitchClick. Construction fills every field and throws if a required
 * view is missing or has the wrong type, with the quoted description naming the field in the
 * error. unbind nulls those fields and detaches the click listener, and may be called only once.
 */
package com.syralia.moment.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.EmojiPagerGridView;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.view.QuickReplyListView;

public class InputTextView_ViewBinding implements Unbinder {
    private InputTextView target;

    private View clickView;

    @UiThread
    public InputTextView_ViewBinding(InputTextView target) {
        // Searches the target view itself as the root, which is the case ButterKnife.bind(this)
        // uses for InputTextView.
        this(target, target);
    }

    @UiThread
    public InputTextView_ViewBinding(InputTextView target, View source) {
        this.target = target;

        target.mEmojiInputView = Utils.findRequiredViewAsType(source, R.id.moment_text_input_emoji_pager, "field 'mEmojiInputView'", EmojiPagerGridView.class);
        target.mTextInput = Utils.findRequiredViewAsType(source, R.id.moment_text_input_edit, "field 'mTextInput'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.moment_text_input_emoji_switch, "field 'mEmojiSwitch' and method 'onEmojiSwitchClick'");
        target.mEmojiSwitch = Utils.castView(view, R.id.moment_text_input_emoji_switch, "field 'mEmojiSwitch'", ImageButton.class);
        // Kept so unbind can remove the listener installed on it.
        clickView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
        // double tap does not toggle the emoji panel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmojiSwitchClick();
            }
        });
        target.mSendButton = Utils.findRequiredViewAsType(source, R.id.moment_text_input_send, "field 'mSendButton'", ImageButton.class);
        target.mContainerLl = Utils.findRequiredViewAsType(source, R.id.moment_text_input_layout, "field 'mContainerLl'", LinearLayout.class);
        target.mVTopDivider = Utils.findRequiredView(source, R.id.v_top_divider, "field 'mVTopDivider'");
        target.mQuickReplyView = Utils.findRequiredViewAsType(source, R.id.quick_reply_view, "field 'mQuickReplyView'", QuickReplyListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InputTextView target = this.target;
        // A second call finds target already null and throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmojiInputView = null;
        target.mTextInput = null;
        target.mEmojiSwitch = null;
        target.mSendButton = null;
        target.mContainerLl = null;
        target.mVTopDivider = null;
        target.mQuickReplyView = null;

        clickView.setOnClickListener(null);
        clickView = null;

    }
}
