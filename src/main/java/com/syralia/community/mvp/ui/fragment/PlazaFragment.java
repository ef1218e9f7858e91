package com.syralia.community.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syralia.base.mvvm.network.Status;
import com.syralia.community.R;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.MomentNote;

import java.util.ArrayList;

/**
 * The Wow tab of the main screen: square, for-you and follow feeds under a toolbar whose right
 * button opens the notices. RouteNavigator.openMainWithIndexes(3, x) picks feed x.
 */
public class PlazaFragment extends CommunityFragment {

    private static final int[] TITLES = {R.string.community_wow_square, R.string.community_wow_for_you,
            R.string.community_wow_follow};

    @Override
    public boolean shouldShowNotification() {
        MomentNote note = DatabaseManager.getWalletDao().mergeLatestNotes();
        return note != null && note.getTotal() > 0;
    }

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateContentView(inflater, container, savedInstanceState);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // the list type is the cache type: 6 square, 0 for you, 4 follow
                switch (position) {
                    case 0:
                        return ArticleVideoListFragment.newInstanceWithArguments(0, 0, 0, Status.IDLE.ordinal(), "0", 0, -1, 6, 0, 0, 0);
                    case 1:
                        return ArticleVideoListFragment.newInstance(0, 0);
                    default:
                        return CategoryArticleVideoFragment.newInstance(0, 0);
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) rootView.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        ArrayList<Integer> indexes = activity.getIntent().getIntegerArrayListExtra("INDEX");
        if (indexes != null && indexes.size() > 1) {
            viewPager.setCurrentItem(indexes.get(1), false);
        }
        setSubPage(shouldShowNotification() ? 1 : 0);
    }
}
