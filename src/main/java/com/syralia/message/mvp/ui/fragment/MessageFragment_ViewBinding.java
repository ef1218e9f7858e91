/*
 * Connects a MessageFragment to its inflated layout. The constructor finds each required view in
 * the source by id and stores it in the matching fragment field. It also gives the search wrapper,
 * the recommend button and the to-friend button debounced click handlers that call back into the
 * fragment. Those three views are kept here so that unbind can detach their listeners and null
 * every fragment field the constructor set.
 */
package com.syralia.message.mvp.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarView;
import com.syralia.message.R;
import com.syralia.message.components.responsibility.TipGroupLayout;

public class MessageFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It is non-null from construction until unbind, and a null value is how a
     * second unbind is detected.
     */
    private MessageFragment target;

    /**
     * Kept only so unbind can remove the click listener set in the constructor. The two view
     * fields below serve the same purpose.
     */
    private View searchWrapView;

    private View recommendView;

    private View toFriendView;

    @UiThread
    public MessageFragment_ViewBinding(final MessageFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: the view is looked up, cast into the fragment field,
        // remembered in the matching field here, then given its listener.
        View view;
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.tipGroupLayout = Utils.findRequiredViewAsType(source, R.id.tipGroupLayout, "field 'tipGroupLayout'", TipGroupLayout.class);
        view = Utils.findRequiredView(source, R.id.message_search_wrap, "field 'messageSearchWrap' and method 'onViewClicked'");
        target.messageSearchWrap = Utils.castView(view, R.id.message_search_wrap, "field 'messageSearchWrap'", SearchWrapView.class);
        searchWrapView = view;
        // The debouncing listener drops further clicks until its posted re-enable runs on the main
        // thread, so a fast double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.contactListRv = Utils.findRequiredViewAsType(source, R.id.contact_list_rv, "field 'contactListRv'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.recommend, "field 'recommend' and method 'onRecommend'");
        target.recommend = Utils.castView(view, R.id.recommend, "field 'recommend'", Button.class);
        recommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecommend();
            }
        });
        view = Utils.findRequiredView(source, R.id.to_fiend, "field 'toFiend' and method 'onToFriend'");
        target.toFiend = Utils.castView(view, R.id.to_fiend, "field 'toFiend'", Button.class);
        toFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToFriend();
            }
        });
        target.noMessageIv = Utils.findRequiredViewAsType(source, R.id.no_message, "field 'noMessageIv'", ImageView.class);
        target.noMessageTip = Utils.findRequiredViewAsType(source, R.id.no_message_tip, "field 'noMessageTip'", TextView.class);
        target.messagePcLoginLayout = Utils.findRequiredViewAsType(source, R.id.message_pc_login_layout, "field 'messagePcLoginLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageFragment target = this.target;
        // A second unbind throws instead of doing nothing. Nulling target first makes this check
        // hold on any later call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarView = null;
        target.tipGroupLayout = null;
        target.messageSearchWrap = null;
        target.contactListRv = null;
        target.emptyView = null;
        target.recommend = null;
        target.toFiend = null;
        target.noMessageIv = null;
        target.noMessageTip = null;
        target.messagePcLoginLayout = null;

        // Removing the listeners drops the anonymous handlers' references to the fragment, so a
        // view that outlives the binding no longer calls into it.
        searchWrapView.setOnClickListener(null);
        searchWrapView = null;
        recommendView.setOnClickListener(null);
        recommendView = null;
        toFriendView.setOnClickListener(null);
        toFriendView = null;
    }
}
