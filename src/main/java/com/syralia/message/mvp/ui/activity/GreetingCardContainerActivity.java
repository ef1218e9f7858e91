/*
 * Shows greeting cards grouped by category, with one horizontal tab and one ViewPager page per
 * category. initData asks the presenter for categories, and onCategoriesLoaded then builds the
 * shared category list, the pager adapter and the tabs. Later batches go through appendCategories,
 * which rebuilds the tabs from the same list. Tabs and pages stay in step through the index stored
 * as each tab view's tag and through a TabLayoutOnPageChangeListener. The first tab's own view is
 * hidden, and the separate cateAllTv view in cateAllFl stands in for it, its checked state
 * mirroring whether tab 0 is selected.
 */
package com.syralia.message.mvp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.GreetingCardCategory;
import com.syralia.message.presenter.GreetingCardContainerPresenter;
import com.syralia.message.mvp.ui.fragment.GreetingCardFragment;
import com.syralia.message.mvp.ui.widget.CateTagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path. The launching intent may carry a "cateId" extra that
 * chooses the page shown first.
 */
@Route(path = "/Message/GreetingCardContainerActivity")
public class GreetingCardContainerActivity extends BaseActivity<GreetingCardContainerPresenter> {

    @BindView(R2.id.cate_all_tv)
    CateTagView cateAllTv;

    @BindView(R2.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R2.id.cate_all_fl)
    FrameLayout cateAllFl;
    @BindView(R2.id.viewPager)
    ViewPager viewPager;
    @BindView(R2.id.indicator_container_rl)
    RelativeLayout indicatorContainerRl;

    /**
     * Category id taken from the intent. When it is null, or matches no loaded category, the pager
     * stays on its default page.
     */
    private String cateId;
    /**
     * Set to true once any non-empty category batch has arrived. hideLoadingIfEmpty uses it to
     * decide whether to ask the presenter again.
     */
    private boolean hasServerCategories = false;

    /**
     * Index 0 holds the "all" category added in onCategoriesLoaded, and server categories follow
     * it. The same list object is given to the pager adapter, so a tab's index tag is also its
     * page position.
     */
    List<GreetingCardCategory> categories;
    CategoryPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_greeting_card_container;
    }

    public String getToolbarTitle() {
        return null;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter must exist before loadCategories is called just below. Its results come
        // back through onCategoriesLoaded or appendCategories.
        presenter = new GreetingCardContainerPresenter(this);
        cateId = getIntent().getStringExtra("cateId");

        toolbarHelper = new ToolbarHelper.Builder().setDefaultBackIcons().setSubtitleRes(R.string.greeting_card)
                .buildWithActivity(this);
        categories = new ArrayList<>();
        showLoading();
        presenter.loadCategories(true);

    }

    /**
     * Clears and recreates every tab from categories, so calling it again after the list grows
     * leaves no duplicate tabs.
     */
    private void buildCategoryTabs() {
        tabLayout.removeAllTabs();
        cateAllTv.setChecked(true);
        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            CateTagView cateTagView = new CateTagView(context);
            cateTagView.setCardCategory(categories.get(i));
            // The listeners in onCategoriesLoaded read this Integer tag back as an int to pick the
            // pager page. A tab without it would fail the cast.
            cateTagView.setTag(i);
            cateTagView.setText(categories.get(i).getCategoryName());
            cateTagView.setTextColor(ResourceUtils.getColor3(context, R.color.base_text_999999));
            cateTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cateTagView.setMaxLines(1);
            tab.setCustomView(cateTagView);
            // The first tab's text is hidden because cateAllTv, outside the TabLayout, shows the
            // "all" choice in its place.
            if (i == 0) {
                cateTagView.setVisibility(View.INVISIBLE);
            }
            tabLayout.addTab(tab);
        }
    }

    private void selectCategoryById() {
        // Does nothing without an id to look for or before any categories exist.
        if (cateId == null || categories == null || categories.size() <= 0) {
            return;
        }
        // -2 marks "no match found". A matching category keeps its list index, which includes the
        // "all" entry at 0: the second server category sits at index 2.
        int selected = -2;
        for (int i = 0; i < categories.size(); i++) {
            if (cateId.equals(categories.get(i).getId())) {
                selected = i;
                break;
            }
        }
        if (selected != -2) {
            viewPager.setCurrentItem(selected, false);
        }
    }

    /**
     * Requests categories again, with the flag false, only while no non-empty server batch has
     * arrived.
     */
    public void hideLoadingIfEmpty() {
        if (!hasServerCategories) {
            presenter.loadCategories(false);
        }
    }

    /**
     * Prepends the "all" category, then adds the server list when it is non-null and non-empty.
     * With three server categories, four tabs and four pages result, and an empty or null list
     * still yields the single "all" page.
     */
    public void onCategoriesLoaded(List<GreetingCardCategory> cateList) {
        GreetingCardCategory allCategory = GreetingCardCategory.createAllCategory();
        categories.add(allCategory);
        if (cateList != null && cateList.size() > 0) {
            hasServerCategories = true;
            categories.addAll(cateList);
        }
        // Keeps each tab's checked look, the pager position and cateAllTv in sync whenever the tab
        // selection changes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CateTagView cateTagView = (CateTagView) tab.getCustomView();
                cateTagView.setChecked(true);
                int index = (int) cateTagView.getTag();
                // The check stops a pager change that already triggered this tab selection from
                // setting the same page again.
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, false);
                }
                // Tab 0 has a hidden view, so selecting or leaving it is shown by checking or
                // unchecking cateAllTv instead.
                if (index == 0) {
                    if (!cateAllTv.isChecked()) {
                        cateAllTv.setChecked(true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CateTagView cateTagView = (CateTagView) tab.getCustomView();
                cateTagView.setChecked(false);
                int index = (int) cateTagView.getTag();
                if (index == 0) {
                    if (cateAllTv.isChecked()) {
                        cateAllTv.setChecked(false);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The adapter is attached before the tabs are built, so each tab index has a page to
        // switch to.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);

        buildCategoryTabs();

        // Pager swipes move the tab selection, which then reaches the tab listener above.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Runs 100 ms later on the main thread. By then the adapter, tabs and both listeners are
        // in place, so jumping to the intent's category updates the tabs as well.
        new Handler().postDelayed(() -> selectCategoryById(), 100);
    }

    /**
     * An empty or null batch is ignored. Otherwise the new categories go to the end of the shared
     * list, and the pager and tabs are refreshed to cover them.
     */
    public void appendCategories(List<GreetingCardCategory> cateList) {
        if (cateList == null || cateList.size() == 0) {
            return;
        }
        hasServerCategories = true;
        categories.addAll(cateList);
        // The adapter gets the same list reference back. notifyDataSetChanged makes the pager read
        // the new count before the tabs are rebuilt to match it.
        pagerAdapter.setCategories(categories);
        pagerAdapter.notifyDataSetChanged();
        buildCategoryTabs();
    }

    /**
     * Bound to a click on cateAllFl. It selects tab 0, which moves the pager to the "all" page
     * through the tab listener.
     */
    @OnClick(R2.id.cate_all_fl)
    public void onClickAll() {
        // The views and tab 0 may be absent before the categories are loaded, so the click is
        // ignored until they exist.
        if (cateAllTv != null && tabLayout != null && tabLayout.getTabAt(0) != null) {
            cateAllTv.setChecked(true);
            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * Changes the indicator container's visibility only when it differs from the requested state:
     * true means VISIBLE, false means GONE.
     */
    public void setIndicatorVisible(boolean flag) {
        if (indicatorContainerRl == null) {
            return;
        }
        if (flag && indicatorContainerRl.getVisibility() != View.VISIBLE) {
            indicatorContainerRl.setVisibility(View.VISIBLE);
        } else if (!flag && indicatorContainerRl.getVisibility() != View.GONE) {
            indicatorContainerRl.setVisibility(View.GONE);
        }
    }


    /**
     * Serves one GreetingCardFragment per category, with the page count following the size of the
     * current list.
     */
    class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        List<GreetingCardCategory> categories;

        public CategoryPagerAdapter(FragmentManager fm, List<GreetingCardCategory> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a new fragment from the category at the same index as its tab.
            return GreetingCardFragment.newInstance(categories.get(i));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are kept instead of being destroyed
        }

        public void setCategories(List<GreetingCardCategory> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Any EventBus message with code 130001, delivered on the main thread, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishPage(EventBusHelper.EventMessage message) {
        if (message.code == 130001) {
            finish();
        }
    }
}
