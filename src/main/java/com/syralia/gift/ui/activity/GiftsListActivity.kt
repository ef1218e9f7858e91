/*
 * Shows a two-tab pager of GiftsWallFragment pages for the user whose id arrives in the "userId"
 * intent extra. The first tab is the gift wall and the second is the history. A send button opens
 * the gift dialog for that user and is hidden when the id matches the logged-in user. The activity
 * listens on the event bus and closes itself when a type-33 message arrives and the user is a
 * secret contact.
 */
package com.syralia.gift.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.base.storage.AppPreferences
import com.syralia.base.storage.SecretModeHelper
import com.syralia.comp.base.g.a.a.MvpContract
import com.syralia.gift.R
import com.syralia.gift.ui.fragment.GiftDialogFragment
import com.syralia.gift.ui.fragment.GiftsWallFragment
import com.syralia.gift.ui.widget.GiftsTypeTab
import com.syralia.lib.base.icon.EventBusHelper
import androidx.viewpager2.widget.ViewPager2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter path under which other modules start this activity.
 */
@Route(path = "/Gift/GiftsListActivity")
class GiftsListActivity : BaseActivity<MvpContract.BasePresenter2<*, *>>() {

    private var userId: String? = null

    override fun getPageName(): String {
        return javaClass.simpleName
    }

    override fun getLayoutId() = R.layout.gift_activity_list

    override fun isSwipeBackEnabled() = true

    override fun initData(bundle: Bundle?) {
        // May be null if the extra is absent; later steps use it as it stands.
        userId = intent.getStringExtra("userId")

        val preference = AppPreferences.getInstance()
        // A user viewing their own gifts gets no send button.
        if (preference.nowUserId == userId) {
            findViewById<View>(R.id.giftSendIv).visibility = View.GONE
        } else {
            findViewById<View>(R.id.giftSendIv).visibility = View.VISIBLE
        }

        setupTabs()

        findViewById<View>(R.id.giftSendIv).setOnClickListener {
            // Throws if the extra was missing or is not a decimal number.
            val realUserId = userId!!.toLong()
            // The last argument depends on the visible page: 2 on page 0 and 3 on page 1.
            GiftDialogFragment.showGiftDialog(supportFragmentManager, realUserId, true, if (findViewById<ViewPager2>(R.id.viewPager).currentItem == 0) { 2 } else { 3 })
        }
    }

    private fun setupTabs() {
        val tabs = GiftsTypeTab.createTabs(this, R.string.gifts_wall, R.string.history)
        // Position 0 builds the wall fragment and every other position builds the history
        // fragment, so getItemCount must stay at 2 for that mapping to hold.
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                if (position == 0) {
                    return GiftsWallFragment.newInstance(true, userId)
                }
                return GiftsWallFragment.newInstance(false, userId)
            }

        }

        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // reload them.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        // Links the tab strip to the pager and gives each tab the custom view built above.
        TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.viewPager), TabConfigurator(tabs)).attach()
    }

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSecretModeSwitch(event: EventBusHelper.EventMessage) {
        // Both conditions must hold, and MAIN mode lets finish run on the UI thread.
        if (event.type == 33 && SecretModeHelper.isSecretContact(userId)) {
            finish()
        }
    }


    /**
     * Looks up views by page position, so the list needs at least one view per pager page, which
     * here is two.
     */
    private class TabConfigurator(private val tabs: List<View>) : TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.customView = tabs[position]
        }
    }
}
