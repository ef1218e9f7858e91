/*
 * Binds MapActivity's annotated view fields to views looked up under a root view and makes
 * map_search_view call clickSearch on click, with debouncing. unbind reverses this: it nulls every
 * bound field and detaches that click listener.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.LoadingView;
import com.syralia.message.R;

public class MapActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws IllegalStateException.
     */
    private MapActivity target;

    /**
     * Holds the exact view that got the click listener, so unbind detaches that one even after
     * initView points mapSearchView at another view.
     */
    private View searchView;

    @UiThread
    public MapActivity_ViewBinding(MapActivity target) {
        // The window's decor view is the search root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        MapActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mapShotFl = null;
        target.poiListRv = null;
        target.loadingView = null;
        target.selectedItemView = null;
        target.peerItemView = null;
        target.listWrap = null;
        target.mapSearchView = null;
        target.toolbarView = null;
        target.replaceView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
    }

    @UiThread
    public MapActivity_ViewBinding(final MapActivity target, View source) {
        this.target = target;
        // A view that cannot be found throws, with the named field in the message.
        target.mapShotFl = Utils.findRequiredViewAsType(source, R.id.map_shot_fl, "field 'mapShotFl'", FrameLayout.class);
        target.poiListRv = Utils.findRequiredViewAsType(source, R.id.poi_list_rv, "field 'poiListRv'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
        target.selectedItemView = Utils.findRequiredView(source, R.id.select_item_view, "field 'selectedItemView'");
        target.peerItemView = Utils.findRequiredView(source, R.id.peer_item_view, "field 'peerItemView'");
        target.listWrap = Utils.findRequiredView(source, R.id.list_wrap, "field 'listWrap'");
        View view;
        view = Utils.findRequiredView(source, R.id.map_search_view, "field 'mapSearchView' and method 'clickSearch'");
        target.mapSearchView = view;
        this.searchView = view;
        // Debouncing drops rapid repeat taps before they reach clickSearch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSearch();
            }
        });
        target.toolbarView = Utils.findRequiredView(source, R.id.toolbar_view, "field 'toolbarView'");
        target.replaceView = Utils.findRequiredView(source, R.id.replace_view, "field 'replaceView'");
    }
}
