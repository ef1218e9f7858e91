/*
 * Feeds menu titles to an AutoLocateHorizontalView and serves as its LocateAdapter, so the view
 * can get an item view through getCurrentView and restyle items through updateItemStyle as the
 * selection changes. Tapping a title asks the same view to move to that entry.
 */
package com.syralia.media.ui.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syralia.ext.setOnRippleClick
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Menu
import com.syralia.media.ui.widget.AutoLocateHorizontalView

class MenuAdapter(private val context: Context, private val data: List<Menu>, private val recyclerView: AutoLocateHorizontalView): RecyclerView.Adapter<MenuAdapter.ItemViewHolder>(), AutoLocateHorizontalView.LocateAdapter {

    /**
     * Holds the view inflated most recently by onCreateViewHolder; getCurrentView returns it.
     */
    private var currentView: View? = null

    /**
     * A null itemView throws at construction because of the forced non-null cast.
     */
    inner class ItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        private var titleView: TextView? = itemView?.findViewById<TextView>(R.id.media_ui_horizontal_menu_title)?.apply {
            setOnRippleClick {
                if (itemView != null) {
                    // The child's adapter position in the recycler view is lowered by one before
                    // it is passed to moveToPosition.
                    val position = recyclerView.getChildAdapterPosition(itemView) - 1
                    recyclerView.moveToPosition(position)
                }
            }
        }

        fun getTitleView() = titleView

        fun setTitleView(titleView: TextView?) {
            this.titleView = titleView
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.getTitleView()?.text = data[position].content
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.media_ui_item_menu, parent, false)
        currentView = view
        return ItemViewHolder(view)
    }

    override fun getCurrentView() = currentView

    /**
     * The selected item gets 14 sp text at full opacity, and any other gets 13 sp at 0.8 alpha;
     * holders of another type are ignored.
     */
    override fun updateItemStyle(selected: Boolean, position: Int, holder: RecyclerView.ViewHolder, childCount: Int) {
        (holder as? ItemViewHolder)?.run {
            if (selected) {
                getTitleView()?.setTextSize(14f)
                getTitleView()?.setAlpha(1f)
            } else {
                getTitleView()?.setTextSize(13f)
                getTitleView()?.setAlpha(0.8f)
            }
        }
    }
}
