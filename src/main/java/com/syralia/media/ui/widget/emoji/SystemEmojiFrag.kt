/*
 * Shows an emoji picker: code points from a string array resource become characters in an
 * eight-column grid, and a header inside that grid holds a strip of recently used emojis. Taps in
 * either grid go through handleEmojiClick, which moves the emoji's content to the front of a
 * history kept as JSON through SpUtil, calls onEmojiClick, then rebuilds the strip.
 * onCreatedActivity sets up the full grid, builds the header, fills the strip, loads all emojis
 * and finally binds the delete button.
 */
package com.syralia.media.ui.widget.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.syralia.ext.setGone
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisible
import com.syralia.ext.setVisibleOrGone
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.ui.R
import com.syralia.media.ui.view.frag.BaseFrag
import com.syralia.utils.ResourceUtils
import com.syralia.utils.SpUtil

class SystemEmojiFrag : BaseFrag() {

    companion object {
        const val spanCount = 8

        /**
         * The stored history keeps at most 32 entries, but the strip shows only the first 8.
         */
        const val maxRecent = 32
        const val maxVisibleRecent = 8
        const val recentKey = "key_recent"
        /**
         * The delete callback always receives the data given here, not a tapped emoji, while
         * tapped emojis get id -3 before being forwarded.
         */
        fun instance(
            data: EmojiData,
            onClickDelete: ((EmojiData) -> Unit)?,
            onClickEmoji: ((EmojiData) -> Unit)?
        ) = SystemEmojiFrag()
            .apply {
                this.onDeleteClick = { onClickDelete?.invoke(data) }
                this.onEmojiClick = { it ->
                    it.id = -3L
                    onClickEmoji?.invoke(it)
                }
            }
    }

    protected val _allView by lazy { findView(R.id.emoji_all_view) as RecyclerViewEx }
    protected val _deleteView by lazy { findView(R.id.emoji_iv_delete) as ImageView }
    protected var recentTextView: TextView? = null
    protected var allTextView: TextView? = null
    protected var recentView: RecyclerViewEx? = null

    var onDeleteClick: (() -> Unit)? = null
    var onEmojiClick: ((EmojiData) -> Unit)? = null

    protected var recentAdapter: RecentAdapter = RecentAdapter()
    protected var allAdapter: RecentAdapter = RecentAdapter()

    var deleteVisible: Boolean = true


    /**
     * Repeats move to the front instead of duplicating: stored [b, a, c] plus a tap on a gives [a,
     * b, c]; a 33rd distinct entry drops the last one.
     */
    private fun saveRecent(emoji: String?) {
        if (emoji == null) return
        val list = loadRecent()

        // 删除已存在的（去重）
        list.remove(emoji)

        // 加入最前面
        list.add(0, emoji)

        // 超出最大值
        val trimmed = if (list.size > maxRecent) list.subList(0, maxRecent) else list

        SpUtil.put(recentKey, trimmed)
    }

    /**
     * Missing or unparseable stored text yields an empty mutable list instead of an exception.
     */
    private fun loadRecent(): MutableList<String> {
        val text = SpUtil.getString(recentKey)
        val list = try {
            text?.let { Gson().fromJson(it, List::class.java) as MutableList<String>? }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return list ?: mutableListOf()
    }

    private fun getRecentPreview(): List<String> {
        val all = loadRecent()
        return if (all.size > maxVisibleRecent) all.subList(0, maxVisibleRecent) else all
    }

    private fun initRecentView() {
        val header = LayoutInflater.from(hostActivity)
            .inflate(R.layout.media_ui_view_emoji_system_recent, null, false)
        recentTextView = header.findViewById(R.id.emoji_tv_recent)
        allTextView = header.findViewById(R.id.emoji_tv_all)
        recentView = header.findViewById(R.id.emoji_recent_view)

        recentView?.layoutManager = GridLayoutManager(context, spanCount)
        recentView?.adapter = recentAdapter
        recentAdapter.setOnItemClickListener { _, _, index ->
            handleEmojiClick(recentAdapter.getItem(index))
        }
        // The recent section scrolls with the full grid because it is that adapter's header.
        allAdapter.addHeaderView(header)

    }

    private fun handleEmojiClick(data: EmojiData?) {
        data ?: return

        // 保存 EmojiData 最近使用
        saveRecent(data.content)

        // 外部提供的点击回调
        onEmojiClick?.invoke(data)

        // 刷新最近显示
        refreshRecent()
    }

    private fun initAllEmojis() {
        // Each entry must be a decimal code point string for toEmojiData to convert.
        val emojis = ResourceUtils.getStringArray(R.array.media_ui_emoji_list).toList() as MutableList<String>
        val list = emojis.toEmojiData()
        allAdapter.setNewData(list)
    }

    /** 刷新最近显示 */
    private fun refreshRecent() {
        val recent = getRecentPreview()

        val list: MutableList<EmojiData> = mutableListOf()
        // Recent items are rebuilt from their content strings only, so other fields keep their
        // defaults.
        recent.forEach { content ->
            list.add(EmojiData(content = content))
        }

        val isEmpty = list.isEmpty()

        // With no history, both section titles and the strip are hidden together.
        if (isEmpty) {
            recentTextView?.setGone()
            allTextView?.setGone()
            recentView?.setGone()
        } else if (!isEmpty) {
            recentTextView?.setVisible()
            allTextView?.setVisible()
            recentView?.setVisible()
        }

        recentAdapter.setNewData(list)
    }

    // 码点字符串转为表情字符
    private fun List<String>.toEmojiData(): MutableList<EmojiData> {
        val list = mutableListOf<EmojiData>()
        this.forEach { content ->
            val c = Character.toChars(content.toInt())
            val s = String(c)
            list.add(EmojiData(content = s))
        }
        return list
    }


    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        // The panel shows no title bar; set before any views are set up.
        updateTitleLayout(false)
        // 所有表情
        _allView.layoutManager = GridLayoutManager(context, spanCount)
        _allView.adapter = allAdapter

        allAdapter.setOnItemClickListener { _, _, index ->
            handleEmojiClick(allAdapter.getItem(index))
        }
        // 最近使用
        initRecentView()
        refreshRecent()

        // 所有表情
        initAllEmojis()

        _deleteView.setOnRippleClick {
            onDeleteClick?.invoke()
        }

        // deleteVisible is read only here, so it must be set before this method runs.
        _deleteView.setVisibleOrGone(deleteVisible)
    }

    override fun getLayoutId(): Int {
        return R.layout.media_ui_view_emoji_system
    }
}
