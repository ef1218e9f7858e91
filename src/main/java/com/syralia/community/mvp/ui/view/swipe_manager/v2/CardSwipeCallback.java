/*
 * Drives the swipe-away of the top card through ItemTouchHelper, allowing only left and right
 * swipes and only when the RecyclerView uses CardLayoutManager. While a swipe is drawn, the card
 * tilts with its offset and the cards behind it grow toward the next step's scale. When a listener
 * is set, the drag direction is also stored in swipeDirection, and the threshold methods read that
 * field so a right swipe cannot complete while swipeEnabled is false. onSwiped passes the result,
 * and a reset once the list is empty, to the SwipeCallback listener.
 */
package com.syralia.community.mvp.ui.view.swipe_manager.v2;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.community.mvp.ui.view.swipe_manager.SwipeCallback;

public class CardSwipeCallback<T> extends ItemTouchHelper.Callback{
	/**
	 * Holds the last drag direction seen in onChildDraw while a listener is set: 0 before the
	 * first such frame, and 1 when the offset is exactly zero.
	 */
	private int swipeDirection;
	private final RecyclerView.Adapter adapter;
	private boolean swipeEnabled = true;
	private SwipeCallback<T> listener;

	private <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	public CardSwipeCallback(@NonNull RecyclerView.Adapter adapter) {
		this.adapter = checkNotNull(adapter);
	}

	private float getHalfViewWidth(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return 0.5f * recyclerView.getWidth();
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}
	@Override
	public boolean isItemViewSwipeEnabled() {
		// Returning false here means ItemTouchHelper starts a swipe only when startSwipe is
		// called, not from a touch on the item.
		return false;
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Undoes the tilt that onChildDraw set, once the card settles or is removed.
		viewHolder.itemView.setRotation(0.0f);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int swipeFlags = (recyclerView.getLayoutManager() instanceof CardLayoutManager) ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;

		return ItemTouchHelper.Callback.makeMovementFlags(0, swipeFlags);
	}

	public void setListener(SwipeCallback<T> listener) {
		this.listener = listener;
	}

	@Override
	public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
		//向右滑动且滑动被禁用时，不允许滑出
		if (ItemTouchHelper.RIGHT == swipeDirection) {
			if (!isSwipeEnabled()) {
				// An unreachable threshold makes the card snap back, while left swipes keep the
				// 20% of width threshold.
				return Float.MAX_VALUE;
			}
		}

		return 0.2f;
	}

	@Override
	public float getSwipeEscapeVelocity(float defaultValue) {
		// 向右滑动且滑动被禁用时，不允许滑出
		if (swipeDirection == ItemTouchHelper.RIGHT) {
			if (!isSwipeEnabled()) {
				return Float.MAX_VALUE;
			}
		}

		return super.getSwipeEscapeVelocity(defaultValue);
	}

	@Override
	public float getSwipeVelocityThreshold(float defaultValue) {
		//向右滑动且滑动被禁用时，不允许滑出
		if (swipeDirection == ItemTouchHelper.RIGHT) {
			if (!isSwipeEnabled()) {
				return Float.MAX_VALUE;
			}
		}

		return super.getSwipeVelocityThreshold(defaultValue);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		viewHolder.itemView.setOnTouchListener(null);
		//左右滑动删除事件
		if(listener != null){
			// A left swipe is reported as 1, and any other direction as the ItemTouchHelper.LEFT
			// constant.
			listener.onSwiped(viewHolder, direction == ItemTouchHelper.LEFT ? 1 : ItemTouchHelper.LEFT);
		}
		// The count is read right after the listener returns, so the reset fires only if the
		// listener has already removed the item from the adapter.
		if (adapter.getItemCount() == 0) {
			//表示列表滑动完毕
			if(listener != null){
				listener.onReset();
			}
		}
	}

	@Override
	public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
		long DEFAULT_DURATION = super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
		// Every animation, whether swipe-out or snap-back, runs 150 ms longer than the default.
		return DEFAULT_DURATION + 150L;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		View view = viewHolder.itemView;
		if (ItemTouchHelper.ACTION_STATE_SWIPE == actionState) {
			// For example, a width of 1000 and dX of 250 give a scale of 0.5 and a 7.5 degree
			// tilt; past half the width the clamp caps the tilt at 15 degrees.
			float scale = dX / getHalfViewWidth(recyclerView, viewHolder);
			if (scale > 1) {
				scale = 1;
			} else if (scale < -1){
				scale = -1;
			}
			view.setRotation(15.0f * scale);

			int count = recyclerView.getChildCount();
			if (count > 3){
				// The top card is the last child. With four children, index 0 is the hidden card
				// and keeps its scale, while indices 1 and 2 grow from 0.8 and 0.9 to 0.9 and 1.0
				// at full drag.
				for (int i = 1; i < count -1; i++) {
					View child = recyclerView.getChildAt(i);
					float originScale = 1 - (count - i - 1) * 0.1f;
					float maxOffset = 0.1f;
					child.setScaleX(originScale + Math.abs(scale) * maxOffset);
					child.setScaleY(originScale + Math.abs(scale) * maxOffset);
				}
			} else {
				// With three or fewer children, every card except the top one grows. For example,
				// with three children the scales go from 0.8 to 0.9 and from 0.9 to 1.0.
				for (int i = 0; i < count -1; i++) {
					View child = recyclerView.getChildAt(i);
					float originScale = 1 - (count - i - 1) * 0.1f;
					float maxOffset = 0.1f;
					child.setScaleX(originScale + Math.abs(scale) * maxOffset);
					child.setScaleY(originScale + Math.abs(scale) * maxOffset);
				}
			}
			if (listener != null) {
				if (scale != 0) {
					swipeDirection = scale < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT;
					listener.onSwiping(viewHolder, dX, scale, scale < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
				} else {
					swipeDirection = 1;
					listener.onSwiping(viewHolder, dX, scale, 1);
				}
			}
		}
	}

	public void setSwipeEnabled(boolean enable){
		this.swipeEnabled = enable;
	}
}
