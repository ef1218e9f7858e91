/*
 * Builds a vertical emoji panel: a TabLayout of catalog icons above a ViewPager2 with one fragment
 * per catalog. Call setData with a FragmentActivity before anything shows. It rebuilds the adapter
 * and replaces the tabs, so tab index and page index match. Selecting a tab moves the pager, and
 * swiping the pager selects the matching tab, so the two stay in step. Callbacks and placeholders
 * are read when tabs and pages are created, so set them before setData.
 */
package com.syralia.media.ui.widget.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.syralia.ext.toPx
import com.syralia.media.core.MediaConfig
import com.syralia.media.ui.R
import com.syralia.media.ui.view.adapter.GenericFragmentAdapter
import com.syralia.utils.ResourceUtils

class EmojiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val tabLayout by lazy {
        findViewById<TabLayout>(R.id.emoji_tab)
    }

    private val viewPager by lazy {
        findViewById<ViewPager2>(R.id.emoji_vp)
    }

    /**
     * Holds the catalogs in tab order. setData clears and refills this list, then hands it to the
     * adapter.
     */
    private val tabs = arrayListOf<EmojiData>()

    private var adapter: GenericFragmentAdapter<EmojiData>? = null

    var showDelete = true

    /**
     * Creates a custom tab view; the catalog icon is used when it is null
     */
    var onCreateTabView: (() -> View)? = null

    var errorPlaceholder: Int? = null

    var loadingPlaceholder: Int? = null

    var onClickEmoji: ((EmojiData) -> Unit)? = null
    var onClickAddEmoji: (() -> Unit)? = null
    var onClickDelete: ((EmojiData) -> Unit)? = null

    /**
     * Re-selecting a tab that is already selected only reaches the empty onTabReselected, so this
     * callback and the tab listener do not trigger each other in a loop.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            tabLayout.getTabAt(position)?.select()
        }
    }

    private fun createEmojiIcon(data: EmojiData): ImageView {
        return ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(40.toPx(), 40.toPx())
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundResource(R.drawable.media_ui_emoji_selector_emoji_catalog)
            4.toPx().let {
                setPadding(it, it, it, it)
            }
            // Built-in catalogs show a bundled icon, the others load theirs
            if (data.id == -3L || data.id == -1L || data.id == -2L) {
                if (data.iconResId != null) {
                    data.iconResId?.let { setImageResource(it) }
                } else {
                    setImageResource(errorPlaceholder ?: 0)
                }
            } else {
                MediaConfig.instance.globalListener?.loadWithSize(this, data.iconUrl ?: data.iconPath, loadingPlaceholder, errorPlaceholder)
            }
        }
    }

    private fun initAdapter(context: FragmentActivity) {
        adapter = GenericFragmentAdapter<EmojiData>(context).apply {
            // Id -3 gets a SystemEmojiFrag whose delete visibility comes from showDelete. Every
            // other id gets a CollectEmojiFrag. Callback and placeholder values are captured when
            // each fragment is created.
            creator = { item, _ ->
                if (item.id == -3L) {
                    SystemEmojiFrag.instance(item, onClickDelete, onClickEmoji)
                        .apply {
                            deleteVisible = this@EmojiView.showDelete
                        }
                } else CollectEmojiFrag.create(item, onClickAddEmoji, onClickDelete, onClickEmoji, loadingPlaceholder, errorPlaceholder)
            }
        }
        viewPager.adapter = adapter
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.media_ui_emoji_view_emoji, this, true)
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(ResourceUtils.getColor(R.color.media_ui_cl_12161a))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.isSelected = false
            }

            // Toggling isSelected lets a state-list background, such as the one set in
            // createEmojiIcon, mark the active catalog.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                tab.customView?.isSelected = true
            }
        })

        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the callback registered in init.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    // 设置分类 tab 背景色
    fun setClassBackgroundColor(@ColorInt color: Int) {
        tabLayout.setBackgroundColor(color)
    }

    // 设置分类 tab 背景 res
    fun setClassBackgroundResource(@DrawableRes resId: Int) {
        tabLayout.setBackgroundResource(resId)
    }

    fun setData(context: FragmentActivity, data: List<EmojiData>) {
        // A fresh adapter is built on each call, so callbacks changed since the last call apply to
        // the new pages.
        initAdapter(context)
        tabLayout.removeAllTabs()
        tabs.clear()
        tabs.addAll(data)
        data.forEach {
            // If onCreateTabView is set, it replaces the icon on every tab, and it is not given
            // the catalog.
            tabLayout.addTab(tabLayout.newTab().setCustomView(onCreateTabView?.invoke() ?: createEmojiIcon(it)))
        }
        adapter?.setNewData(tabs)
    }

    fun setCurrentItem(position: Int) {
        // The resulting page change selects the matching tab through pageChangeCallback.
        if (position < 0) return
        viewPager.setCurrentItem(position)
    }
}
