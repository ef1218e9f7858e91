/*
 * Two-page screen with HistoryMatchFragment at page 0 and LikeMeFragment at page 1, where two text
 * labels act as tabs. Tapping a label sets the pager's current item. The pager's page-selected
 * callback then restyles both labels so the active one is blue and bold. Showing page 1 this way
 * also logs an analytics event. On destroy the screen closes the database helper and posts code
 * 140001, and it takes further dismissal steps when the intent marked the offline entrance.
 */
package com.syralia.community.mvp.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.view.NoScrollViewPager;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.community.mvp.ui.fragment.HistoryMatchFragment;
import com.syralia.community.mvp.ui.fragment.LikeMeFragment;
import com.syralia.community.mvp.ui.view.MatchSuccessDialog;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import app.channel.AnalyticsTracker;

@Route(path = "/Community/HistoryMatchActivity")
public class HistoryMatchActivity extends BaseActivity {
    @BindView(R2.id.back_ll)
    LinearLayout backLl;
    @BindView(R2.id.history_match_tv)
    TextView historyMatchTv;
    @BindView(R2.id.fans_tv)
    TextView fansTv;
    @BindView(R2.id.list_vp)
    NoScrollViewPager mListVp;

    /**
     * Read once from the HISTORY_MATCH_OFFLINE_ENTRANCE extra in initView, with false as the
     * default, and used only in onDestroy.
     */
    private boolean fromOfflineEntrance;
    private HistoryMatchPagerAdapter pagerAdapter;

    /**
     * Only position 0 makes the first label active. Any other position makes the second label
     * active and logs MeetUp_WhoLikeMe each time it runs.
     */
    private void updateTabColors(int position) {
        if (position == 0) {
            historyMatchTv.setTextColor(ResourceUtils.getColorById(R.color.base_blue_3bc3ff));
            historyMatchTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            fansTv.setTextColor(ResourceUtils.getColorById(R.color.base_text_333333));
            fansTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "MeetUp_WhoLikeMe");
            fansTv.setTextColor(ResourceUtils.getColorById(R.color.base_blue_3bc3ff));
            fansTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            historyMatchTv.setTextColor(ResourceUtils.getColorById(R.color.base_text_333333));
            historyMatchTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void setupViewPager() {
        // Because this is a FragmentStatePagerAdapter, page fragments can be destroyed and
        // re-created through getItem as the user moves between pages.
        pagerAdapter = new HistoryMatchPagerAdapter(getSupportFragmentManager());
        mListVp.setAdapter(pagerAdapter);
        mListVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Handles both swipes and label taps, since each of them changes the selected
                // page.
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_history_match;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Content is laid out behind the status bar with dark status bar icons, and the bar color
        // is then made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setStatusBarColorRes(activity, R.color.base_transparent);
        fromOfflineEntrance = getIntent().getBooleanExtra("HISTORY_MATCH_OFFLINE_ENTRANCE", false);

        backLl.setOnClickListener(v -> finish());
        // Styles the first label directly because the pager starts at page 0 and its listener is
        // not attached yet.
        updateTabColors(0);
        setupViewPager();
        mListVp.setCanScroll(true);

        historyMatchTv.setOnClickListener(v -> mListVp.setCurrentItem(0));
        fansTv.setOnClickListener(v -> mListVp.setCurrentItem(1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown.
        DatabaseManager.getDatabaseHelper().closeDatabase();
        EventBusHelper.post(140001);
        // Only for the offline entrance, and in this order: match ignoring is turned on, code
        // 140005 is posted, and the current match dialog is dismissed.
        if (fromOfflineEntrance) {
            MatchSuccessDialog.setIgnoringMatch(true);
            EventBusHelper.post(140005);
            MatchSuccessDialog.dismissCurrent();
        }
    }

    /**
     * Inner adapter with a fixed count of two. Any position other than 0 yields LikeMeFragment.
     */
    class HistoryMatchPagerAdapter extends FragmentStatePagerAdapter {

        public HistoryMatchPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment, and the state adapter keeps the instance it gets.
            if (position == 0) {
                return new HistoryMatchFragment();
            } else {
                return new LikeMeFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
