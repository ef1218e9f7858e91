/*
 * Binds the views of an assistant detail screen onto fields of AssistantDetailActivity and
 * connects their click and long-click handlers, then undoes both in unbind. The two-argument
 * constructor looks up each required id inside the source view, casts it to the field's type,
 * stores it on the activity, and keeps every view that got a listener in a private field so unbind
 * can detach it. The one-argument constructor uses the window's decor view as that source. unbind
 * can run only once per binding, and a second call throws.
 */
package com.syralia.contact.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;

public class AssistantDetailActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled first in unbind, so a null value here means the bindings
     * are already cleared.
     */
    private AssistantDetailActivity activity;

    /**
     * Each view that received a listener is kept here so unbind can remove the listener and drop
     * the reference. The avatar and the three views below it all route clicks to onViewClicked.
     */
    private View avatarClickView;

    /**
     * Holds a long-click listener, not a click listener, so unbind clears it with
     * setOnLongClickListener(null).
     */
    private View nameLongClickView;

    private View clearClickView;

    private View toMsgClickView;

    private View reportClickView;

    @UiThread
    public AssistantDetailActivity_ViewBinding(AssistantDetailActivity activity) {
        // Using the decor view as the root means every id is searched across the whole window, not
        // just the content area.
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        AssistantDetailActivity target = this.activity;
        // The target is copied to a local before the field is nulled, so a repeated unbind finds
        // null here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.toolbarView = null;
        target.avatarIv = null;
        target.nameTv = null;
        target.descTv = null;
        target.signalTv = null;
        target.receiveSiv = null;
        target.clearSiv = null;
        target.toMsgBt = null;
        target.reportBt = null;
        target.line2 = null;

        // Listeners are detached before the references are dropped, so the views stop holding
        // anonymous listeners that reference the activity.
        this.avatarClickView.setOnClickListener(null);
        this.avatarClickView = null;
        this.nameLongClickView.setOnLongClickListener(null);
        this.nameLongClickView = null;
        this.clearClickView.setOnClickListener(null);
        this.clearClickView = null;
        this.toMsgClickView.setOnClickListener(null);
        this.toMsgClickView = null;
        this.reportClickView.setOnClickListener(null);
        this.reportClickView = null;
    }

    @UiThread
    public AssistantDetailActivity_ViewBinding(AssistantDetailActivity activity, View source) {
        this.activity = activity;
        // Fails with an exception if the id is missing from the source or the view is not a
        // ToolbarView, so the layout must contain every bound id.
        activity.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv' and method 'onViewClicked'");
        activity.avatarIv = Utils.castView(view, R.id.avatar_iv, "field 'avatarIv'", CircleImageView.class);
        this.avatarClickView = view;
        // The debouncing listener filters out repeat clicks that arrive in quick succession before
        // calling the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.name_tv, "field 'nameTv' and method 'clickCopy'");
        activity.nameTv = Utils.castView(view, R.id.name_tv, "field 'nameTv'", TextView.class);
        this.nameLongClickView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The boolean from clickCopy is returned as is, so the activity decides whether
                // the long press counts as consumed.
                return activity.clickCopy(v);
            }
        });
        activity.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
        activity.signalTv = Utils.findRequiredViewAsType(source, R.id.signal_tv, "field 'signalTv'", TextView.class);
        activity.receiveSiv = Utils.findRequiredViewAsType(source, R.id.receive_siv, "field 'receiveSiv'", SettingItemView.class);
        view = Utils.findRequiredView(source, R.id.clear_siv, "field 'clearSiv' and method 'onViewClicked'");
        activity.clearSiv = Utils.castView(view, R.id.clear_siv, "field 'clearSiv'", SettingItemView.class);
        this.clearClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_msg_bt, "field 'toMsgBt' and method 'onViewClicked'");
        activity.toMsgBt = Utils.castView(view, R.id.to_msg_bt, "field 'toMsgBt'", Button.class);
        this.toMsgClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_bt, "field 'reportBt' and method 'onViewClicked'");
        activity.reportBt = Utils.castView(view, R.id.report_bt, "field 'reportBt'", Button.class);
        this.reportClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onViewClicked(v);
            }
        });
        // Bound as a plain View with no cast, so any view type with this id is accepted.
        activity.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    }
}
