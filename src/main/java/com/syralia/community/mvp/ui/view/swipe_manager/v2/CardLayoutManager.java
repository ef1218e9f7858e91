/*
 * Lays out up to four adapter items as a stack of cards drawn over one another, adding the highest
 * position first so position 0 is added last and sits on top. Each card behind the top one is
 * shrunk by 0.1 per step back, and the fourth card copies the third card's scale so it stays
 * hidden behind it until the stack advances.
 */
package com.syralia.community.mvp.ui.view.swipe_manager.v2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {
	private <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Every pass starts from an empty layout, and getViewForPosition hands the scrapped views
		// back for reuse.
		detachAndScrapAttachedViews(recycler);
		int itemCount = getItemCount();
		View child;
		if (itemCount > 3){
			int i = 3;
			while(i >= 0) {
				child = recycler.getViewForPosition(i);
				addView(child);
				measureChildWithMargins(child, 0, 0);
				int widthSpace = getWidth();
				int w = getDecoratedMeasuredWidth(child);
				int heightSpace = getHeight();
				int h = getDecoratedMeasuredHeight(child);
				// Each card fills the whole RecyclerView whatever its measured size, so all cards
				// overlap exactly.
				layoutDecoratedWithMargins(child, 0, 0, getWidth(), getHeight());
				if (i == 3){
					// For example, i = 3 gives 1 - 2 * 0.1 = 0.8, the same scale as position 2,
					// which keeps this card covered.
					child.setScaleX(1 - (i - 1) * 0.1f);
					child.setScaleY(1 - (i - 1) * 0.1f);
				} else if (i > 0){

					child.setScaleX(1 - i * 0.1f);
					child.setScaleY(1 - i * 0.1f);

				}
				i--;
			}
		} else {
			int i = itemCount - 1;
			while(i >= 0) {
				child = recycler.getViewForPosition(i);
				addView(child);
				measureChildWithMargins(child, 0, 0);
				int widthSpace = getWidth();
				int w = getDecoratedMeasuredWidth(child);
				int heightSpace = getHeight();
				int h = getDecoratedMeasuredHeight(child);
				layoutDecoratedWithMargins(child, 0, 0, getWidth(), getHeight());
				if (i > 0) {
					child.setScaleX(1 - i * 0.1f);
					child.setScaleY(1 - i * 0.1f);
				}
				i--;
			}
		}
	}
}
