/*
 * Fills the five view fields of ConversationInputFragment from the inflated layout by id, and
 * clears them on unbind. findRequiredViewAsType fails if a view is missing or has another type, so
 * the layout must contain all five ids with those classes. Once unbind has run, the target is
 * dropped, and a second call throws IllegalStateException.
 */
package com.syralia.message.mvp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;
import com.syralia.message.components.conversation.ConversationInputView;
import com.syralia.message.components.conversation.ConversationMenuView;
import com.syralia.message.components.conversation.ConversationMoreView;
import com.syralia.message.components.emoji.EmojiPagerView;

public class ConversationInputFragment_ViewBinding implements Unbinder {
    private ConversationInputFragment target;

    @UiThread
    public ConversationInputFragment_ViewBinding(ConversationInputFragment target, View source) {
        this.target = target;

        target.selectMoreLl = Utils.findRequiredViewAsType(source, R.id.select_more_ll, "field 'selectMoreLl'", ConversationMoreView.class);
        target.selectEmojiLl = Utils.findRequiredViewAsType(source, R.id.select_emoji_ll, "field 'selectEmojiLl'", EmojiPagerView.class);
        target.inputLl = Utils.findRequiredViewAsType(source, R.id.input_ll, "field 'inputLl'", ConversationInputView.class);
        target.inputLlWrap = Utils.findRequiredViewAsType(source, R.id.input_ll_wrap, "field 'inputLlWrap'", LinearLayout.class);
        target.menuLl = Utils.findRequiredViewAsType(source, R.id.menu_ll, "field 'menuLl'", ConversationMenuView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConversationInputFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectMoreLl = null;
        target.selectEmojiLl = null;
        target.inputLl = null;
        target.inputLlWrap = null;
        target.menuLl = null;
    }
}
