/*
 * Serves as the base for the community screen. It fixes the layout and turns on the toolbar. The
 * toolbar's right button logs an analytics event and opens the moment-message screen, and
 * subclasses choose which index it opens through shouldShowNotification. setSubPage pushes a
 * notice count to the toolbar once the toolbar helper exists.
 */
package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syralia.base.util.ToolbarHelper;
import com.syralia.community.R;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

public abstract class CommunityFragment extends ViewPagerFragment {

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_community;
    }

    public void setSubPage(int count) {
        ToolbarHelper toolbarHelper = this.toolbarHelper;
        if (toolbarHelper == null) {
            // If the toolbar helper is not yet created, the count is dropped rather than stored
            // for later.
            return;
        }
        toolbarHelper.setNoticeCount(count);
    }

    public abstract boolean shouldShowNotification();

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateContentView(inflater, container, savedInstanceState);
        // toolbarHelper is used without a null check here, so super.onCreateContentView must
        // already have set it up.
        toolbarHelper.setRightClickListener(view -> {
            AnalyticsTracker.trackEvent(activity, "Wow_Wow_Notification");

            // true opens the message screen at index 0 and false at index 1. The first argument is
            // true either way.
            boolean has = shouldShowNotification();
            if (has) {
                RouteNavigator.openMomentMessage(true, 0);
            } else {
                RouteNavigator.openMomentMessage(true, 1);
            }
        });
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }



}
