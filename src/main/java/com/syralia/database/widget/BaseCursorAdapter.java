/*
 * Adapts a cursor that has an _id column to a RecyclerView list, with optional header, empty,
 * footer and last-footer rows around the cursor rows. Positions run as header, then the cursor
 * rows (capped by getCountLimit when it is positive) or the empty row when there are none, then
 * the footer, then the last footer. getItemCount, getItemViewType and getCursorPosition all follow
 * this layout. The cursor, its _id column index and dataValid are shared state that init and
 * swapCursor keep in step. The two inner observers move with each swapped cursor, so content
 * changes reach onContentChanged and data-set changes flip dataValid. Filtering goes through
 * CursorFilter, which calls back into runQuery and releaseCursor.
 */
package com.syralia.database.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable, CursorFilter.CursorFilterClient {
    /**
     * Bit tested in init; when it is set, content and data-set observers are created and attached
     * to each cursor.
     */
    protected static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x2;
    private Cursor cursor;
    /**
     * True only while a non-null cursor is held and its data set has not been invalidated; every
     * read of cursor rows checks it.
     */
    private boolean dataValid;
    /**
     * Column index of _id in the current cursor, or -1 when no cursor is held.
     */
    private int idColumnIndex;
    private BaseCursorAdapter.ContentChangeObserver contentObserver;
    private DataSetObserver dataSetObserver;
    private CursorFilter filter;
    private FilterQueryProvider filterQueryProvider;
    protected Context context;
    /**
     * View types for the extra rows; values from getCursorItemViewType must differ from these, or
     * onBindViewHolder treats the cursor row as an extra row.
     */
    protected static final int TYPE_HEADER = 0x111;
    protected static final int TYPE_FOOTER = 0x333;
    protected static final int TYPE_EMPTY = 0x555;
    protected static final int TYPE_LAST_FOOTER = 0x444;
    private View footerView;
    private View headerView;
    private View emptyView;
    private View lastFooterView;

    public BaseCursorAdapter(Context context, Cursor cursor, int flags) {
        // Observers are always registered; the flags argument is not used.
        init(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
    }

    /**
     * Returns view type 0 for every cursor row; getItemViewType calls it with the cursor already
     * moved to the row.
     */
    public int getCursorItemViewType(Cursor cursor) {
        return 0;
    }

    /**
     * Example: a limit of 10 with 25 rows gives true, so the counts are cut to 10; a limit of 0 or
     * less never caps.
     */
    private boolean isLimitReached() {
        return getCountLimit() > 0 && cursor != null && cursor.getCount() > getCountLimit();
    }

    /**
     * Each remove method does nothing when its view is absent; otherwise it clears the view and
     * refreshes the whole list.
     */
    public void removeEmptyView() {
        if (this.emptyView == null) {
            return;
        }
        this.emptyView = null;
        notifyDataSetChanged();
    }

    public void removeLastFooter() {
        if (this.lastFooterView == null) {
            return;
        }
        this.lastFooterView = null;
        notifyDataSetChanged();
    }

    public void removeFooter() {
        if (this.footerView == null) {
            return;
        }
        this.footerView = null;
        notifyDataSetChanged();
    }

    public void removeHeader() {
        if (this.headerView == null) {
            return;
        }
        this.headerView = null;
        notifyDataSetChanged();
    }

    /**
     * Override with a positive value to cap how many cursor rows are shown; -1 means no cap.
     */
    public int getCountLimit() {
        return -1;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        this.filterQueryProvider = filterQueryProvider;
    }

    /**
     * Moves both observers from the old cursor to the new one and returns the old cursor unclosed,
     * so the caller then owns it. Swapping in the cursor already held returns null and changes
     * nothing. If the new cursor has no _id column, getColumnIndexOrThrow throws after the field
     * has already been replaced.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null) {
            if (contentObserver != null) {
                oldCursor.unregisterContentObserver(contentObserver);
            }
            if (dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(dataSetObserver);
            }
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (contentObserver != null) {
                newCursor.registerContentObserver(contentObserver);
            }
            if (dataSetObserver != null) {
                newCursor.registerDataSetObserver(dataSetObserver);
            }
            idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            idColumnIndex = -1;
            dataValid = false;
            notifyDataSetChanged();
        }

        return oldCursor;
    }

    /**
     * Passing the cursor already held only refreshes the list, because swapCursor then returns
     * null; any other cursor is swapped and the old one is returned unclosed.
     */
    public Cursor changeCursor(Cursor cursor) {
        if (cursor == this.cursor) {
            notifyDataSetChanged();
        }
        return swapCursor(cursor);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public void releaseCursor(Cursor cursor) {
        // Called by CursorFilter with the filtered cursor; unlike swapCursor, it closes the cursor
        // it replaces.
        Cursor cursor1 = swapCursor(cursor);
        if (cursor1 != null) {
            cursor1.close();
        }
    }

    /**
     * Called with the cursor already moved to the row for the bound position.
     */
    public abstract void bindView(VH viewHolder, Cursor cursor);

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // With no provider, this returns the current cursor, and CursorFilter then publishes
        // nothing because the cursor is unchanged.
        return filterQueryProvider != null ? filterQueryProvider.runQuery(constraint) : cursor;
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused afterwards.
        if (filter == null) {
            this.filter = new CursorFilter(this);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // Example: 3 rows with a header and a footer gives 5; no rows with an empty view and a
        // header gives 2.
        int count = 0;
        if (dataValid && cursor != null) {
            count = cursor.getCount();
            if (isLimitReached()) {
                count = getCountLimit();
            }
        }

        // The empty row counts only when no cursor rows are shown.
        if (emptyView != null && count == 0) {
            count += 1;
        }

        if (headerView != null) {
            count += 1;
        }

        if (footerView != null) {
            count += 1;
        }

        if (lastFooterView != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Shifts past the header with getCursorPosition; a position that is not a cursor row, or
        // any position without valid data, gives id 0.
        if (dataValid && cursor != null) {
            if (cursor.moveToPosition(getCursorPosition(position))) {
                return cursor.getLong(idColumnIndex);
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header, 3 rows and a footer, position 0 is TYPE_HEADER, 1 to 3 are
        // cursor rows and 4 is TYPE_FOOTER. The checks run in order, so the header takes position
        // 0 first.
        int count = 0;
        if (dataValid && cursor != null) {
            count = cursor.getCount();
            if (isLimitReached()) {
                count = getCountLimit();
            }
        }
        int hasEmpty = emptyView != null && count == 0 ? 1 : 0;
        int hasHeader = headerView == null ? 0 : 1;
        int hasFooter = footerView == null ? 0 : 1;
        int hasLastFooter = lastFooterView == null ? 0 : 1;
        if (position == 0 && hasHeader == 1) {
            return TYPE_HEADER;
        } else if (hasEmpty == 1 && position == hasHeader && count == 0) {
            return TYPE_EMPTY;
        } else if (hasFooter == 1 && position == hasHeader + count + hasEmpty) {
            return TYPE_FOOTER;
        } else if (hasLastFooter == 1 && position == hasHeader + count + hasEmpty + hasFooter) {
            return TYPE_LAST_FOOTER;
        } else {
            // Any other position is treated as a cursor row; getCursorAt throws if the data is
            // invalid or the row is out of range.
            Cursor cursorAt = getCursorAt(position);
            return getCursorItemViewType(cursorAt);
        }
    }

    public void addLastFooter(View lastFooterView) {
        if (this.lastFooterView != null) {
            return;
        }
        // Nothing happens when a last footer is already set; after it is stored, getItemCount() -
        // 1 is the final position, which now holds the new row.
        this.lastFooterView = lastFooterView;
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Extra rows go to bindSpecialView. A cursor row is skipped without binding when it is
        // past the cursor's count or at or beyond the count limit; otherwise it is bound through
        // bindView.
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_LAST_FOOTER || type == TYPE_EMPTY) {
            bindSpecialView(holder, type);
        } else {
            if (cursor != null && position > cursor.getCount()) {
                return;
            }

            if (getCountLimit() > 0 && getCursorPosition(position) >= getCountLimit()) {
                return;
            }

            if (!dataValid) {
                throw new IllegalStateException("this should only be called when the cursor is valid");

            }
            if (!cursor.moveToPosition(getCursorPosition(position))) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
            bindView(holder, cursor);
        }
    }

    /**
     * Empty by default; override it to fill the holders for header, footer, empty and last-footer
     * rows.
     */
    public void bindSpecialView(VH holder, int type) {
    }

    public void addFooter(View footerView) {
        if (this.footerView != null) {
            return;
        }
        this.footerView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    public void addHeader(View headerView) {
        if (this.headerView != null) {
            return;
        }
        this.headerView = headerView;
        // The header takes position 0 and shifts every cursor row down by one.
        notifyItemInserted(0);
    }

    /**
     * Returns the shared cursor itself, moved to the row, so any later move changes which row it
     * points at.
     */
    public Cursor getCursorAt(int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(getCursorPosition(position))) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        return cursor;
    }

    public FilterQueryProvider getFilterQueryProvider() {
        return filterQueryProvider;
    }

    /**
     * Runs through the Handler created in ContentChangeObserver when the cursor's content changes;
     * the adapter does not requery on its own.
     */
    protected abstract void onContentChanged();

    public void setEmptyView(View emptyView) {
        // Ignored when an empty view is already set; call removeEmptyView first to replace it.
        if (this.emptyView != null) {
            return;
        }
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getLastFooter() {
        return lastFooterView;
    }

    public View getFooter() {
        return footerView;
    }

    public View getHeader() {
        return headerView;
    }

    public int getCursorPosition(int position) {
        // Example: with a header, position 1 maps to cursor row 0 and position 0 maps to -1.
        return headerView != null ? position - 1 : position;
    }

    /**
     * Sets up the shared state for the first cursor without notifying, and turns on stable ids so
     * that the _id values from getItemId identify rows.
     */
    void init(Context context, Cursor c, int flags) {
        boolean cursorPresent = c != null;
        cursor = c;
        dataValid = cursorPresent;
        this.context = context;
        idColumnIndex = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            contentObserver = new BaseCursorAdapter.ContentChangeObserver();
            dataSetObserver = new CursorDataObserver();
        } else {
            contentObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            if (contentObserver != null) {
                c.registerContentObserver(contentObserver);
            }
            if (dataSetObserver != null) {
                c.registerDataSetObserver(dataSetObserver);
            }
        }
        setHasStableIds(true);
    }

    /**
     * Forwards every content change, including self notifications, to onContentChanged.
     */
    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    /**
     * Keeps dataValid in step with the cursor: a change marks the data valid and an invalidation
     * marks it invalid, each followed by a full refresh.
     */
    private class CursorDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            dataValid = true;
            BaseCursorAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            BaseCursorAdapter.this.notifyDataSetChanged();
        }
    }
}
