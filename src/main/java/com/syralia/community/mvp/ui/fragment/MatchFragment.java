package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.util.MatchPreferences;
import com.syralia.community.R;
import com.syralia.community.contract.MatchContract;
import com.syralia.community.mvp.ui.adapter.MatchAdapter;
import com.syralia.community.mvp.ui.view.DiscoverFilterDialog;
import com.syralia.community.mvp.ui.view.MatchSuccessDialog;
import com.syralia.community.mvp.ui.view.MatchTipsDialog;
import com.syralia.community.mvp.ui.view.swipe_manager.SwipeCallback;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.CardLayoutManager;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.CardSwipeCallback;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.DiscoverFilterType;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.MatchTipsType;
import com.syralia.community.presenter.MatchPresenter;
import com.syralia.database.bean.MatchMate;

import java.util.List;

/**
 * The match page of the Meetups tab: cards of people nearby from MatchPresenter, swiped right (or
 * "like") to like and left (or "skip") to skip, the likes left today, the gender filter, and "it's
 * a match" when a like is mutual. Start locates the user, asking for the location permission.
 */
public class MatchFragment extends BaseFragment<MatchPresenter> implements MatchContract.MatchView<MatchPresenter> {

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

    private MatchAdapter adapter;
    private CardSwipeCallback<MatchMate> swipeCallback;
    private ItemTouchHelper touchHelper;
    private TextView statusTv;
    private TextView likesTv;
    private View startBtn;
    private View buttons;
    private View likeBtn;
    /** whether the presenter has the user's place (it loads the cards once it has) */
    private boolean located;

    @Override
    public String computeTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_match;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new MatchPresenter(activity, this, this);
        statusTv = rootView.findViewById(R.id.match_status_tv);
        likesTv = rootView.findViewById(R.id.match_likes_tv);
        startBtn = rootView.findViewById(R.id.match_start_btn);
        buttons = rootView.findViewById(R.id.match_buttons_ll);
        likeBtn = rootView.findViewById(R.id.match_like_btn);
        RecyclerView cards = rootView.findViewById(R.id.match_cards_rv);
        adapter = new MatchAdapter(activity);
        cards.setLayoutManager(new CardLayoutManager());
        cards.setAdapter(adapter);
        swipeCallback = new CardSwipeCallback<>(adapter);
        swipeCallback.setListener(new SwipeCallback<MatchMate>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float dy, int direction) {
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder itemViewHolder, int direction) {
                MatchMate mate = adapter.getItem(itemViewHolder.getAdapterPosition());
                // the callback reports a left swipe as 1; the card leaves the stack after the skip or
                // like is sent, so that a next page asked for there excludes it
                if (direction == 1) {
                    presenter.sendPass(mate.getUserId());
                } else {
                    presenter.sendLike(mate);
                }
                adapter.remove(itemViewHolder.getAdapterPosition());
                showLikesLeft();
            }

            @Override
            public void onReset() {
                showMatchStatus(MatchStatus.TRY_AGAIN);
            }
        });
        touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(cards);
        // the callback starts no swipe by itself: a drag on the top card past the touch slop starts
        // it, and the tabs' pager leaves drags on the cards to them
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        cards.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float downX;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                RecyclerView.ViewHolder top = rv.findViewHolderForAdapterPosition(0);
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && top != null && Math.abs(e.getX() - downX) > slop) {
                    touchHelper.startSwipe(top);
                }
                return false;
            }
        });
        startBtn.setOnClickListener(v -> {
            adapter.setNewData(null);
            if (located) {
                presenter.reload();
            } else {
                presenter.openMatchPage(activity);
            }
        });
        likeBtn.setOnClickListener(v -> presenter.scheduleSwipe(activity, true));
        rootView.findViewById(R.id.match_skip_btn).setOnClickListener(v -> presenter.scheduleSwipe(activity, false));
    }

    /** The gender filter (the toolbar's filter button): a changed filter loads the cards anew. */
    public void showFilter() {
        DiscoverFilterDialog.show(activity, DiscoverFilterType.MATCH, (filterType, gender) -> {
            adapter.setNewData(null);
            presenter.reload();
        });
    }

    private void showLikesLeft() {
        likesTv.setText(getString(R.string.match_likes_left, Math.max(0, MatchPreferences.getMatchLikeLimit())));
    }

    @Override
    public void showRecommendList(List<MatchMate> matchMateList) {
        adapter.addData(matchMateList);
        showLikesLeft();
    }

    @Override
    public void showMatchStatus(MatchStatus status) {
        boolean result = status == MatchStatus.RESULT;
        located |= status == MatchStatus.LOADING;
        buttons.setVisibility(result ? View.VISIBLE : View.GONE);
        statusTv.setVisibility(result ? View.GONE : View.VISIBLE);
        startBtn.setVisibility(status == MatchStatus.TRY_AGAIN || status == MatchStatus.NO_PERMISSION ? View.VISIBLE : View.GONE);
        if (status == MatchStatus.LOADING) {
            statusTv.setText(R.string.match_loading);
        } else if (status == MatchStatus.TRY_AGAIN) {
            statusTv.setText(R.string.match_try_again);
            startBtn.setEnabled(true);
        } else if (status == MatchStatus.NO_PERMISSION) {
            statusTv.setText(R.string.match_no_permission);
        }
    }

    @Override
    public Long[] getMatchIds() {
        List<MatchMate> mates = adapter.getData();
        Long[] ids = new Long[mates.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mates.get(i).getUserId();
        }
        return ids;
    }

    @Override
    public void showEmptyMatch() {
        // no likes left: a right swipe no longer goes through
        likesTv.setText(R.string.match_no_likes_left);
        swipeCallback.setSwipeEnabled(false);
        likeBtn.setEnabled(false);
    }

    @Override
    public void hideMatchTips() {
        // the page shows its tips only as dialogs, which close themselves
    }

    @Override
    public boolean isMatching() {
        return !adapter.getData().isEmpty();
    }

    @Override
    public void showMatchResult(MatchMate matchMate) {
        MatchSuccessDialog.showMatchSuccess(activity, matchMate);
    }

    @Override
    public int getMatchCount() {
        return adapter.getData().size();
    }

    @Override
    public void appendMatches(List<MatchMate> matchMateList) {
        adapter.addData(matchMateList);
    }

    @Override
    public void showMatchTips(MatchTipsType type) {
        MatchTipsDialog.showTips(activity, type);
    }

    @Override
    public void setMatchEnabled(boolean enable) {
        startBtn.setEnabled(enable);
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onDestroy2() {
    }
}
