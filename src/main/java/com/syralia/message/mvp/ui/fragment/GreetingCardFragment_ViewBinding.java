/*
 * Fills the card grid, refresh layout and no-network stub fields of GreetingCardFragment from the
 * inflated layout, and clears them on unbind. noNetworkView is not bound here; the fragment looks
 * it up itself after inflating the stub. A missing id or a wrong view class fails the bind, and
 * unbinding twice throws IllegalStateException.
 */
package com.syralia.message.mvp.ui.fragment;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class GreetingCardFragment_ViewBinding implements Unbinder {
    private GreetingCardFragment target;

    @UiThread
    public GreetingCardFragment_ViewBinding(GreetingCardFragment target, View source) {
        this.target = target;

        target.cardRv = Utils.findRequiredViewAsType(source, R.id.card_rv, "field 'cardRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.noNetworkViewStub = Utils.findRequiredViewAsType(source, R.id.no_network_view_stub, "field 'noNetworkViewStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GreetingCardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardRv = null;
        target.refreshLayout = null;
        target.noNetworkViewStub = null;
    }
}
