/*
 * Shows two tabs of official accounts in a pager: a followed list and a recommended list.
 * initViewPager builds the custom tab views, the two-page fragment adapter and the link between
 * tab and pager. initData then jumps to the tab requested in the intent, and the toolbar button
 * opens search.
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
import com.syralia.base.bean.ServiceOfficial;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.mvp.ui.fragment.OfficialListFragment;
import com.syralia.contact.mvp.ui.fragment.OfficialServiceFragment;
import com.syralia.contact.view.TypeGroupTab;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/Contact/OfficialListActivity")
public class OfficialListActivity extends BaseActivity {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.view_pager)
    ViewPager2 viewPager;
    @BindView(R2.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Starts as an empty list and is passed to the search screen when the toolbar button is
     * pressed.
     */
    public List<ServiceOfficial> serviceOfficials=new ArrayList<>();

    /**
     * The tab views come in the same order as the pages, so tab position i shows views.get(i).
     */
    private void initViewPager() {
        List<View> views = TypeGroupTab.createTabs(this, R.string.already_attention, R.string.community_recommend);
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int i) {
                // Page 0 holds the followed accounts; every other index, here only 1, gets the
                // recommended list.
                if (i == 0) {
                    return OfficialServiceFragment.newInstance(false,null);
                }
                return OfficialListFragment.newInstance(false);
            }

            @Override
            public int getItemCount() {
                // The count is fixed at 2 and must match the two tab views created above.
                return 2;
            }
        };
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive, so with only two pages both fragments stay created.
        viewPager.setOffscreenPageLimit(1);
        // attach() must come after setAdapter; it creates one tab per page and gives each its
        // custom view.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setCustomView(views.get(position));
        }).attach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_official_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        toolbarView.setRightImage1ClickListener(view1 -> {
            SearchOfficialActivity.launch(this,serviceOfficials);
        });

        // Defaults to 0. Any positive value is passed straight to setCurrentItem, which clamps it
        // to the last page.
        int tab = getIntent().getIntExtra("tab", 0);
        initViewPager();
        if (tab > 0) {
            viewPager.setCurrentItem(tab,false);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

}
