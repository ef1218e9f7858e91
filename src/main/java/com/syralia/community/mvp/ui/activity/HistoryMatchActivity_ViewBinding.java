/*
 * Binds the four view fields of HistoryMatchActivity by id from a source view and sets them back
 * to null on unbind. The one-argument constructor uses the window's decor view as the source.
 * Every lookup is required, so a missing id or a wrong view type fails with the quoted field name.
 */
package com.syralia.community.mvp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.NoScrollViewPager;
import com.syralia.community.R;

public class HistoryMatchActivity_ViewBinding implements Unbinder {
    private HistoryMatchActivity target;

    @UiThread
    public HistoryMatchActivity_ViewBinding(HistoryMatchActivity target) {
        // Looks up views in the whole window, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryMatchActivity_ViewBinding(HistoryMatchActivity target, View source) {
        this.target = target;

        target.backLl = Utils.findRequiredViewAsType(source, R.id.back_ll, "field 'backLl'", LinearLayout.class);
        target.historyMatchTv = Utils.findRequiredViewAsType(source, R.id.history_match_tv, "field 'historyMatchTv'", TextView.class);
        target.fansTv = Utils.findRequiredViewAsType(source, R.id.fans_tv, "field 'fansTv'", TextView.class);
        target.mListVp = Utils.findRequiredViewAsType(source, R.id.list_vp, "field 'mListVp'", NoScrollViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HistoryMatchActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backLl = null;
        target.historyMatchTv = null;
        target.fansTv = null;
        target.mListVp = null;
    }
}
