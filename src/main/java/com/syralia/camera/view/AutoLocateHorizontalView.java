package com.syralia.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The camera module's auto-centring horizontal list: the media UI's list, with the selection
 * listener its menu adapter implements.
 */
public class AutoLocateHorizontalView extends com.syralia.media.ui.widget.AutoLocateHorizontalView {

    public AutoLocateHorizontalView(Context context) {
        super(context);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemSelectedListener extends LocateAdapter {

        void onItemSelected(boolean isSelected, int position, RecyclerView.ViewHolder viewHolder, int color);

        @Override
        default void updateItemStyle(boolean selected, int position, RecyclerView.ViewHolder holder, int childCount) {
            onItemSelected(selected, position, holder, childCount);
        }
    }
}
