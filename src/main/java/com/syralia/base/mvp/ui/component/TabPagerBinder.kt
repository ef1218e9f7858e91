/*
 * Binds a ViewPager2 and a TabLayout from an activity to fixed arrays of fragments and tab views,
 * and can later ask the list fragments to refresh. setupTabs installs the adapter, attaches a
 * TabLayoutMediator that uses the custom tab views, and registers a callback that forwards the
 * selected page index.
 */
package com.syralia.base.mvp.ui.component

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.syralia.base.R
import com.syralia.base.mvp.ui.fragment.BaseListKtFragment

//helper方法，用来设置viewpager2和tabs
class TabPagerBinder {
    /**
     * Assigned only in setupTabs.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    //如果viewpager中的内容涉及list的刷新，则调用此方法
    fun refreshListFragments(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        val fragments = fragmentManager.fragments
        // Reaches only fragments currently added to the activity's fragment manager, which is the
        // manager the adapter hosted by this activity adds its pages to.
        fragments.filterIsInstance<BaseListKtFragment<*>>().let { listFragments ->
            listFragments.forEach { it.refreshAdapter() }
        }
    }

    /**
     * The layout must contain R.id.tabLayout and R.id.viewPager. tabViews needs at least as many
     * entries as fragments, because each tab position indexes into it.
     */
    fun setupTabs(activity: FragmentActivity, fragments: Array<Fragment>, tabViews: Array<View>, onPageSelected: ((Int) -> Unit)? = null) {
        tabLayout = activity.findViewById(R.id.tabLayout)
        viewPager = activity.findViewById(R.id.viewPager)

        // Set up ViewPager2
        val adapter = FragmentArrayAdapter(fragments, activity, activity)
        viewPager.adapter = adapter
        // Keeps every page bound, so all page fragments stay added and refreshListFragments can
        // reach them.
        viewPager.offscreenPageLimit = fragments.size

        // Set up TabLayout with custom view
        val tabConfigurationStrategy = TabCustomViewConfigurator(tabViews)
        // attach must come after the adapter is set, because TabLayoutMediator requires the
        // ViewPager2 to already have one.
        TabLayoutMediator(tabLayout, viewPager, tabConfigurationStrategy).attach()

        viewPager.registerOnPageChangeCallback(PageSelectedListener(onPageSelected))
    }

    // Adapter for FragmentStateAdapter
    class FragmentArrayAdapter(
        private val fragments: Array<Fragment>,
        private val activity: FragmentActivity,
        host: FragmentActivity
    ) : FragmentStateAdapter(host) {
        override fun getItemCount() = fragments.size

        /**
         * Hands back the caller's own fragment instance for each position instead of creating a
         * new one.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    // TabConfigurationStrategy for custom views
    class TabCustomViewConfigurator(
        private val tabViews: Array<View>
    ) : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.customView = tabViews[position]
        }
    }

    // ViewPager2 OnPageChangeCallback
    class PageSelectedListener(
        private val onPageSelected: ((Int) -> Unit)?
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // With a null callback, page selection only runs the base behaviour.
            onPageSelected?.invoke(position)
        }
    }
}
