/*
 * Searches interest groups through HobbyGroupSearchViewModel, on top of BaseInSearchActivity's
 * search page. Typing reaches onSearch, which shows or hides the header's search button, sets a
 * state and echoes the text into the header. The request itself goes out from onSearchInput, here
 * triggered by that button. Results come back through the view model's LiveData into showResult,
 * which shakes the hint when the adapter ends up empty. initView creates the empty and header
 * views and hands them to the base class before calling super.initView.
 */
package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.mvp.ui.activity.BaseInSearchActivity;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.RandomColors;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.util.UIUtil;
import com.syralia.contact.R;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.mvp.model.HobbyGroupSearchViewModel;
import com.syralia.contact.mvp.ui.adapter.HobbySearchAdapter;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

import app.channel.AnalyticsTracker;

/**
 * Searches interest groups on the server. The search runs only on an explicit action
 * (onSearchInput), not on every keystroke.
 */
public class SearchHobbyGroupActivity extends BaseInSearchActivity<HobbyGroup> {
    /**
     * Set in initView; onSearchInput uses it and must not run earlier.
     */
    private HobbyGroupSearchViewModel viewModel;

    private Animation shakeAnimation;

    /**
     * These three views come from the header inflated in setupHeaderView and stay null until
     * initView has called it.
     */
    ImageButton searchBt;
    TextView groupNameTv;

    TextView nameHintTv;


    private void setupEmptyView() {
        // The cast requires EmptyViews.createEmptyView to return a TextView, or it throws
        // ClassCastException.
        TextView mEmptyView = (TextView) EmptyViews.createEmptyView(this);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(
                null, getDrawable(R.drawable.ic_search_page_search), null, null);
        mEmptyView.setText(R.string.search_hobby_empty_tip);
        mEmptyView.setBackgroundResource(R.color.white);
        setNoInputView(mEmptyView);

    }

    private void setupHeaderView() {
        // The header becomes the base class's no-result view, which shows the typed name, the hint
        // and the search button.
        View headerView = EmptyViews.inflateView(this, R.layout.contact_view_search_hobby_group);
        groupNameTv = headerView.findViewById(R.id.groupNameTv);
        nameHintTv = headerView.findViewById(R.id.nameHintTv);
        searchBt = headerView.findViewById(R.id.searchBt);

        setNoResultView(headerView);
    }

    @Override
    protected void onSearch(String newText) {
        searchBt.setVisibility(newText.length() == 0 ? View.GONE : View.VISIBLE);
        // The base state is 2 for non-empty text and 0 for empty text.
        updateState(newText.length() != 0 ? 2 : 0);

        if (newText.length() > 0) {
            groupNameTv.setText(newText);
            nameHintTv.setText(R.string.search_hobby_group_tip);
            // The candidate text sizes go from largest to smallest.
            UIUtil.autoResizeText(groupNameTv, newText, new int[]{40, 35, 30, 25});
        }
    }

    @Override
    protected void onSearchInput(String keyword) {
        // Null or empty keywords return before the adapter or the view model is touched.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ((HobbySearchAdapter) adapter).setKeyword(keyword);

        // Results arrive through viewModel.groups, which initView observes.
        viewModel.searchHobbyGroups(true, keyword, -1L);
    }

    @Override
    protected boolean shouldSearch() {
        // Each change reaches onSearch, which only updates the header; onSearchInput asks the server.
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.search_hint_hobby_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupEmptyView();
        setupHeaderView();

        super.initView(savedInstanceState);

        StatusBarHelper.init(this);

        // Loaded once and reused by every empty result in showResult.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        viewModel = new ViewModelProvider(this).get(HobbyGroupSearchViewModel.class);

        // Each list the view model emits is passed to showResult as a refresh.
        viewModel.groups.observe(this, g -> showResult(g, true));


        // The keyboard is hidden first, then the same path as onSearchInput runs with the base
        // class's current keyword.
        searchBt.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(toolbarSearchView.toolbarSearchView.getSearchEt());
            // keyword is the current field text kept by the base class.
            onSearchInput(keyword);
        });
    }

    @Override
    public BaseQuickAdapter<HobbyGroup, ? extends BaseViewHolder> createAdapter() {
        HobbySearchAdapter searchAdapter = new HobbySearchAdapter();
        searchAdapter.setOnItemClickListener((ad, view, pos) -> {
            AnalyticsTracker.trackEvent(context, "Interest_Group_Choose");
            HobbyGroup mineHobbyGroup = searchAdapter.getItem(pos);
            // Clicks on a position with no item stop after the analytics event.
            if (mineHobbyGroup == null) return;

            String roomId = String.valueOf(mineHobbyGroup.getRoomInfo().getRoomId());
            // If the room is already a local group, its conversation opens with the stored name
            // and icon; otherwise the group's detail page opens with a random color.
            Group group = DatabaseManager.getGroupManager().findGroup(roomId);
            if (group != null) {
                RouteNavigator.openConversation("", roomId, group.getGroupName(), group.getIcon(), true);
            } else {
                RouteNavigator.openHobbyGroupDetailWithColor(mineHobbyGroup, RandomColors.randomColor());
            }
        });
        return searchAdapter;
    }

    @Override
    public void showResult(List<HobbyGroup> mData, boolean isRefresh) {
        super.showResult(mData, isRefresh);

        // Checked after the base class has applied the data, so an empty result changes the hint
        // and shakes it.
        if (adapter.getItemCount() == 0) {
            nameHintTv.setText(R.string.search_hobby_no_result);
            nameHintTv.startAnimation(shakeAnimation);
        }
    }

    @Override
    public View[] getFilterViews() {
        return new View[]{searchBt};
    }

}
