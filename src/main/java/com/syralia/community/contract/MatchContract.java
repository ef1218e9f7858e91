/*
 * Declares the MVP pair for the match page. MatchView shows recommendations, results, tips and
 * status, and answers the presenter's queries for current ids, count and whether matching is
 * running. MatchPresenter toggles auto refresh and opens the match page from an Activity.
 */
package com.syralia.community.contract;

import android.app.Activity;

import com.syralia.community.mvp.ui.fragment.MatchFragment;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.MatchTipsType;
import com.syralia.comp.base.g.a.a.MvpContract.MvpView;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.database.bean.MatchMate;

import java.util.List;

/**
 * @decs: MatchContract 匹配视图 & 业务
 */
public interface MatchContract {
    interface MatchView<P extends MatchPresenter> extends MvpView<P> {
        void showRecommendList(List<MatchMate> matchMateList);

        /**
         * 应用到某个操作
         *
         * @param status
         */
        void showMatchStatus(MatchFragment.MatchStatus status);

        /**
         * Returns the ids the view currently holds as boxed Long values.
         */
        Long[] getMatchIds();

        /**
         * 显示匹配结果,多半是匹配不到人
         */
        void showEmptyMatch();

        void hideMatchTips();

        boolean isMatching();

        void showMatchResult(MatchMate matchMate);

        int getMatchCount();

        /**
         * Adds matches after the ones already shown, whereas showRecommendList is given a whole
         * list.
         */
        void appendMatches(List<MatchMate> matchMateList);

        void showMatchTips(MatchTipsType type);

        void setMatchEnabled(boolean enable);
    }

    interface MatchPresenter extends Mvp.Presenter {
        void setAutoRefresh(boolean autoRefresh);

        void openMatchPage(Activity activity);

    }
}
