/*
 * Shows a list of Frame items for the id given in the arguments. When the activity is created, it
 * wires the adapter and an empty view, then calls onIdSelected so the host can load frames. The
 * host passes the frames back through showFrames. Item clicks select the frame in the adapter and
 * go to onFrameClick. type and the callbacks must be set before onCreatedActivity, because it
 * reads them only then.
 */
package com.syralia.media.ui.view.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syralia.ext.inflate
import com.syralia.ext.setOnRippleClick
import com.syralia.media.core.widget.RecyclerViewEx
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.view.adapter.FrameAdapter

open class FrameFrag : BaseFrag() {

    companion object {
        fun newInstance(id: String): FrameFrag {
            return FrameFrag().also {
                val bundle = Bundle()
                bundle.putString("id", id)
                it.arguments = bundle
            }
        }
    }

    /**
     * Sent to the adapter only in onCreatedActivity, so later changes do not reach it.
     */
    var type = 0
    var onIdSelected: ((String) -> Unit)? = null
    var onFrameClick: ((Frame, Int) -> Unit)? = null
    var onFrameAction: ((Frame, Int) -> Unit)? = null

    protected val recyclerView: RecyclerViewEx by lazy { findView(R.id.media_ui_frame_rv) as RecyclerViewEx }

    private val emptyView by lazy {
        val view = LayoutInflater.from(context).inflate<TextView>(R.layout.media_ui_view_empty)
        view.setText(R.string.media_ui_empty_refresh)
        return@lazy view
    }

    /**
     * Falls back to an empty string when no id argument was given.
     */
    private val id by lazy { arguments?.getString("id") ?: "" }

    override fun getLayoutId() = R.layout.media_ui_frag_frame_item

    protected var adapter2: FrameAdapter = FrameAdapter().apply {
        setOnItemClickListener(ItemClickListener(this, this@FrameFrag))
    }

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        setHasOptionsMenu(false)
        adapter2.setType(type)
        adapter2.emptyView = emptyView
        // Tapping the empty view asks for the same id again, which acts as a manual refresh.
        emptyView.setOnRippleClick { onIdSelected?.invoke(id) }
        recyclerView.adapter = adapter2
        recyclerView.interceptTouchType = 1
        adapter2.setOnFrameAction(onFrameAction)
        // Starts the first load; if onIdSelected is still null, nothing is requested.
        onIdSelected?.invoke(id)
    }

    fun reload() {
        adapter2.reset()
    }

    fun notifyDataChanged() {
        adapter2.notifyDataSetChanged()
    }

    /**
     * Replaces the whole list, then scrolls so that pos is shown.
     */
    fun showFrames(data: List<Frame>, pos: Int) {
        adapter2.setNewData(data)
        recyclerView.scrollToPosition(pos)
    }

    private class ItemClickListener(private val adapter: FrameAdapter, private val frag: FrameFrag) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Reads from the fragment's own FrameAdapter instead of the adapter parameter.
            val frame = this.adapter.data[position]
            // A frame that is still downloading does not respond to clicks
            if (frame.state == Frame.STATE_DOWNLOADING) {
                return
            }
            this.adapter.select(frame)
            frag.onFrameClick?.invoke(frame, position)
        }
    }
}
