/*
 * A frame that inflates a tab-layout resource into itself and hands out its TabLayout. Its drag
 * and panel-slide callbacks have empty bodies, so those events are accepted and ignored.
 */
package com.syralia.community.mvp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.syralia.base.listener.CommunityTabListener;
import com.syralia.base.view.ColorScheme;
import com.syralia.community.R;

public class MyCommunityTitleView extends FrameLayout implements CommunityTabListener {

    @SuppressLint("ResourceType")
    public MyCommunityTitleView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.base_tablayout_self_2, this);
    }

    @Override
    public void onDragStateChanged(boolean selected) {

    }

    @Override
    public void onPanelSlide(ColorScheme mColorScheme, float percent) {

    }

    /**
     * Looks the view up by id on every call; findViewById returns null if the inflated layout has
     * no tab_layout.
     */
    public TabLayout getTabLayout() {
        return findViewById(R.id.tab_layout);
    }
}
