package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

/**
 * Binds CusomRejectMsgActivity's toolbar, edit field and length label, and attaches debounced
 * click listeners for the clear button and the edit card. The clickable views are kept so that
 * unbind can remove their listeners. Field lookups throw if an id is missing from the layout or
 * the view has the wrong type.
 */
public class CusomRejectMsgActivity_ViewBinding implements Unbinder {
    private CusomRejectMsgActivity target;

    /**
     * References to the two clickable views, held only so unbind can detach their listeners.
     */
    private View cleanView;
    private View editCardView;

    @UiThread
    public CusomRejectMsgActivity_ViewBinding(CusomRejectMsgActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CusomRejectMsgActivity_ViewBinding(final CusomRejectMsgActivity target, View source) {
        this.target = target;

        View view;
        // These three views become fields of the activity; the clear button and the edit card
        // below only get listeners.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.mSignEditText = Utils.findRequiredViewAsType(source, R.id.mine_change_signature_edit, "field 'mSignEditText'", EditText.class);
        target.mTextLength = Utils.findRequiredViewAsType(source, R.id.mine_change_signature_edit_length, "field 'mTextLength'", TextView.class);
        // The description in the message names the method, so a missing id reports which handler
        // could not be bound.
        view = Utils.findRequiredView(source, R.id.mine_change_signature_clean, "method 'clickCleanText'");
        cleanView = view;
        // The captured target forwards each debounced tap to clickCleanText.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCleanText();
            }
        });
        // The edit card gets only a listener that forwards to clickForceEditText; it is not stored
        // in a field of the activity.
        view = Utils.findRequiredView(source, R.id.mine_change_signature_edit_card, "method 'clickForceEditText'");
        editCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickForceEditText();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CusomRejectMsgActivity target = this.target;
        // A repeated unbind throws instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.mSignEditText = null;
        target.mTextLength = null;

        // Detaching the listeners drops the captured activity from views that may live longer than
        // it.
        cleanView.setOnClickListener(null);
        cleanView = null;
        editCardView.setOnClickListener(null);
        editCardView = null;
    }
}
