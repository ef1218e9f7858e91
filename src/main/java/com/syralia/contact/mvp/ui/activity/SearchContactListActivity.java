/*
 * Shows three list pages in a ViewPager2 under a tab bar and searches the visible page with the
 * keyword typed in the toolbar. Each text change stores the keyword and, on pages 0 and 1,
 * searches at once. Page 2 is searched on the editor action or when it is selected. Fragments are
 * kept in fields as the adapter creates them, and refreshSearch picks one by currentPage. Event
 * code 33 reloads the lists while secret mode is off.
 */
package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarSearchView;
import com.syralia.contact.R;
import com.syralia.contact.mvp.ui.fragment.ContactListFragment;
import com.syralia.contact.mvp.ui.fragment.FansListFragment;
import com.syralia.contact.view.TypeGroupTab;
import com.syralia.lib.base.icon.EventBusHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchContactListActivity extends BaseActivity {

    @BindView(6537)
    ToolbarSearchView toolbarSearchView;
    @BindView(5254)
    TextView emptyTipTv;
    @BindView(5108)
    TabLayout contactListTL;
    @BindView(5109)
    ViewPager2 contactListVp;
    /**
     * The last text from the search box; an empty or null value makes refreshSearch do nothing.
     */
    private String keyword;
    /**
     * 0, 1 or 2, matching the adapter positions, and kept in step by the page-change callback.
     */
    private int currentPage;
    private ContactListFragment friendFragment;
    private ContactListFragment followFragment;
    private FansListFragment fansFragment;

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_search_contact_list;
    }

    @Override
    public String getPageName() {
        return null;
    }

    public boolean isCustomToolbar() {
        return true;
    }

    public boolean useDefaultTransition() {
        return false;
    }

    /**
     * 创建Tab Tab本身也是寄存的View
     */
    private void setupPager() {
        // One custom tab view per page, in the same order as the adapter positions the mediator
        // maps them to.
        List<View> list = TypeGroupTab.createTabs(this, R.string.friend, R.string.follow, R.string.fans);
        contactListVp.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 3;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 and 1 create ContactListFragment with the arguments 2 and 1; any
                // other position creates the FansListFragment. Each new fragment is stored so
                // refreshSearch can reach it, and a fragment recreated by the adapter replaces the
                // stored one.
                if (position == 0) {
                    friendFragment = ContactListFragment.newInstance(2, true);
                    return friendFragment;
                }
                if (position == 1) {
                    followFragment = ContactListFragment.newInstance(1, true);
                    return followFragment;
                }
                fansFragment = FansListFragment.newInstance(true);
                return fansFragment;

            }
        });

        // A limit of 3 with three pages keeps every page within the offscreen range, so every
        // page's fragment can be created without being shown.
        contactListVp.setOffscreenPageLimit(3);


        new TabLayoutMediator(contactListTL, contactListVp, (tab, position) -> tab.setCustomView(list.get(position))).attach();

        contactListVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selecting a page reruns the current keyword on it, so switching tabs shows
                // results for the same text.
                currentPage = position;
                refreshSearch();
            }
        });
    }



    private void refreshSearch() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A page whose fragment is still null is skipped, and the keyword is not applied to it
        // until the next change or page selection.
        if (currentPage == 0 && friendFragment != null) {
            friendFragment.search(keyword);
            return;
        }

        if (currentPage == 1 && followFragment != null) {
            followFragment.search(keyword);
            return;
        }
        if (currentPage == 2 && fansFragment != null) {
            fansFragment.search(keyword);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int position = getIntent().getIntExtra("position", 0);
        setupPager();
        // Opens on the page from the position extra (default 0) without animation. setupPager must
        // run first so the adapter exists.
        contactListVp.setCurrentItem(position, false);
        toolbarSearchView.setRightClickListener(v -> finish()).setContentListener(new SearchWrapView.ContentListener() {
            @Override
            public void onEditorAction(TextView tv, int actionId) {
                refreshSearch();
            }

            @Override
            public void onContentChanged(String content) {
                emptyTipTv.setVisibility(content.length() > 0 ? View.GONE : View.VISIBLE);
                keyword = content;
                // Page 2 is not searched on every keystroke, only on the editor action or a page
                // change.
                if (currentPage == 0 || currentPage == 1) {
                    refreshSearch();
                }
            }
        }).setInputType(R.string.base_search);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretModeChange(EventBusHelper.EventMessage eventMessage) {
        // Only code 33, and only while secret mode is off, reloads each attached contact list
        // fragment and refreshes each fans adapter.
        if (eventMessage.code == 33) {
            if (!SecretModeHelper.isSecretModeOn()) {
                // 刷新列表
                for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ContactListFragment) {
                        ((ContactListFragment) fragment).reload();
                    } else if (fragment instanceof FansListFragment) {
                        ((FansListFragment) fragment).refreshAdapter();
                    }
                }

            }
        }
    }

}
