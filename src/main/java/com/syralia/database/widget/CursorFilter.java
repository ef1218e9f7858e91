/*
 * Filters through a CursorFilterClient: performFiltering asks the client for a cursor on the
 * Filter's worker thread, and publishResults hands a new cursor back to the client on the UI
 * thread.
 */
package com.syralia.database.widget;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    CursorFilterClient client;

    CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQuery(constraint);
        Filter.FilterResults results = new Filter.FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // Only a non-null cursor that differs from the current one is passed to releaseCursor, so
        // an unchanged cursor is never swapped out or closed.
        Cursor oldCursor = client.getCursor();
        if (results.values != null && results.values != oldCursor) {
            client.releaseCursor((Cursor) results.values);
        }
    }

    interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        void releaseCursor(Cursor cursor);

        Cursor runQuery(CharSequence constraint);

        Cursor getCursor();
    }
}
