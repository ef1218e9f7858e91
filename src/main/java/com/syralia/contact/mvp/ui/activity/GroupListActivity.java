/*
 * A routed screen with a toolbar and a two-page ViewPager2 tied to a TabLayout. Page 0 shows
 * GroupListFragment and page 1 shows HobbyGroupFragment. The first toolbar image opens friend
 * selection with room-creation flags. The second launches group search with the hobbyGroups list.
 * An optional "tab" intent extra picks the starting page after the adapter is set.
 */
package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.mvp.ui.fragment.GroupListFragment;
import com.syralia.contact.mvp.ui.fragment.HobbyGroupFragment;
import com.syralia.contact.view.TypeGroupTab;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/Contact/GroupListActivity")
public class GroupListActivity extends BaseActivity {
    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R2.id.view_pager)
    ViewPager2 viewPager;

    @BindView(R2.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Public and passed to SearchGroupActivity.launch as it stands when the search button is
     * tapped.
     */
    public List<HobbyGroup> hobbyGroups = new ArrayList<>();

    private void initTabs() {
        // An untyped list whose entries are cast to View when tabs are built, so it needs an entry
        // for each of the two positions.
        final List tabs = TypeGroupTab.createTabs(this, R.string.my_group, R.string.community_recommend);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 gets the group list with an empty argument bundle; every other
                // position, i.e. 1, gets the hobby group page.
                if (position == 0) {
                    return GroupListFragment.newInstance(false, Bundle.EMPTY);
                } else {
                    return new HobbyGroupFragment();
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Keeps the neighbouring page built, so both pages stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(1);
        // attach() links the tabs to the pager; the adapter must already be set, which the line
        // above ensures.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setCustomView((View) tabs.get(position));
        }).attach();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarView
                .setRightImage1ClickListener(v -> {
                    Bundle param = new Bundle();
                    param.putBoolean("hasRoom", true);
                    param.putBoolean("hasSecret", true);
                    param.putBoolean("isCreateRoom", true);
                    param.putBoolean("withSel", true);
                    RouteNavigator.openSelectFriendDefault(param);
                })
                .setRightImage2ClickListener(v -> {
                    SearchGroupActivity.launch(this, hobbyGroups);
                });

        // Read before initTabs but applied after it, since setCurrentItem needs the adapter in
        // place.
        final int tabIndex = getIntent().getIntExtra("tab", 0);
        initTabs();
        // Index 0 or a missing extra stays on the first page; a positive index jumps there without
        // animation.
        if (tabIndex > 0) {
            viewPager.setCurrentItem(tabIndex, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_group_list;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
