/*
 * Supplies pager pages by building one fragment per item through the caller-set pageFactory, and
 * remembers the fragment built most recently for each position so getCachedFragment can return it
 * later; replaceItems swaps the whole list and refreshes the pager.
 */
package com.syralia.media.ui.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

@Deprecated("")
open class ListFragmentPagerAdapter<T>(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    // Fragments created so far, keyed by position
    private val fragmentCache: MutableMap<String, Fragment> = mutableMapOf()

    var pageFactory: ((T, Int) -> Fragment)? = null
    var items: MutableList<T> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        // With no pageFactory set, a blank Fragment fills the page, and it is cached like any
        // other.
        var fragment = pageFactory?.invoke(items[position], position) ?: Fragment()

        fragmentCache[position.toString()] = fragment
        return fragment
    }

    fun getCachedFragment(position: Int): Fragment?{
        return fragmentCache[position.toString()]
    }

    fun replaceItems(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size
}
