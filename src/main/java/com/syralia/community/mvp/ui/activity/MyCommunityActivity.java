/*
 * Shows three pages of TypedArticleVideoFragment in a ViewPager, with custom tabs in the toolbar's
 * title view. Pages 0, 1 and 2 use types 3, 2 and 1, in the same order as the looked, liked and
 * commented tab labels. Selecting a tab sets the pager item, and selecting a page moves and
 * selects the matching tab, so the two stay in step. The toolbar's right button opens the moment
 * message screen. Its red dot shows whether a community note is stored and is refreshed on changes
 * to the community note provider URI.
 */
package com.syralia.community.mvp.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.syralia.base.storage.MomentNoticeHelper;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.TabWithNoticeView;
import com.syralia.base.view.ToolbarView;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.community.mvp.ui.fragment.TypedArticleVideoFragment;
import com.syralia.community.mvp.ui.view.MyCommunityTitleView;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import java.util.List;

/**
 * 我的社群界面
 */
@Route(path = "/Community/MyCommunityActivity")
public class MyCommunityActivity extends BaseActivity implements TypedArticleVideoFragment.OnFragmentInteractionListener, DatabaseChangedObserver.ChangeListener {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R2.id.viewpager)
    ViewPager listVp;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_my_community;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        MyCommunityTitleView titleView = new MyCommunityTitleView(this);
        TabLayout tabLayout = titleView.getTabLayout();

        toolbarView.setTitleCustomView(titleView)
                .setRightImage1ClickListener(view -> {
                    AnalyticsTracker.trackEvent(activity, "Wow_Wow_Notification");
                    RouteNavigator.openMomentMessage(true, 0);
                });

        // Tab order follows the order of the string array and must line up with the getItem
        // positions below.
        List<TabWithNoticeView> list = TabWithNoticeView.createTabs(this, 19, 17
                , new int[]{R.string.my_community_looked, R.string.my_community_liked, R.string.my_community_commend});
        listVp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Type numbers run opposite to positions: 0 gives type 3, 1 gives type 2, and any
                // other position gives type 1.
                if (position == 0) {
                    return TypedArticleVideoFragment.newInstance(3);
                } else if (position == 1) {
                    return TypedArticleVideoFragment.newInstance(2);
                } else {
                    return TypedArticleVideoFragment.newInstance(1);
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        listVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // select() triggers the tab listener below, which sets the pager to the page it is
                // already on.
                tabLayout.setScrollPosition(position, 0, true);
                // Tabs and pages share indices 0 to 2, so every page has a tab here.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With a limit of three and only three pages, all page fragments stay attached once they
        // have been created.
        listVp.setOffscreenPageLimit(3);
        // Tabs are added before the tab listener is registered, so selecting the first tab on add
        // does not call setCurrentItem.
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(list.get(i));
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listVp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Change notifications for the note URI are tied to this activity's lifecycle and
        // delivered to onDatabaseChanged.
        DatabaseChangedObserver.create(this).bind(DatabaseProviders.CommunityNoteProvider.CONTENT_URI, getLifecycle(), this);
        // Called once directly so the dot matches the stored state without waiting for a change.
        onDatabaseChanged(DatabaseProviders.CommunityNoteProvider.CONTENT_URI);
    }

    @Override
    public void onDatabaseChanged(Uri uri) {
        // Other URIs are ignored, and the null check covers calls that arrive while the toolbar is
        // not bound.
        if (uri.equals(DatabaseProviders.CommunityNoteProvider.CONTENT_URI)) {
            if (toolbarView != null) {
                toolbarView.setRightRedDotVisible(MomentNoticeHelper.loadCommunityNote() != null);
            }
        }
    }
}
