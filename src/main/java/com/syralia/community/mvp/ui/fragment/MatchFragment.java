package com.syralia.community.mvp.ui.fragment;

/**
 * The match swipe page. Its callers (MatchContract, MatchPresenter) use only the page states.
 */
public class MatchFragment {

    /**
     * What the match page shows: the loading animation, the cards, a retry prompt, or the
     * location-permission prompt.
     */
    public enum MatchStatus {
        LOADING,
        RESULT,
        TRY_AGAIN,
        NO_PERMISSION
    }
}
