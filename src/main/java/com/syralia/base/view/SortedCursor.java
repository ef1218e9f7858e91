/*
 * Wraps a cursor and presents its rows in another order. The three-argument constructor walks the
 * rows once, records a SortKey for each row, then sorts the keys. Every move method goes through
 * moveToPosition. It maps a sorted position to the row's original position on the wrapped cursor
 * and keeps its own position for getPosition and relative moves.
 */
package com.syralia.base.view;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 排序表
 */
public class SortedCursor extends CursorWrapper implements Comparator<SortedCursor.SortKey> {

    Cursor cursor;
    int position = -1;

    public SortedCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    /**
     * Keys of -1 go last and the rest ascend, so keys 3, -1, 0 are ordered 0, 3, -1.
     * Collections.sort is stable, so equal keys keep the cursor's order.
     */
    public int compare(SortKey key1, SortKey key2) {
        if (key1.key != key2.key) {
            if (key1.key == -1)
                return 1;

            if (key2.key == -1)
                return -1;
        }
        return key1.key - key2.key;
    }

    public int getPosition() {
        return position;
    }


    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    public boolean moveToPosition(int pos) {
        if (pos >= 0 && pos < sortKeys.size()) {
            position = pos;

            int originalPos = sortKeys.get(pos).originalPosition;

            return cursor.moveToPosition(originalPos);
        }
        // Out of range, position is clamped to -1 or to the key count, and the raw pos goes to the
        // wrapped cursor. With the one-argument constructor sortKeys stays empty, so every move
        // takes this path.
        if (pos < 0)
            position = -1;

        if (pos >= sortKeys.size())
            position = sortKeys.size();

        return cursor.moveToPosition(pos);
    }

    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    public static class SortKey {
        public int key;
        public int originalPosition;
    }

    ArrayList<SortKey> sortKeys = new ArrayList();

    /**
     * The key is where constraint occurs in the given column, or -1 when it is absent or the value
     * is null. Both constructors set cursor for the move methods.
     */
    public SortedCursor(Cursor cursor, int columnId, String constraint) {
        super(cursor);
        this.cursor = cursor;

        if (cursor != null && cursor.getCount() > 0) {
            // Starts at the first row so that i matches each row's original position.
            cursor.moveToFirst();
            int i = 0;


            while (!cursor.isAfterLast()) {
                SortKey key = new SortKey();
                String name = cursor.getString(columnId);
                if (name != null) {
                    key.key = name.indexOf(constraint);
                } else {
                    key.key = -1;
                }
                System.out.println("name--" + name + "--sortKey.key==" + key.key);
                key.originalPosition = i;
                sortKeys.add(key);
                cursor.moveToNext();
                i++;
            }

        }

        Collections.sort(sortKeys, this);
    }
}
