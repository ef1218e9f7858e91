package com.syralia.message.callback;

import android.view.View;

/**
 * Callbacks for empty state, item clicks with an id, and view clicks.
 */
public interface ViewActionListener {
    void onEmpty();

    void onItemClick(Object item, long id);

    void onViewClick(View view);

}
