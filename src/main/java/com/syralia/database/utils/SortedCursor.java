/*
 * Presents a wrapped cursor in descending order of a long column without copying its data. The
 * constructor reads that column from every row, sorts the keys, and remembers each row's original
 * position. Every move method goes through moveToPosition, which translates the sorted position
 * and moves the underlying cursor there.
 */
package com.syralia.database.utils;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortedCursor extends CursorWrapper {
    /**
     * Puts larger keys first: keys 5, 9, 1 at original positions 0, 1, 2 come out as rows 1, 0, 2.
     * Collections.sort is stable, so equal keys keep their original order.
     */
    public Comparator<SortedRow> comparator = new Comparator<SortedRow>() {
        @Override
        public int compare(SortedRow o1, SortedRow o2) {

            long l1 = o1.sortKey;
            long l2 = o2.sortKey;

            if (l1 < l2) {
                return 1;
            } else if (l1 > l2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public class SortedRow {
        public long sortKey;
        public int originalPosition;
    }

    ArrayList<SortedRow> rows = new ArrayList<SortedRow>();
    Cursor cursor;

    /**
     * Position in sorted order: -1 before the first row and the row count after the last, as
     * Cursor conventions expect.
     */
    int position = -1;

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPosition(int position) {

        if (position >= 0 && position < rows.size()) {

            this.position = position;
            int p = rows.get(position).originalPosition;

            return cursor.moveToPosition(p);
        } else {
            // Out of range, this position is clamped and the requested position is passed on, so
            // the wrapped cursor also goes out of range and returns false.
            if (position < 0)
                this.position = -1;

            if (position >= rows.size())
                this.position = rows.size();
        }

        return cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    public SortedCursor(Cursor cursor, String sortColumn) {

        super(cursor);
        this.cursor = cursor;

        if (cursor != null && cursor.getCount() > 0) {
            int iColumn = cursor.getColumnIndexOrThrow(sortColumn);
            int i = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SortedRow row = new SortedRow();
                row.sortKey = cursor.getLong(iColumn);
                row.originalPosition = i;

                rows.add(row);
                cursor.moveToNext();
                i++;
            }
            // Puts the wrapped cursor back before its first row after the scan.
            cursor.moveToPosition(-1);
        }
        // sort
        Collections.sort(rows, comparator);
    }
}
