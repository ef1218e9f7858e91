/*
 * Callback contract for the screen of matched strangers: it receives the match list, the active
 * discovery filter, match tips, loading and empty-state flags, the case of no results and a chosen
 * match.
 */
package com.syralia.community.components.come_across;

import com.syralia.community.mvp.ui.view.swipe_manager.v2.DiscoverFilterType;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.MatchTipsType;
import com.syralia.database.bean.MatchMate;

import java.util.List;

/**
 * 匹配的陌生人视图
 */
public interface MatchView {

    /**
     * 展示数据
     */
    void showMatches(List<MatchMate> mMatches);

    /**
     * 设置当前筛选条件
     */
    void applyFilter(DiscoverFilterType discoverFilterType);

    /**
     * 展示匹配状态
     */
    void showMatchTips(MatchTipsType matchTipsType);

    void setLoading(boolean isLoading);

    void setEmptyState(boolean isEmptyState);

    /**
     * 没有搜寻到匹配的陌生人
     */
    void onNoMatches();

    void onMatchSelected(MatchMate match);
}
