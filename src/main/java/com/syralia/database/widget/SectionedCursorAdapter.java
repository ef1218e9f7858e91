/*
 * Shows a cursor's rows in a RecyclerView with section header rows mixed in among them. The
 * subclass's buildSections returns the section titles and fills positionMap from adapter position
 * to cursor row, using -1 for section positions. getItemCount calls it on every count, while
 * getItemId, getItemViewType and onBindViewHolder only read the map, so they rely on a count
 * having been taken first. A section header is bound with the cursor on the row just after it.
 */
package com.syralia.database.widget;

import android.database.Cursor;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * @Description: A adpater wrapper around a database cursor to make it work with {@link RecyclerView}
 * This class handles doing sectioning of the underlying cursor.
 */
public abstract class SectionedCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // Unique int representing a section.
    public static final int TYPE_SECTION = 999;
    // Database cursor
    private Cursor cursor;
    // Column Index representing the row id
    private int idColumnIndex;
    // Position map from the flattened index to the cursor index
    private SparseIntArray positionMap = new SparseIntArray();

    public SectionedCursorAdapter(Cursor cursor) {
        // changeCursor runs before any map exists; the first getItemCount fills positionMap.
        setHasStableIds(true);
        changeCursor(cursor);
    }

    // Check if the cursor is valid.
    private boolean isCursorValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    // Get the underlying cursor
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        if (!isCursorValid(cursor)) {
            return 0;
        }
        // Example: 5 rows in 2 sections gives 7 items, and positionMap is refilled by
        // buildSections each time the count is taken.
        return cursor.getCount() + buildSections(cursor, positionMap).size();
    }

    @Override
    public long getItemId(int position) {
        if (!isCursorValid(cursor)) {
            throw new IllegalStateException("Cannot lookup item id when cursor is in invalid state.");
        }
        // SparseIntArray.get returns 0 for a missing key, so a position absent from the map reads
        // as cursor row 0.
        int cursorPos = positionMap.get(position);
        if (cursorPos == -1) {
            // Section entries have no cursor row
            return position;
        }
        if (!cursor.moveToPosition(cursorPos)) {
            throw new IllegalStateException("Could not move cursor to position " + cursorPos +
            " when trying to get an item id");
        }
        return cursor.getLong(idColumnIndex);
    }

    @Override
    public int getItemViewType(int position) {
        if (!isCursorValid(cursor)) {
            throw new IllegalStateException("Cannot bind view holder when cursor is in invalid state.");
        }
        int cursorPos = positionMap.get(position);
        if(cursorPos == -1) {
            return TYPE_SECTION;
        }
        if (!cursor.moveToPosition(cursorPos)) {
            throw new IllegalStateException("Could not move cursor to position " + cursorPos +
                    " when trying to get item view type.");
        }
        // Cursor rows take the base adapter's type for the row index, which is 0 unless it is
        // overridden, so they stay apart from TYPE_SECTION.
        return super.getItemViewType(cursorPos);
    }

    // Binds either a section header or a cursor item, depending on the position map
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (!isCursorValid(cursor)) {
            throw new IllegalStateException("Cannot bind view holder when cursor is in invalid state.");
        }
        int cursorPos = positionMap.get(position);
        if (cursorPos == -1) {
            // The header is bound with the cursor on the first row of its section, read as the map
            // entry at position + 1, so each section must be followed by at least one row.
            if(!cursor.moveToPosition(positionMap.get(position + 1))) {
                throw new IllegalStateException("Could not move cursor to position " + cursorPos +
                        " when trying to bind view holder");
            }
            bindSectionHeader(holder, cursor);
        } else {
            if (!cursor.moveToPosition(cursorPos)) {
                throw new IllegalStateException("Could not move cursor to position " + cursorPos +
                        " when trying to bind view holder");
            }
            bindCursorItem(holder, cursor);
        }
    }

    // Replace the cursor by another
    public void changeCursor(Cursor cursor) {
        // The old cursor is neither returned nor closed. For null, the removal is reported before
        // the cursor is dropped, because getItemCount needs the cursor to know how many items
        // there were.
        if (cursor == this.cursor) {
            return;
        }
        if (cursor != null) {
            this.cursor = cursor;
            idColumnIndex = cursor.getColumnIndexOrThrow("_id");
            notifyDataSetChanged();
        } else {
            notifyItemRangeRemoved(0, getItemCount());
            this.cursor = null;
            idColumnIndex = -1;
        }
    }

    // Build the section list and fill the position map from flattened positions to cursor positions (-1 for sections).
    protected abstract ArrayList<String> buildSections(Cursor cursor, SparseIntArray positionMap);
    // Bind a section header view holder
    protected abstract void bindSectionHeader(VH sectionHeaderViewHolder, Cursor cursor);
    // Bind a normal view holder
    protected abstract void bindCursorItem(VH cursorItemViewHolder, Cursor cursor);
}
