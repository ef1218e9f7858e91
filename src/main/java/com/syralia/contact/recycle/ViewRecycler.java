/*
 * Stores detached views in SparseArrays keyed by position, one array per view type. A later
 * request for the same position can reuse its view, or failing that any view of the same type.
 * setViewTypeCount must run before the other methods, since it creates the buckets.
 * moveActiveViewsToScrap sends views from activeViews into scrap, then trims each bucket to the
 * length of activeViews.
 */
package com.syralia.contact.recycle;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    private SparseArray<View> singleTypeScrap;
    private SparseArray<View>[] scrapViewsByType;
    private int viewTypeCount;

    private void trimScrapToActive() {
        // Each bucket is cut to at most activeViews.length entries, removing the highest keys
        // first because SparseArray keeps keys sorted. For example, 5 entries with 3 active drop
        // the two largest positions. When extras is zero or negative, nothing is removed.
        int activeCount = this.activeViews.length;
        int scrapCount = this.viewTypeCount;
        SparseArray[] bucket = this.scrapViewsByType;

        for (int j = 0; j < scrapCount; ++j) {
            SparseArray children = bucket[j];
            int size = children.size();
            int extras = size - activeCount;

            // 从末尾移除多出的回收视图
            for (int i = size - 1, removed = 0; removed < extras; --i, ++removed) {
                children.remove(children.keyAt(i));
            }
        }

    }

    /**
     * Prefers the entry whose key equals the requested position; without one it takes the entry
     * with the largest key. It returns null only when the bucket is empty, and the returned view
     * is removed from scrap.
     */
    static View retrieveScrap(SparseArray<View> scrap, int key) {
        int size = scrap.size();

        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                int keyAt = scrap.keyAt(i);
                View v = scrap.get(keyAt);

                if (keyAt == key) {
                    scrap.remove(keyAt);
                    return v;
                }
            }

            int index = size - 1;
            View r = scrap.valueAt(index);
            scrap.remove(scrap.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    /**
     * Negative types are not recycled; this covers VIEW_TYPE_IGNORE and the -1 written into
     * activeViewTypes.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    void addScrapView(View view, int position, int viewType) {
        // With several types, viewType indexes the bucket array directly, so it must be between 0
        // and viewTypeCount-1.
        if (this.viewTypeCount == 1) {
            this.singleTypeScrap.put(position, view);
        } else {
            this.scrapViewsByType[viewType].put(position, view);
        }

        // Clears the accessibility delegate on each scrapped view; the version check passes on any
        // device at API 14 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }

    View getScrapView(int position, int viewType) {
        if (this.viewTypeCount == 1) {
            return retrieveScrap(this.singleTypeScrap, position);
        } else {
            // An out-of-range type returns null instead of indexing the bucket array.
            return viewType >= 0 && viewType < this.scrapViewsByType.length ? retrieveScrap(this.scrapViewsByType[viewType], position) : null;
        }
    }

    void moveActiveViewsToScrap() {
        View[] data = this.activeViews;
        int[] typeIds = this.activeViewTypes;
        boolean multipleScraps = this.viewTypeCount > 1;
        SparseArray scrapView = this.singleTypeScrap;

        for (int i = data.length - 1; i >= 0; --i) {
            View child = data[i];

            if (child != null) {
                int typeId = typeIds[i];
                // Slots are cleared first, so a view whose type is not recycled is still released
                // from activeViews.
                data[i] = null;
                typeIds[i] = -1;
                if (this.shouldRecycleViewType(typeId)) {
                    if (multipleScraps) {
                        scrapView = this.scrapViewsByType[typeId];
                    }

                    scrapView.put(i, child);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        child.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        this.trimScrapToActive();
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can\'t have a viewTypeCount < 1");
        } else {
            SparseArray[] scrapViews = new SparseArray[viewTypeCount];

            for (int i = 0; i < viewTypeCount; ++i) {
                scrapViews[i] = new SparseArray();
            }

            this.viewTypeCount = viewTypeCount;
            // singleTypeScrap is the same object as bucket 0, so the single-type and multi-type
            // paths share storage for type 0.
            this.singleTypeScrap = scrapViews[0];
            this.scrapViewsByType = scrapViews;
        }
    }
}
