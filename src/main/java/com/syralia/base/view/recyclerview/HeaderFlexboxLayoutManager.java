/*
 * Flexbox layout manager whose only change is how child layout params are converted: each incoming
 * params object is wrapped in the flexbox manager's own LayoutParams type.
 */
package com.syralia.base.view.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

public class HeaderFlexboxLayoutManager extends FlexboxLayoutManager {
    public HeaderFlexboxLayoutManager(Context context) {
        super(context);
    }

    public HeaderFlexboxLayoutManager(Context context, int flexDirection) {
        super(context, flexDirection);
    }

    public HeaderFlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        super(context, flexDirection, flexWrap);
    }


    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Checks run from most to least specific, since RecyclerView.LayoutParams is a
        // MarginLayoutParams and that is a ViewGroup.LayoutParams; in the other order every
        // RecyclerView param would be routed to a less specific constructor.
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }
}
