/*
 * Shows friends, followings and fans on three tabbed pages under a search-enabled toolbar, and
 * picks the starting page from the "userRelation" extra. initView sets up two toolbar buttons and
 * builds the pager. It then selects the start page without animation and turns off swiping, so
 * only the tabs change pages. Search opens SearchContactListActivity with the current page index.
 * Event-bus messages toggle a red dot on the toolbar and, when secret mode turns off, refresh the
 * lists.
 */
package com.syralia.contact.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syralia.base.mvp.ui.activity.BaseWithSearchActivity;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.fragment.ContactListFragment;
import com.syralia.contact.mvp.ui.fragment.FansListFragment;
import com.syralia.contact.view.TypeGroupTab;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人列表
 */
@Route(path = "/Contact/ContactListActivity")
public class ContactListActivity extends BaseWithSearchActivity {

    /**
     * Assigned in initViewPager; startSearchTransition reads it, so search must not start before
     * initView.
     */
    private ViewPager2 viewPager;

    @SuppressLint("InflateParams")
    private void initViewPager() {
        // The layout is inflated without a parent and then appended to contentWrap, which is why
        // the lookups below go through contentWrap.
        contentWrap.addView(LayoutInflater.from(this).inflate(R.layout.contact_include_contact_list, null));
        TabLayout tabLayout = contentWrap.findViewById(R.id.contactListTL);
        viewPager = contentWrap.findViewById(R.id.contactListVp);
        // One custom tab view per page, in page order; the mediator below fetches them by
        // position.
        List<View> tabViews = TypeGroupTab.createTabs(this, R.string.friend, R.string.followings, R.string.fans);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Page 0 is a ContactListFragment created with 2, page 1 one created with 1, and
                // any other position the fans list.
                if (position == 0) {
                    return ContactListFragment.newInstance(2, false);
                }
                if (position == 1) {
                    return ContactListFragment.newInstance(1, false);
                }
                return FansListFragment.newInstance(false);
            }

            @Override
            public int getItemCount() {
                // Must match the three tab views above, because the mediator calls
                // tabViews.get(position) for every page.
                return 3;
            }
        });
        // Keeps one page alive on each side, so with three pages all of them stay created while
        // the middle page is shown.
        viewPager.setOffscreenPageLimit(1);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setCustomView(tabViews.get(position))).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    toolbarView.setTitle(R.string.friend);
                } else if (position == 1) {
                    // The title for page 1 uses R.string.follow, while its tab uses
                    // R.string.followings.
                    toolbarView.setTitle(R.string.follow);
                } else {
                    toolbarView.setTitle(R.string.fans);
                }

            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.friend;
    }

    @Override
    protected void startSearchTransition(boolean isTentacle, ActivityOptionsCompat options) {
        Intent intent = new Intent(this, SearchContactListActivity.class);
        // The search screen receives the current page index (0 to 2) as "position".
        intent.putExtra("position", viewPager.getCurrentItem());
        startActivity(intent, options.toBundle());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbarView.setRightImage1Res(R.drawable.icon_friend_add)
                .setRightImage1ClickListener(view -> {
                    AnalyticsTracker.trackEvent(context, "Contact_AddFriendButton");
                    RouteNavigator.openAddFriend("/Contact/ContactFragment");
                })
                .setRightImage2Res(R.drawable.icon_friend_notice)
                .setRightImage2ClickListener(view -> {
                    AnalyticsTracker.trackEvent(context, "Contact_NewFriend_Entrance");
                    RouteNavigator.openNewFriend();
                });
        // A missing extra defaults to 2, which maps to the friends page.
        int relation = getIntent().getIntExtra("userRelation", 2);
        initViewPager();
        int page;
        // Relation 1 selects page 1 and 3 selects page 2; 2 and any other value, such as 5, fall
        // back to page 0.
        switch (relation) {
            case 1 :
                page = 1;
                break;
            case 3 :
                page = 2;
                break;
            case 2 :
            default:
                page = 0;
                break;
        }
        viewPager.setCurrentItem(page, false);
        viewPager.setUserInputEnabled(false);

        // The red dot shows only when secret mode is on but isSecretEnabled is false.
        if (SecretModeHelper.isSecretModeOn() && !SecretModeHelper.isSecretEnabled()) {
            toolbarView.setRightRedDotVisible(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbarView.setStyleAuto(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretButtonBeClick(EventBusHelper.EventMessage message) {
        // Code 3005 only hides the dot; showing it again is left to initView and
        // onSecretModeChange.
        if (message.code == 3005) {
            toolbarView.setRightRedDotVisible(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretModeChange(EventBusHelper.EventMessage message) {
        if (message.code == 33) {

            // When secret mode is turned off, every attached contact or fans fragment reloads.
            // Pages the adapter has not created yet are not in the manager and are skipped.
            if (!SecretModeHelper.isSecretModeOn()) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ContactListFragment) {
                        ((ContactListFragment) fragment).reload();
                    } else if (fragment instanceof FansListFragment) {
                        ((FansListFragment)fragment).refreshAdapter();
                    }
                }
            }

            // The dot is recomputed with the same condition initView uses, so it can turn on or
            // off here.
            if (SecretModeHelper.isSecretModeOn() && !SecretModeHelper.isSecretEnabled()) {
                toolbarView.setRightRedDotVisible(true);
            } else {
                toolbarView.setRightRedDotVisible(false);
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
