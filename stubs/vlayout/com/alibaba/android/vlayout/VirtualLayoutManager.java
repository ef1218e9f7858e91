// Stand-in for vlayout (com.alibaba.android.vlayout) VirtualLayoutManager: the app only lays out a vertical
// list with it and asks for the visible range, which AndroidX LinearLayoutManager does.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class VirtualLayoutManager extends LinearLayoutManager {

    public VirtualLayoutManager(Context context) {
        this(context, VERTICAL);
    }

    public VirtualLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }
}
