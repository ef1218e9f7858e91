/*
 * Binds the message list RecyclerView from the inflated view into the fragment's mListRv field by
 * id, checking its type, and clears the field again on unbind.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class MomentFriendsMessageFragment_ViewBinding implements Unbinder {

    private MomentFriendsMessageFragment target;

    @UiThread
    public MomentFriendsMessageFragment_ViewBinding(MomentFriendsMessageFragment target, View source) {
        this.target = target;

        target.mListRv = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mListRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MomentFriendsMessageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind throws instead of touching the fragment.
        this.target = null;

        target.mListRv = null;
    }
}
