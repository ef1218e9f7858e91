package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.DiscoverToolBar;
import com.syralia.router.navigation.RouteNavigator;

/**
 * The Meetups tab: the discover toolbar over its two pages, the match cards (tab 0, MatchFragment)
 * and people nearby (tab 1, ComeAcrossV2Fragment). The toolbar's filter and history buttons act on
 * the match page.
 */
public class DiscoverFragment extends Fragment implements DiscoverToolBar.DiscoverToolBarListener {

    private final Fragment[] pages = {new MatchFragment(), new ComeAcrossV2Fragment()};
    private DiscoverToolBar toolBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toolBar = view.findViewById(R.id.discover_tool_bar);
        toolBar.setDiscoverToolbarListener(this);
        onTabSelected(0);
    }

    @Override
    public void onTabSelected(int position) {
        getChildFragmentManager().beginTransaction().replace(R.id.discover_page_fl, pages[position]).commit();
        toolBar.setStatus(position == 0 ? DiscoverToolBar.DiscovertToolBarStatus.MATCH : DiscoverToolBar.DiscovertToolBarStatus.COME_ACROSS);
    }

    @Override
    public void onFilterClicked() {
        ((MatchFragment) pages[0]).showFilter();
    }

    @Override
    public void onComeAcrossFilterClicked() {
    }

    @Override
    public void onHistoryClicked() {
        RouteNavigator.openHistoryMatch(false);
    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    public void onBackClicked() {
    }

    @Override
    public void onStatusChanged(DiscoverToolBar.DiscovertToolBarStatus status) {
    }
}
