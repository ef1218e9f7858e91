/*
 * A ButterKnife binding that assigns the target's emojiListRv from R.id.emoji_list_rv in the
 * source view and fails if that view is missing. unbind clears the field once; a second call
 * throws IllegalStateException.
 */
package com.syralia.message.components.emoji;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class BaseEmojiGridView_ViewBinding implements Unbinder {
    private BaseEmojiGridView target;

    @UiThread
    public BaseEmojiGridView_ViewBinding(BaseEmojiGridView target) {
        // The one-argument form uses the target itself as the view root to search.
        this(target, target);
    }

    @UiThread
    public BaseEmojiGridView_ViewBinding(BaseEmojiGridView target, View source) {
        this.target = target;

        target.emojiListRv = Utils.findRequiredViewAsType(source, R.id.emoji_list_rv, "field 'emojiListRv'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseEmojiGridView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emojiListRv = null;
    }
}
