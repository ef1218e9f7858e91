/*
 * A three-tab gender selector that keeps two values: filterGender, which setFilter loads from
 * MatchPreferences, and currentGender, which tab taps change. setFilter passes the loaded value
 * through setTab, so right afterwards both values agree and isSameAsFilter is true until the user
 * taps a different tab. A caller reads getCurrentGender to learn the new choice.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syralia.base.util.MatchPreferences;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.DiscoverFilterType;

public class DiscoverFilterTab extends ConstraintLayout {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 男性Tab
     */
    private TextView boyTab;

    /**
     * 女性Tab
     */
    private TextView girlTab;

    /**
     * 不限Tab
     */
    private TextView bothTab;

    /**
     * 筛选的性别
     */
    private int filterGender;

    /**
     * 当前选中的性别
     */
    private int currentGender;

    public DiscoverFilterTab(Context context) {
        this(context, null);
    }

    public DiscoverFilterTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverFilterTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.community_view_discover_filter_tab, this);
        boyTab = findViewById(R.id.tv_boy);
        girlTab = findViewById(R.id.tv_girl);
        bothTab = findViewById(R.id.tv_both);

        // 性别取值：1 男，2 女，0 不限
        boyTab.setOnClickListener(view -> setTab(1));
        girlTab.setOnClickListener(view -> setTab(2));
        bothTab.setOnClickListener(view -> setTab(0));
    }

    /**
     * Before setFilter is called, both fields are still 0, so this returns true.
     */
    public boolean isSameAsFilter() {
        return currentGender == filterGender;
    }

    public int getCurrentGender() {
        return currentGender;
    }

    /**
     * COME_ACROSS reads the come-across preference; any other type, null included, reads the match
     * preference.
     */
    public void setFilter(DiscoverFilterType discoverFilterType) {
        if (discoverFilterType == DiscoverFilterType.COME_ACROSS) {
            filterGender = MatchPreferences.getComeAcrossFilter();
        } else {
            filterGender = MatchPreferences.getMatchFilter();
        }
        setTab(filterGender);
    }

    /**
     * Exactly one tab ends up selected. Any value other than 1 or 2, such as 3 or -1, selects the
     * "both" tab, but the raw value is still stored, so getCurrentGender returns it unchanged.
     */
    public void setTab(int gender) {
        if (gender == 1) {
            boyTab.setSelected(true);
            girlTab.setSelected(false);
            bothTab.setSelected(false);
        } else if (gender == 2) {
            boyTab.setSelected(false);
            girlTab.setSelected(true);
            bothTab.setSelected(false);
        } else {
            boyTab.setSelected(false);
            girlTab.setSelected(false);
            bothTab.setSelected(true);
        }
        currentGender = gender;
    }
}
