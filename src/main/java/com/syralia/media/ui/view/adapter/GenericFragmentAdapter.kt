/*
 * Serves a ViewPager2 from a list of items, building each page's fragment with the creator
 * function or an empty Fragment when none is set. Every fragment it creates is recorded under its
 * position, so callers can later reach live pages through getCachedFragment or forEachFragment.
 */
package com.syralia.media.ui.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

open class GenericFragmentAdapter<T> : FragmentStateAdapter {

    var data: MutableList<T> = mutableListOf()

    /**
     * Keys are the position as a string, so a fragment recreated at the same position replaces the
     * earlier entry.
     */
    private val fragmentCache: HashMap<String, Fragment> = HashMap()

    var creator: ((T, Int) -> Fragment)? = null

    fun forEachFragment(block: (Fragment) -> Unit) {
        fragmentCache.forEach {
            block(it.value)
        }
    }

    fun getCachedFragment(position: Int) : Fragment? {
        return fragmentCache[position.toString()]
    }

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)

    constructor(fragment: Fragment) : super(fragment)

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun createFragment(position: Int): Fragment {
        // With no creator set, a blank Fragment is returned, and it is still cached under its
        // position.
        val fragment = creator?.invoke(data[position], position) ?: Fragment()
        fragmentCache[position.toString()] = fragment
        return fragment
    }

    /**
     * Refills the existing list instead of assigning a new one, then asks ViewPager2 for a full
     * rebind.
     */
    fun setNewData(data: List<T>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }


}
