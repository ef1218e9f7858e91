/*
 * Adds view recycling to a ViewPager adapter. Pages that the pager removes are kept as scrap in a
 * ViewRecycler, keyed by position and view type. instantiateItem then passes a scrap view to
 * getView as convertView. Subclasses supply getView and may override the type count and the
 * per-position type.
 */
package com.syralia.contact.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ViewRecycleAdapter extends PagerAdapter {
    static final int VIEW_TYPE_IGNORE = -1;
    private final ViewRecycler recycler;

    public ViewRecycleAdapter() {
        this(new ViewRecycler());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = this.getItemViewType(position);
        // Views whose type is VIEW_TYPE_IGNORE are dropped rather than kept for reuse.
        if (VIEW_TYPE_IGNORE != viewType) {
            this.recycler.addScrapView(view, position, viewType);
        }

    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = this.getItemViewType(position);
        View convertView = null;
        if (VIEW_TYPE_IGNORE != viewType) {
            // convertView stays null for ignored types or an empty scrap, so getView must be able
            // to build a fresh view.
            convertView = this.recycler.getScrapView(position, viewType);
        }

        View view = this.getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    ViewRecycleAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // The type count is read once, during construction, so it is fixed for the adapter's life.
        recycler.setViewTypeCount(this.getViewTypeCount());
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to scrap before the pager is told to refresh.
        this.recycler.moveActiveViewsToScrap();
        super.notifyDataSetChanged();
    }
}
