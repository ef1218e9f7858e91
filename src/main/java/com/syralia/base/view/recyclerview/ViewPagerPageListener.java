/*
 * Callbacks from ViewPagerLayoutManager for page attach, last page detach, settled page and
 * throttled edge overscrolls.
 */
package com.syralia.base.view.recyclerview;

public interface ViewPagerPageListener {

    void onPageAttached(boolean showNextItem, int position);

    void onLastPageDetached();

    void onPageSettled(int position, boolean isFinalPage);

    void onScrollToNext();

    void onScrollToPrevious();

}
