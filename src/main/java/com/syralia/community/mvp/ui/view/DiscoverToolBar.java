/*
 * The discover screen's toolbar, made of a left button, a right button, a red dot and a TabLayout
 * built from two string resources. The meaning of each button depends on the status field, which
 * setStatus changes together with the icons. Clicks and tab selections reach a
 * DiscoverToolBarListener through the notify methods, each of which does nothing while no listener
 * is set. setRedDotVisible reads stored match records from the database to decide whether the dot
 * shows.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.syralia.base.BaseApplication;
import com.syralia.community.R;
import com.syralia.database.bean.MatchMate;
import com.syralia.database.DatabaseManager;

import java.util.Arrays;
import java.util.List;

import app.channel.AnalyticsTracker;

public class DiscoverToolBar extends FrameLayout {

    /**
     * 上下文
     */
    Context context;

    /**
     * 根布局
     */
    RelativeLayout rootView;

    /**
     * 状态栏
     */
    View statusView;

    /**
     * 主视图
     */
    LinearLayout primaryView;

    /**
     * 左边布局
     */
    LinearLayout leftLayout;

    /**
     * 右边布局
     */
    RelativeLayout rightLayout;

    /**
     * 左边图标
     */
    ImageView leftIcon;

    /**
     * 右边图标
     */
    ImageView rightIcon;

    /**
     * 匹配红点
     */
    ImageView redDot;

    /**
     * 选项卡
     */
    TabLayout tabLayout;

    /**
     * 监听器
     */
    private DiscoverToolBarListener listener;

    /**
     * 发现界面工具栏状态
     */
    DiscovertToolBarStatus status = DiscovertToolBarStatus.MATCH;


    public DiscoverToolBar(@NonNull Context context) {
        this(context, null);
    }

    public DiscoverToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.community_view_discover_tool_bar, this);
        primaryView = findViewById(R.id.toolbar_primary_view);
        statusView = findViewById(R.id.toolbar_status_view);
        rootView = findViewById(R.id.toolbar_root_view);
        redDot = findViewById(R.id.v_red_dot);
        leftLayout = findViewById(R.id.left_ll);
        leftIcon = findViewById(R.id.left_iv);
        tabLayout = findViewById(R.id.tab_layout);
        rightLayout = findViewById(R.id.right_rl);
        rightIcon = findViewById(R.id.right_iv);

        // MATCH opens the filter, COME_ACROSS opens the come-across filter and NOT_IDLE means
        // back. If status were set to null, no branch would fire.
        leftLayout.setOnClickListener(view -> {
            if (status == DiscovertToolBarStatus.MATCH) {
                notifyFilterClicked();
            } else if (status == DiscovertToolBarStatus.COME_ACROSS) {
                notifyComeAcrossFilterClicked();
            } else if (status ==DiscovertToolBarStatus.NOT_IDLE) {
                notifyBackClicked();
            }
        });

        // MATCH opens history; COME_ACROSS and NOT_IDLE both open "more".
        rightLayout.setOnClickListener(view -> {
            if (status == DiscovertToolBarStatus.MATCH) {
                notifyHistoryClicked();
            } else if (status == DiscovertToolBarStatus.COME_ACROSS) {
                notifyMoreClicked();
            } else if (status == DiscovertToolBarStatus.NOT_IDLE) {
                notifyMoreClicked();
            }
        });

        // Tabs are added before the selection listener is attached. So when TabLayout selects the
        // first tab as it is added, nothing is reported to the listener and setSelected is not
        // called on its custom view.
        initTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the second tab, built from the come-across tab name in initTabs.
                if (tab.getPosition() == 1) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Main_Tabs_Meetups");
                }

                notifyTabSelected(tab.getPosition());
                // initTabs gives each of its tabs a custom view, which this and the unselect
                // handler depend on; a tab added elsewhere without one would leave this null.
                View tabView = tab.getCustomView();
                tabView.setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                tabView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTabs() {
        // The order of this list sets the tab positions: 0 is match and 1 is come-across.
        List<String> tabNameList = Arrays.asList(context.getString(R.string.match_tab_name), context.getString(R.string.come_across_tab_name));

        for (int i = 0; i < tabNameList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TabDiscover tabDiscover = new TabDiscover(context);
            tabDiscover.setText(tabNameList.get(i));
            tabDiscover.setPosition(i);
            tabDiscover.setAllWhite(false);

            // Only the first tab gets the extra margin.
            if (i == 0) {
                tabDiscover.setMargin();
            }

            tab.setCustomView(tabDiscover);
            tabLayout.addTab(tab);
        }
    }

    /**
     * The notify methods are public, so a caller can also fire them directly; each one returns
     * quietly while no listener is set.
     */
    public void notifyFilterClicked() {
        if (listener == null) {
            return;
        }
        listener.onFilterClicked();
    }

    public void notifyComeAcrossFilterClicked() {
        if (listener == null) {
            return;
        }
        listener.onComeAcrossFilterClicked();
    }

    public void notifyHistoryClicked() {
        if (listener == null) {
            return;
        }
        listener.onHistoryClicked();
    }

    public void notifyMoreClicked() {
        if (listener == null) {
            return;
        }
        listener.onMoreClicked();
    }

    public void notifyTabSelected(int position) {
        if (listener == null) {
            return;
        }
        listener.onTabSelected(position);
    }

    public void notifyBackClicked() {
        if (listener == null) {
            return;
        }
        listener.onBackClicked();
    }

    public DiscoverToolBarListener getDiscoverToolbarListener() {
        return listener;
    }

    public void setDiscoverToolbarListener(DiscoverToolBarListener listener) {
        this.listener = listener;
    }

    public DiscovertToolBarStatus getStatus() {
        return status;
    }

    /**
     * Exposes the TabLayout so callers can select tabs or read the current tab.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * 有匹配用户记录时显示红点
     */
    public void setRedDotVisible() {
        // A null or empty result hides the dot. COME_ACROSS and NOT_IDLE hide it in setStatus, but
        // MATCH does not show it again, so call this after returning to MATCH.
        List<MatchMate> list = DatabaseManager.getMatchMateRepository().loadAll();
        redDot.setVisibility((list == null || list.size() <= 0) ? GONE : VISIBLE);
    }

    public enum DiscovertToolBarStatus {
        MATCH,
        COME_ACROSS,
        NOT_IDLE;
    }

    public interface DiscoverToolBarListener {

        void onFilterClicked();

        void onComeAcrossFilterClicked();

        void onHistoryClicked();

        void onMoreClicked();

        void onTabSelected(int position);

        void onBackClicked();

        void onStatusChanged(DiscovertToolBarStatus status);

    }
    /**
     * The status is stored after the views are updated. A null status changes no view but is still
     * stored, and afterwards neither button reacts. MATCH leaves the red dot's visibility as it
     * was.
     */
    public void setStatus(DiscovertToolBarStatus status) {
        if (status == DiscovertToolBarStatus.MATCH) {
            tabLayout.setVisibility(VISIBLE);
            leftIcon.setImageResource(R.drawable.icon_filter_black);
            rightIcon.setImageResource(R.drawable.icon_history_black);
        } else if (status == DiscovertToolBarStatus.COME_ACROSS) {
            tabLayout.setVisibility(VISIBLE);
            leftIcon.setImageResource(R.drawable.icon_filter_white);
            rightIcon.setImageResource(R.drawable.icon_more_light);
            redDot.setVisibility(GONE);
        } else if (status == DiscovertToolBarStatus.NOT_IDLE) {
            tabLayout.setVisibility(GONE);
            leftIcon.setImageResource(R.drawable.ic_global_return_white);
            rightIcon.setImageResource(R.drawable.icon_more_light);
            redDot.setVisibility(GONE);
        }

        this.status = status;
    }

}
