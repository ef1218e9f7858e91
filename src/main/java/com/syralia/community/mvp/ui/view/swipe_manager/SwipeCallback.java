/*
 * Lets a swipe handler report movement with its direction, a finished swipe's position, and a
 * reset.
 */
package com.syralia.community.mvp.ui.view.swipe_manager;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeCallback<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float dy, int direction);

    void onSwiped(RecyclerView.ViewHolder itemViewHolder, int layoutPosition);

    void onReset();
}
