/*
 * A rounded, translucent card holds a horizontal list of five playback speed options, built in
 * init. Selection and rendering are handled by SpeedAdapter, and onSelect is passed to that
 * adapter as its listener. setData divides the card's width evenly among the items. It does this
 * at once if the card is already laid out, or else on its next layout change.
 */
package com.syralia.media.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syralia.media.ui.R
import com.syralia.media.ui.bean.Menu
import com.syralia.media.ui.view.adapter.SpeedAdapter
import com.syralia.utils.DensityUtils
import com.syralia.utils.ResourceUtils
import kotlin.jvm.JvmOverloads

class SpeedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val adapter = SpeedAdapter()

    private val recyclerView =
        RecyclerView(context).apply {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@SpeedView.adapter
            layoutParams =  FrameLayout.LayoutParams(-2, -1).apply {
                gravity = Gravity.CENTER
            }
        }

    /**
     * The setter copies the callback into the adapter, so it takes effect even when set after
     * init.
     */
    var onSelect: ((Float, Float) -> Unit)? = null
        set(value) {
            field = value
            adapter.speedListener = value
        }

    init {
        setCardBackgroundColor(ResourceUtils.getColor(R.color.media_ui_cl_7f000000))
        radius = DensityUtils.getInstance().dpToPx(4).toFloat()
        elevation = 0f
        addView(recyclerView)

        val menus = arrayListOf<Menu>()
        val names = listOf(
                R.string.media_ui_camera_very_slow,
                R.string.media_ui_camera_slow,
                R.string.media_ui_camera_normal,
                R.string.media_ui_camera_fast,
                R.string.media_ui_camera_very_fast
        )
        val speeds = listOf(
                "0.5",
                "0.75",
                "1.0",
                "1.5", "2.0")

        // The same speeds in reverse order; each menu pairs speeds[i] with progress[i], e.g. the
        // first name gets value 0.5 and tag 2.0.
        val progress = listOf(
                "2.0",
                "1.5", "1.0",
                "0.75",
                "0.5")
        // The index doubles as the menu id, and only index 2, the normal-speed name, passes true
        // as the third argument.
        names.forEachIndexed { index, s ->
            val menu = Menu(index, ResourceUtils.getString(s), index == 2,
                    value = speeds[index], tag = progress[index])
            menus.add(menu)
        }

        setData(menus)
    }

    fun getSelectItem(): Menu? {
        return adapter.getSelectedMenu()
    }

    fun setData(data: List<Menu>) {
        // Data is set before the width checks, so an empty list still clears the adapter.
        adapter.setNewData(data)
        if (data.isEmpty()) {
           return
        } else if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // Integer division, e.g. a 500 px card with 5 items gives 100 px each, and any
            // remainder is dropped.
            adapter.itemWidth = width / adapter.data.size
            adapter.notifyDataSetChanged()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself, so the width is split once per setData, not on
                    // every later layout.
                    v.removeOnLayoutChangeListener(this)
                    adapter.itemWidth = v.width / adapter.data.size
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }
}
