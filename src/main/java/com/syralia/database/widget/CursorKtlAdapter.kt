/*
 * Shows a Cursor's rows in a RecyclerView, framed by optional header and footer views and replaced
 * by an empty view when there is no data. Every adapter position maps to a header, a data row, a
 * footer or the empty view: getItemCount and getItemViewType do the mapping, and
 * onCreateViewHolder and onBindViewHolder follow it. The cursor is set through initCursor or
 * swapCursor, which attach content and data-set observers; those observers flip cursorValid and
 * refresh the whole list. Clicks on data rows toggle keys in selectedKeys and call the click
 * callbacks. Filtering goes through CursorFilter, which calls back into runQuery and
 * releaseCursor.
 */
package com.syralia.database.widget

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.database.DataSetObserver
import android.os.Handler
import android.provider.BaseColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.FilterQueryProvider
import android.widget.Filterable
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * [RecyclerView.Adapter] that exposes a [Cursor] to a [androidx.recyclerview.widget.RecyclerView].
 *
 * 1.header, footer
 * 2.option empty
 * 3.multiple selected
 * 4.item click event, item child click event
 */
abstract class CursorKtlAdapter<VH : RecyclerView.ViewHolder> :
        RecyclerView.Adapter<VH>(), Filterable, CursorFilter.CursorFilterClient {

    /**
     * Assigned from the created view in onCreateViewHolder, so reading it before the first view
     * holder is created throws UninitializedPropertyAccessException.
     */
    protected lateinit var context: Context

    /**
     * Each callback receives the cursor already moved to the clicked row, the clicked view and the
     * adapter position (headers included) captured when the row was bound.
     */
    open var itemClickListener: ((cursor: Cursor, view: View, position: Int) -> Unit)? = null
    open var childClickListener: ((cursor: Cursor, view: View, position: Int) -> Unit)? = null
    open var itemLongClickListener: ((cursor: Cursor, view: View, position: Int) -> Boolean)? = null
    open var childLongClickListener: ((cursor: Cursor, view: View, position: Int) -> Boolean)? = null

    /**
     * Held together with idColumnIndex and cursorValid; swapCursor and initCursor update all three
     * at once.
     */
    private var cursor: Cursor? = null
    private var idColumnIndex: Int = 0
    /**
     * False while there is no cursor or after the data-set observer reports invalidation; item
     * counts then treat the data as empty.
     */
    private var cursorValid: Boolean = false
    /**
     * Both observers are null unless initCursor was given FLAG_OBSERVE; swapCursor moves whichever
     * ones exist from the old cursor to the new one.
     */
    private var contentObserver: ContentChangeObserver? = null
    private var dataSetObserver: DataSetObserver? = null
    private var cursorFilter: CursorFilter? = null
    private var filterQueryProvider: FilterQueryProvider? = null

    /**
     * Header View Layout
     */
    private var headerViews = ArrayList<View>()

    /**
     * Footer View Layout
     */
    private var footerViews = ArrayList<View>()

    /**
     * Header Layout Count
     */
    open val headerLayoutCount: Int
        get() = headerViews.size

    /**
     * Footer Layout Count
     */
    open val footerLayoutCount: Int
        get() = footerViews.size

    /**
     * Wrapper that holds the single view passed to setEmptyView; it is handed to RecyclerView as
     * the empty item's view.
     */
    private var emptyLayout: FrameLayout? = null

    /**
     * Use Empty View Layout
     */
    private var useEmpty: Boolean = false

    /**
     * Get Empty View
     */
    val emptyView: View?
        get() = emptyLayout

    /**
     * add empty in the head or see header and footer
     */
    private var headerEmptyEnabled = false

    /**
     * add empty in the foot or see header and footer
     */
    private var footerEmptyEnabled = false

    /**
     * Ids looked up inside each bound data row; matching children get childClickListener, and
     * missing ids are skipped.
     */
    private var childClickViewIds = mutableListOf<Int>()

    private var childLongClickViewIds = mutableListOf<Int>()

    /**
     * The selectors collection
     */
    open var selectedKeys: MutableList<String> = mutableListOf()

    /*
     * to Data Position
     */
    private fun toDataPosition(position: Int) = position - headerLayoutCount

    /**
     * Children views with ID are clicked events
     */
    open fun setChildClickViewIds(@IdRes vararg viewIds: Int) {
        // Replaces the previous id list instead of adding to it; rows bound earlier keep their old
        // listeners until they are bound again.
        childClickViewIds = viewIds.toMutableList()
    }

    /**
     * Children views with ID are long click events
     */
    open fun setChildLongClickViewIds(@IdRes vararg viewIds: Int) {
        // Same replacement rule as setChildClickViewIds, but for childLongClickListener.
        childLongClickViewIds = viewIds.toMutableList()
    }

    /**
     * Interface that defines whether an element in the list supports selection.
     */
    open val isSelect: (Cursor) -> Boolean = { false }

    /**
     * Used to extract a unique key field
     */
    open val fromCursor: (Cursor) -> String? = { null }

    /**
     * Drops selected keys whose row is no longer in the cursor, keeping cursor order; for example,
     * with selected ["a","b"] and rows keyed "b","c" the result is ["b"]. This moves the cursor
     * and throws if no cursor is set, unless the selection is already empty.
     */
    fun refreshSelectedKeys(): List<String> {
        if (selectedKeys.isEmpty()) {
            return selectedKeys
        }
        // Stops before moveToFirst so the do-while never reads a row from an empty cursor.
        if (getCursor().count == 0) return selectedKeys
        getCursor().moveToFirst()
        val newKeys = mutableListOf<String>()
        do {
            val key = fromCursor(getCursor())
            if (key != null && selectedKeys.contains(key)) {
                newKeys.add(key)
            }
        } while (getCursor().moveToNext())
        // Assigns a new list, so lists returned by earlier calls are not updated afterwards.
        selectedKeys = newKeys
        return selectedKeys
    }

    /**
     * main logic to toggle the selection at a given cursor/position
     */
    private fun toggleSelection(cursor: Cursor, position: Int) {
        // Rows for which isSelect is false, or whose key is null, leave the selection unchanged
        // and cause no redraw.
        if (isSelect(cursor)) {
            val value = fromCursor(cursor)
            value ?: return
            if (selectedKeys.contains(value)) {
                selectedKeys.remove(value)
            } else {
                selectedKeys.add(value)
            }
            // Uses the adapter position, headers included, so only the clicked row is rebound to
            // show its new state.
            notifyItemChanged(position)
        }
    }

    /**
     * Removes the key and redraws the row that carries it, found by scanning the whole cursor;
     * with two headers and the key in cursor row 3, position 5 is notified.
     */
    fun deselectKey(value: String): List<String> {
        selectedKeys.remove(value)
        val cursorP = getCursor()
        if (cursorP.count == 0) return selectedKeys
        var position = 0
        cursorP.moveToFirst()
        do {
            val key = fromCursor(cursorP)
            if (value == key) {
                // Adds the header count so the cursor index becomes an adapter position.
                position = cursorP.position + headerLayoutCount
            }
        } while (cursorP.moveToNext())
        notifyItemChanged(position)
        return selectedKeys
    }

    /**
     * Set Footer View
     */
    @JvmOverloads
    fun setFooterView(footer: View, index: Int = 0) {
        // An existing slot is replaced in place. For example, with 8 items and 1 footer, index 0
        // redraws position 8 - 1 + 0 = 7; any index past the end is appended instead.
        if (index < footerLayoutCount) {
            footerViews.removeAt(index)
            footerViews.add(index, footer)
            notifyItemChanged(itemCount - footerLayoutCount + index)
        } else {
            addFooterView(footer)
        }
    }

    /**
     * Set Header View
     */
    @JvmOverloads
    fun setHeaderView(header: View, index: Int = 0) {
        // Headers sit at positions 0 until headerLayoutCount - 1, so the header index is also its
        // adapter position.
        if (index < headerLayoutCount) {
            headerViews.removeAt(index)
            headerViews.add(index, header)
            notifyItemChanged(index)
        } else {
            addHeaderView(header)
        }
    }

    /**
     * @see CursorFilter.CursorFilterClient.convertToString
     */
    override fun convertToString(cursor: Cursor?): CharSequence {
        return cursor.toString()
    }

    /**
     *  @see CursorFilter.CursorFilterClient.releaseCursor
     */
    override fun releaseCursor(cursor: Cursor) {
        // CursorFilter hands over the filtered cursor; the old one is closed here, unlike a plain
        // swapCursor call.
        val old = swapCursor(cursor)
        old?.close()
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. Unlike
     * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    fun swapCursor(newCursor: Cursor?): Cursor? {
        // Swapping in the same instance does nothing and returns null, so a caller that closes the
        // result never closes the cursor still in use.
        if (newCursor === cursor) {
            return null
        }
        val oldCursor: Cursor? = cursor
        if (oldCursor != null) {
            contentObserver?.also { oldCursor.unregisterContentObserver(it) }
            dataSetObserver?.also { oldCursor.unregisterDataSetObserver(it) }
        }
        cursor = newCursor
        newCursor?.apply {
            contentObserver?.also { registerContentObserver(it) }
            dataSetObserver?.also { registerDataSetObserver(it) }
            // Throws IllegalArgumentException if the new cursor has no _id column; getItemId reads
            // this index for stable ids.
            idColumnIndex = getColumnIndexOrThrow(BaseColumns._ID)
            cursorValid = true
            // notify the observers about the new cursor
            dispatchDataChanged()
        } ?: kotlin.run {
            // With no cursor the adapter shows only headers, footers or the empty view.
            idColumnIndex = -1
            cursorValid = false
            dispatchDataInvalidated()
            // notify the observers about the lack of a data set
        }
        return oldCursor
    }

    /**
     * Without a FilterQueryProvider the filter gets the current cursor back unchanged.
     */
    override fun runQuery(constraint: CharSequence): Cursor {
        return if (filterQueryProvider != null) {
            filterQueryProvider!!.runQuery(constraint)
        } else {
            cursor!!
        }
    }

    /**
     * Get Cursor
     */
    override fun getCursor(): Cursor {
        // Throws NullPointerException when no cursor is set, so callers must set one before
        // reading it.
        return cursor!!
    }

    /**
     * Get empty View Count
     */
    open fun getEmptyViewCount(): Int {
        // Counts the empty item only when an empty view exists, it is enabled, and the data is
        // invalid, missing or has zero rows; the count is the wrapper's child count, which
        // setEmptyView keeps at 1.
        if (emptyLayout == null) {
            return 0
        }
        if (!useEmpty) {
            return 0
        }
        if (!cursorValid) {
            return emptyLayout!!.childCount
        }
        return if (cursor == null || cursor!!.count == 0) emptyLayout!!.childCount else 0
    }

    override fun getFilter(): Filter {
        if (cursorFilter == null) {
            // Created lazily once and reused by every later getFilter call.
            cursorFilter = CursorFilter(this)
        }
        return cursorFilter!!
    }

    override fun getItemCount(): Int {
        // When the empty view shows, the count is 1 plus headers and footers only if enabled: with
        // 2 headers, headerEmptyEnabled and no footer flag it is 3. Otherwise it is headers + rows
        // + footers, for example 2 + 5 + 1 = 8.
        var offset = 1
        if (1 == getEmptyViewCount()) {
            offset = if (headerEmptyEnabled) offset + headerLayoutCount else offset
            offset = if (footerEmptyEnabled) offset + footerLayoutCount else offset
        } else {
            offset = headerLayoutCount + footerLayoutCount
            if (cursorValid && null != cursor) {
                offset += cursor!!.count
            }
        }
        return offset
    }

    override fun getItemId(position: Int): Long {
        var id = 0L
        if (cursorValid && null != cursor) {
            // Headers give a negative data position and footers fail moveToPosition, so both, like
            // the empty item, get id 0.
            val pos = toDataPosition(position)
            if (pos >= 0 && cursor!!.moveToPosition(pos)) {
                id = cursor!!.getLong(idColumnIndex)
            }
        }
        return id
    }

    /**
     * With data, for example 2 headers, 5 rows and 1 footer: position 0 gives 1000, position 3
     * gives the base type 0 for row 1, and position 7 gives 7 - 2 - 5 + 2000 = 2000.
     */
    override fun getItemViewType(position: Int): Int {
        var adjPosition = 0
        val cursorCount = if (!cursorValid || cursor == null) 0 else {
            cursor!!.count
        }
        val afterEmptyViewCount: Int = getEmptyViewCount()

        if (afterEmptyViewCount == 0) {
            adjPosition = position - headerLayoutCount
            return if (position < headerLayoutCount) {
                position + HEADER_TYPE_OFFSET
            } else if (adjPosition < cursorCount) {
                super.getItemViewType(adjPosition)
            } else {
                adjPosition - cursorCount + FOOTER_TYPE_OFFSET
            }
        } else {
            // With the empty view showing, 2 headers, 1 footer and both flags set, positions 0 and
            // 1 give 1000 and 1001, position 2 gives 3000, and position 3 gives 3 - 2 - 1 + 2000 =
            // 2000.
            val needEmptyHeader = headerEmptyEnabled && headerLayoutCount > 0
            return when {
                needEmptyHeader && position >= 0 && position < headerLayoutCount -> {
                    position + HEADER_TYPE_OFFSET
                }
                position == headerLayoutCount -> {
                    if (needEmptyHeader || headerLayoutCount == 0) EMPTY_VIEW_TYPE else FOOTER_TYPE_OFFSET
                }
                ((headerLayoutCount + 1) > position || (headerLayoutCount + footerLayoutCount) < position) -> {
                    EMPTY_VIEW_TYPE
                }
                else -> {
                    position - headerLayoutCount - 1 + FOOTER_TYPE_OFFSET
                }
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Headers, footers and the empty view are fixed views created in onCreateViewHolder, so
        // they return before any cursor access.
        val viewType = getItemViewType(position)
        val curHeaderLayoutCount = headerLayoutCount
        if (viewType - HEADER_TYPE_OFFSET >= 0 && viewType - HEADER_TYPE_OFFSET < curHeaderLayoutCount) {
            return
        }
        val curFooterLayoutCount = footerLayoutCount
        if (viewType - FOOTER_TYPE_OFFSET >= 0 && viewType - FOOTER_TYPE_OFFSET < curFooterLayoutCount) {
            return
        }
        if (viewType == EMPTY_VIEW_TYPE) {
            return
        }
        // Positions past the cursor rows are skipped; this happens only if the type mapping did
        // not already mark them as footers.
        if (cursor != null && toDataPosition(position) >= cursor!!.count) {
            return
        }
        check(cursorValid) { "this should only be called when the cursor is valid" }
        // The cursor must be on this row before bindCursor reads it.
        val cursorValid = cursor?.moveToPosition(toDataPosition(position)) ?: false
        if (!cursorValid) {
            throw IllegalStateException("couldn't move cursor to position $position")
        }
        // The listener captures this bound position and moves the cursor back to it on click,
        // because other binds may have moved the shared cursor since.
        holder.itemView.setOnClickListener {
            getCursor().moveToPosition(toDataPosition(position))
            toggleSelection(getCursor(), position)
            itemClickListener?.invoke(getCursor(), it, position)
        }
        holder.itemView.setOnLongClickListener {
            // Returns false when no long-click callback is set, so the event is not consumed.
            itemLongClickListener?.invoke(getCursor(), it, position) ?: false
        }
        // The subclass reads the current row from the cursor passed here.
        bindCursor(holder, cursor!!)
        // bind children click events with ID
        for (id in childClickViewIds) {
            // Unlike the item click listener, the child listeners do not move the cursor, so the
            // callback gets it wherever the last bind or click left it.
            holder.itemView.findViewById<View?>(id)?.setOnClickListener {
                childClickListener?.invoke(getCursor(), it, position)
            }
        }
        for (id in childLongClickViewIds) {
            holder.itemView.findViewById<View?>(id)?.setOnLongClickListener {
                childLongClickListener?.invoke(getCursor(), it, position) ?: false
            }
        }
    }

    /**
     * Header and footer types index straight into headerViews and footerViews, so each header or
     * footer View instance is used for exactly one view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val curHeaderLayoutCount = headerLayoutCount
        val view: View
        if (viewType - HEADER_TYPE_OFFSET >= 0 && viewType - HEADER_TYPE_OFFSET < curHeaderLayoutCount) {
            view = headerViews[viewType - HEADER_TYPE_OFFSET]
        } else {
            val curFooterLayoutCount = footerLayoutCount
            if (viewType - FOOTER_TYPE_OFFSET >= 0 && viewType - FOOTER_TYPE_OFFSET < curFooterLayoutCount) {
                view = footerViews[viewType - FOOTER_TYPE_OFFSET]
            } else {
                if (viewType == EMPTY_VIEW_TYPE && getEmptyViewCount() > 0) {
                    // The empty wrapper is only used while getEmptyViewCount is positive;
                    // otherwise the type falls through to getItemLayoutId.
                    view = emptyLayout!!
                } else {
                    view = LayoutInflater.from(parent.context).inflate(this.getItemLayoutId(viewType),
                            parent, false)
                }
            }
        }
        // Remembers the context of the most recently created view for subclasses.
        context = view.context
        return createViewHolder(view, viewType)
    }

    /**
     * Add Footer View
     */
    @JvmOverloads
    fun addFooterView(footer: View, index: Int = -1) {
        // A negative index appends. The position counts back from the new item count: going from 8
        // items with 1 footer to 9 items with 2, index 1 notifies position 9 - 2 + 1 = 8.
        val insertIndex = if (index < 0) footerLayoutCount else index
        footerViews.add(insertIndex, footer)
        notifyItemInserted(itemCount - footerLayoutCount + insertIndex)
    }

    /**
     * Set empty View
     */
    fun setEmptyView(emptyView: View) {
        // Compares item counts before and after so it can choose between an insert animation and a
        // full refresh.
        var insert = false
        val oldItemCount = itemCount
        if (emptyLayout == null) {
            // The wrapper is built only once and fills the RecyclerView by default; later calls
            // just replace its child.
            emptyLayout = FrameLayout(emptyView.context)
            emptyLayout!!.layoutParams =
                    RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
            emptyLayout!!.layoutParams!!.apply {
                val layoutParams = emptyView.layoutParams
                if (null != layoutParams) {
                    // Copies the empty view's own width and height onto the wrapper, so the
                    // wrapper is sized like the view.
                    width = layoutParams.width
                    height = layoutParams.height
                }
            }
            insert = true
        }
        emptyLayout!!.removeAllViews()
        emptyLayout!!.addView(emptyView)
        useEmpty = true
        if (insert && 1 == getEmptyViewCount()) {
            // Notifies only when the wrapper was just created and is actually shown; position 1
            // when a header comes before the empty item, else 0.
            val position = if (headerEmptyEnabled && headerLayoutCount != 0) 1 else 0
            if (itemCount > oldItemCount) {
                notifyItemInserted(position)
            } else {
                dispatchDataChanged()
            }
        }
    }

    /**
     * Whether to use the empty view
     */
    fun isUseEmpty(isUseEmpty: Boolean) {
        // Only stores the flag; callers must refresh the adapter themselves for the change to
        // show.
        useEmpty = isUseEmpty
    }

    /**
     * Should the Header and Empty be displayed
     */
    fun setHeaderAndEmpty(isHeadAndEmpty: Boolean) {
        // Turns the footer-with-empty flag off at the same time.
        setHeaderFooterEmpty(isHeadAndEmpty, false)
    }

    /**
     * Whether to add empty view to the head or head and foot
     */
    fun setHeaderFooterEmpty(isHeadAndEmpty: Boolean, isFootAndEmpty: Boolean) {
        // Only affects the empty state: when true, headers or footers stay visible beside the
        // empty view; otherwise getItemCount leaves them out.
        headerEmptyEnabled = isHeadAndEmpty
        footerEmptyEnabled = isFootAndEmpty
    }

    /**
     * Add Header View
     */
    @JvmOverloads
    fun addHeaderView(header: View, index: Int = -1) {
        // A negative index appends after the existing headers; since headers come first, the index
        // is also the inserted adapter position.
        val insertIndex = if (index < 0) headerLayoutCount else index
        headerViews.add(insertIndex, header)
        notifyItemInserted(insertIndex)
    }

    /**
     * Called when the content of the observed cursor changes.
     */
    protected fun onContentChanged() {
    }

    /**
     * Called only for the base view types of data rows; fixed views never reach it.
     */
    abstract fun getItemLayoutId(viewType: Int): Int

    abstract fun bindCursor(holder: VH, cursor: Cursor)

    /**
     * Also receives the header, footer and empty views, so the subclass must accept them as well
     * as inflated row views.
     */
    abstract fun createViewHolder(view: View, viewType: Int): VH

    /**
     * The Handler binds onChange to the looper of the thread that builds the adapter, and onChange
     * forwards every change to onContentChanged.
     */
    private inner class ContentChangeObserver(
    ) : ContentObserver(Handler()) {

        override fun onChange(selfChange: Boolean) {
            onContentChanged()
        }

        /**
         * Also reports changes the cursor reports about itself.
         */
        override fun deliverSelfNotifications(): Boolean {
            return true
        }
    }

    private inner class DataSetChangeObserver : DataSetObserver() {
        override fun onChanged() {
            // Any change from the cursor leads to a full list refresh rather than item-level
            // updates.
            cursorValid = true
            notifyDataSetChanged()
        }

        override fun onInvalidated() {
            cursorValid = false
            notifyDataSetChanged()
        }
    }

    fun dispatchDataChanged() {
        dataSetObserver!!.onChanged()
    }

    fun dispatchDataInvalidated() {
        dataSetObserver!!.onInvalidated()
    }

    /**
     * Sets the cursor directly, without notifying observers. Observers are created only when flags
     * contains FLAG_OBSERVE; for example, flags 0x3 keeps them.
     */
    fun initCursor(cursor: Cursor?, flags: Int) {
        var newFlags: Int = flags
        val cursorPresent = cursor != null
        this.cursor = cursor
        cursorValid = cursorPresent
        idColumnIndex = if (cursorPresent) {
            cursor!!.getColumnIndexOrThrow(BaseColumns._ID)
        } else {
            -1
        }
        if (newFlags and FLAG_OBSERVE == FLAG_OBSERVE) {
            contentObserver = ContentChangeObserver()
            dataSetObserver = DataSetChangeObserver()
        } else {
            contentObserver = null
            dataSetObserver = null
        }
        if (cursorPresent) {
            contentObserver?.also {
                cursor!!.registerContentObserver(it)
            }
            dataSetObserver?.also {
                cursor!!.registerDataSetObserver(it)
            }
        }
        // RecyclerView throws if this is called while the adapter has observers, so initCursor
        // must run before the adapter is attached.
        setHasStableIds(true)
    }

    init {
        // Starts with no cursor but with both observers, so swapCursor can dispatch changes later.
        initCursor(null, FLAG_OBSERVE)
    }

    companion object {
        /**
         * Header types are 1000 + index and footer types 2000 + index, so more than 1000 headers
         * would produce types that overlap the footer range.
         */
        private const val FLAG_OBSERVE = 0x2
        private const val HEADER_TYPE_OFFSET = 1000
        private const val FOOTER_TYPE_OFFSET = 2000
        private const val EMPTY_VIEW_TYPE = 3000
    }
}
