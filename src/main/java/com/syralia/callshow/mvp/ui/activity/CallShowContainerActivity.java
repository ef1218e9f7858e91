/*
 * Hosts the call-show pages in a tab bar and a pager, choosing the pages from the launch intent.
 * initView reads the origin, user id and position extras, picks one of three tab setups, and
 * builds the tabs and the adapter from the same title list, so the tab count and page count match.
 * The page and tab listeners keep currentPage, the selected tab and the toolbar style in step. Two
 * EventBus subscribers react to posted codes: one returns to the first page, and the other turns
 * the single-tab setup into two tabs once the user has a call show.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.AnimationUtil;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.NoScrollViewPager;
import com.syralia.callshow.R;
import com.syralia.callshow.R2;
import com.syralia.callshow.helper.CallShowHelper;
import com.syralia.callshow.mvp.ui.fragment.CurrentCallShowFragment;
import com.syralia.callshow.mvp.ui.fragment.MyCallShowFragment;
import com.syralia.callshow.mvp.ui.fragment.RecommendCallShowFragment;
import com.syralia.callshow.mvp.ui.view.TabCallShow;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.database.bean.CallShow;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 来电界面模块管理界面
 */
@Route(path = "/Callshow/CallShowContainerActivity")
public class CallShowContainerActivity extends BaseActivity {
    /**
     * Swiping is switched on and off by setLocked.
     */
    @BindView(R2.id.container_vp)
    NoScrollViewPager containerVp;

    /**
     * Inflated only on the first visit, which is tracked by a stored preference.
     */
    @BindView(R2.id.welcome_page_viewstub)
    ViewStub welcomePageViewstub;

    @BindView(R2.id.toolbar_primary_view)
    ViewGroup toolBarLayout;

    @BindView(R2.id.loading_layout)
    ViewGroup loadingLayout;

    @BindView(R2.id.toolbar_bg_fl)
    FrameLayout toolbarBgFl;

    /**
     * Set whenever the adapter creates page 0, and used to forward activity results.
     */
    private RecommendCallShowFragment recommendFragment;

    private CallShowPagerAdapter pagerAdapter;

    private List<String> tabTitles;

    private RelativeLayout welcomeLayout;

    private TabLayout tabLayout;
    /**
     * Updated by both the page listener and the tab listener; onResume restyles the toolbar from
     * it.
     */
    private int currentPage = 0;

    /**
     * Read from the launch extras: origin defaults to 1 and position to 0 when they are missing,
     * and only origin 0 selects the per-user setups.
     */
    private int origin;
    private int position;
    private String userId;

    /**
     * 是否全局白色（true：全局白色，false：仅推荐页白色，第二页使用深色返回图标和浅色状态栏）
     **/
    private boolean allWhite = true;

    /**
     * Tab setups: recommend only, recommend plus a MyCallShowFragment page, and recommend plus a
     * CurrentCallShowFragment page built from a found CallShow.
     */
    private enum PageType {
        Recomment, Recomment_mine, Recomment_Current;
    }

    private PageType pageType;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.call_show_activity_call_show_container;
    }

    /**
     * Adds one custom TabCallShow per title, tagged with its index and the current allWhite value,
     * so allWhite must be assigned first. It also replaces tabTitles, which getCount reads.
     */
    private void setTabTitles(ArrayList<String> string) {
        tabTitles = string;
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TabCallShow tabView = new TabCallShow(activity);
            tabView.setText(tabTitles.get(i));
            tabView.setPosition(i);
            tabView.setAllWhite(allWhite);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Inflates the toolbar's centre view and keeps its TabLayout; setTabTitles and the tab
     * listener depend on this having run.
     */
    private View createTabIndicator() {
        View tabIndicatorView = LayoutInflater.from(activity).inflate(R.layout.base_view_indicator, null);

        tabLayout = (TabLayout) tabIndicatorView.findViewById(R.id.tab_layout);

        return tabIndicatorView;
    }

    /**
     * Only page 1 in a setup where allWhite is false gets the dark back icon, no toolbar
     * background and a light status bar; every other case uses the white style. Example: origin 1
     * on page 1 gives the dark style, while origin 0 on page 1 stays white because allWhite is
     * true.
     */
    private void updateToolbarStyle(int position) {
        if (allWhite || position != 1) {
            toolbarHelper.setBackIcon(R.drawable.ic_global_return_white);
            toolbarBgFl.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            toolbarHelper.setBackIcon(R.drawable.ic_global_return);
            toolbarBgFl.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Locking hides the toolbar and stops both pager swiping and swipe-back; unlocking restores
     * all three.
     */
    public void setLocked(boolean locked) {
        if (locked) {
            toolbarHelper.setPrimaryVisible(false);
            containerVp.setCanScroll(false);
            setSwipeBackEnable(false);
        } else {
            toolbarHelper.setPrimaryVisible(true);
            containerVp.setCanScroll(true);
            setSwipeBackEnable(true);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        origin = getIntent().getIntExtra("call_show_container_origin", 1);
        userId = getIntent().getStringExtra("call_show_user_id");
        position = getIntent().getIntExtra("POSITION", 0);

        containerVp.setCanScroll(true);

        // Building the toolbar runs createTabIndicator, which sets tabLayout before setTabTitles
        // is called below.
        toolbarHelper = new ToolbarHelper.Builder()
                .setDefaultBackIcons()
                .setLightThemeColor(R.color.base_transparent)
                .setCenterView(createTabIndicator())
                .buildWithActivity(this);

        CallShowHelper.getInstance().refreshRelativeFriends();

        // Any origin other than 0 gives two tabs with allWhite false. Origin 0 gives allWhite true
        // and one or two tabs, depending on whether a CallShow is found for userId. In each branch
        // allWhite is set before setTabTitles so the tab views receive the right value.
        if (origin != 0) {
            allWhite = false;
            setTabTitles(new ArrayList<>(Arrays.asList(getString(R.string.callshow_recommend), getString(R.string.callshow_mind))));
            pageType = PageType.Recomment_mine;
            pagerAdapter = new CallShowPagerAdapter(getSupportFragmentManager(), PageType.Recomment_mine, null);
        } else {
            allWhite = true;
            CallShow callShow = CallShowHelper.getInstance().findCallShowForUser(userId);
            if (callShow == null) {
                setTabTitles(new ArrayList<>(Arrays.asList(getString(R.string.callshow_recommend))));
                pageType = PageType.Recomment;
                pagerAdapter = new CallShowPagerAdapter(getSupportFragmentManager(), PageType.Recomment, null);
            } else {
                setTabTitles(new ArrayList<>(Arrays.asList(getString(R.string.callshow_recommend), getString(R.string.callshow_current_show))));
                pageType = PageType.Recomment_Current;
                pagerAdapter = new CallShowPagerAdapter(getSupportFragmentManager(), PageType.Recomment_Current, callShow);
            }
        }

        containerVp.setAdapter(pagerAdapter);
        containerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page change always dismisses the loading overlay and brings the toolbar back.
                hideLoading();
                currentPage = position;

                // Keeps the tab bar in step whether the page changed by swiping or by
                // setCurrentItem.
                tabLayout.setScrollPosition(position, 0, true);
                tabLayout.getTabAt(position).select();

                updateToolbarStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                containerVp.setCurrentItem(tab.getPosition());
                currentPage = tab.getPosition();
                // Mirrors the selection onto the TabCallShow, and onTabUnselected clears it, so
                // only the current tab's view is selected.
                tab.getCustomView().setSelected(true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first-visit flag defaults to true, so the welcome overlay appears once. The flag is
        // cleared right after inflating so later launches skip it, and a tap on the overlay hides
        // it.
        if (PrefsUtils.getDefaultBoolean(this, "call_show_first_in", true)) {
            welcomePageViewstub.inflate();
            welcomeLayout = findViewById(R.id.welcome_page_rl);
            welcomeLayout.setOnClickListener(v -> welcomeLayout.setVisibility(View.GONE));

            PrefsUtils.putDefaultBoolean(this, "call_show_first_in", false);
        }
        // Sets the opening page: a found CallShow always opens on page 1, the two-tab origin setup
        // opens on page 1 only when position is non-zero, and otherwise page 0 stays.
        if (pageType == PageType.Recomment_Current) {
            containerVp.setCurrentItem(1);
        } else if (pageType == PageType.Recomment_mine && position != 0) {
            containerVp.setCurrentItem(1);
        }

    }

    /**
     * Last page reported by the listeners; 0 until the first change.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Both subscribers take the same message type, so each receives every posted EventMessage and
     * acts only on its own code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goBackToRecommentPage(EventBusHelper.EventMessage eventMessage) {
        // 切回推荐页
        if (eventMessage.code == 120001) {
            containerVp.setCurrentItem(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // recommendFragment is set only when the adapter builds page 0; a restored page 0 is looked
        // up in the fragment manager, and nothing is forwarded if the page does not exist yet.
        if (recommendFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RecommendCallShowFragment) {
                    recommendFragment = (RecommendCallShowFragment) fragment;
                }
            }
        }
        if (recommendFragment != null) {
            recommendFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible welcome overlay, and leaves the screen only when the
        // overlay was never inflated or is already hidden.
        if (welcomeLayout != null) {
            if (welcomeLayout.getVisibility() == View.VISIBLE) {
                welcomeLayout.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isTranslucent() {
        return true;
    }

    @Override
    public void attachPresenter(Mvp.Presenter presenter) {

    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Reapplies the decor view flags and back icon for currentPage each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateToolbarStyle(currentPage);
    }

    /**
     * Builds pages on demand for the setup it was given; a new adapter is created whenever the
     * setup changes.
     */
    class CallShowPagerAdapter extends FragmentPagerAdapter {
        PageType pageType;
        CallShow callShow;

        public CallShowPagerAdapter(FragmentManager fragmentManager, PageType pageType, CallShow callShow) {
            super(fragmentManager);
            this.pageType = pageType;
            this.callShow = callShow;
        }

        @Override
        public int getCount() {
            // The page count follows the tab titles, so the titles must be set before the adapter
            // is attached.
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    recommendFragment = RecommendCallShowFragment.newInstance(userId);
                    return recommendFragment;
                case 1:

                    if (pageType == PageType.Recomment_mine) {
                        return new MyCallShowFragment();
                    } else if (pageType == PageType.Recomment_Current) {
                        return CurrentCallShowFragment.newInstance(callShow);
                    }

                    break;
                default:
                    break;

            }

            return null;
        }
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        AnimationUtil.slideUpOutOfView(toolBarLayout);
        AnimationUtil.resetTranslationYIfAttached(loadingLayout);
    }

    @Override
    public void hideLoading() {
        AnimationUtil.slideUpOutOfView(loadingLayout);
        AnimationUtil.resetTranslationYIfAttached(toolBarLayout);
    }

    /**
     * Acts only in the recommend-only setup. On code 120002, if a CallShow now exists for userId,
     * it rebuilds the tabs, swaps in a two-page adapter and opens page 1. The setup then stops
     * being recommend-only, so later messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabs(EventBusHelper.EventMessage eventMessage) {
        if (pageType != PageType.Recomment) {
            return;
        }

        if (eventMessage.code == 120002) {
            CallShow callShow = CallShowHelper.getInstance().findCallShowForUser(userId);
            if (callShow != null) {
                // Tabs and titles are emptied before setTabTitles so the bar ends up with exactly
                // two tabs.
                tabLayout.removeAllTabs();
                tabTitles.clear();
                setTabTitles(new ArrayList<>(Arrays.asList(getString(R.string.callshow_recommend), getString(R.string.callshow_current_show))));
                pageType = PageType.Recomment_Current;
                pagerAdapter = new CallShowPagerAdapter(getSupportFragmentManager(), PageType.Recomment_Current, callShow);
                containerVp.setAdapter(pagerAdapter);
                containerVp.setCurrentItem(1);
            }
        }
    }
}
