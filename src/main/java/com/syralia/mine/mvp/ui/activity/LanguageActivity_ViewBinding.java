/*
 * Binds the language screen's toolbar and language list from a root view into the activity's
 * fields, and clears them again on unbind. The one-argument constructor takes the window's decor
 * view as the root. Both lookups are required, so a layout missing either id fails at bind time.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class LanguageActivity_ViewBinding implements Unbinder {
    private LanguageActivity target;

    @UiThread
    public LanguageActivity_ViewBinding(LanguageActivity target) {
        // Delegates to the two-argument form, using the whole window as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageActivity_ViewBinding(LanguageActivity target, View view) {
        this.target = target;
        target.toolbarView = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.mRecyclerViewList = Utils.findRequiredViewAsType(view, R.id.mine_language_item_list, "field 'mRecyclerViewList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageActivity target = this.target;
        // unbind is single-use: a second call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarView = null;
        target.mRecyclerViewList = null;
    }
}
