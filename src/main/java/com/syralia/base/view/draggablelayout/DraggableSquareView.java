package com.syralia.base.view.draggablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;

/**
 * A grid of six square picture slots, three to a row. A tap on a slot asks the listener what to
 * do with it; a long press lifts a picture, which can be dragged onto another slot to swap the
 * two. The pictures are read back slot by slot with getImageUrls.
 */
public class DraggableSquareView extends ViewGroup {

    public static final int SLOT_COUNT = 6;
    private static final int COLUMNS = 3;

    /** Tells which slot was tapped and what may be done with it (0: pick at once, 2: replace or delete). */
    public interface PhotoActionListener {
        void onAction(DraggableItemView item, int actionFlag);
    }

    private final DraggableItemView[] items = new DraggableItemView[SLOT_COUNT];
    private PhotoActionListener photoActionListener;
    private DraggableItemView dragging;
    private float downX, downY;
    private int gap;

    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < SLOT_COUNT; i++) {
            DraggableItemView item = new DraggableItemView(context, this, i);
            item.setOnClickListener(v -> {
                if (photoActionListener != null) {
                    // The first slot holds the avatar, which is replaced but never deleted.
                    photoActionListener.onAction(item, item.getStatus() == 0 || !item.isDraggable() ? 0 : 2);
                }
            });
            item.setOnLongClickListener(v -> {
                if (!item.isDraggable()) {
                    return false;
                }
                dragging = item;
                item.bringToFront();
                item.setAlpha(0.8f);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            });
            items[i] = item;
            addView(item);
        }
    }

    public void setPhotoActionListener(PhotoActionListener listener) {
        this.photoActionListener = listener;
    }

    /** Fills the slots in order; entries past the last slot are dropped, missing ones left empty. */
    public void setImages(List<String> images) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            items[i].setImagePath(images != null && i < images.size() ? images.get(i) : null);
        }
    }

    /**
     * Puts a picture into the slot of the given status. A new picture (isModify false) for an
     * empty slot goes to the first empty slot, so the pictures stay together at the front.
     */
    public void replaceImage(int status, String path, boolean isModify) {
        if (status < 0 || status >= SLOT_COUNT) {
            return;
        }
        int target = status;
        if (!isModify && status > 0 && !items[status].isDraggable()) {
            for (int i = 1; i < status; i++) {
                if (!items[i].isDraggable()) {
                    target = i;
                    break;
                }
            }
        }
        items[target].setImagePath(path);
    }

    /** Empties a slot and moves the pictures after it one slot forward. */
    void removeImage(int status) {
        if (status <= 0 || status >= SLOT_COUNT) {
            return;
        }
        for (int i = status; i < SLOT_COUNT - 1; i++) {
            items[i].setImagePath(items[i + 1].getImagePath());
        }
        items[SLOT_COUNT - 1].setImagePath(null);
    }

    /** The pictures by slot; empty slots are missing or empty. */
    public SparseArray<String> getImageUrls() {
        SparseArray<String> urls = new SparseArray<>();
        for (int i = 0; i < SLOT_COUNT; i++) {
            String path = items[i].getImagePath();
            if (path != null) {
                urls.put(i, path);
            }
        }
        return urls;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (dragging != null && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            onTouchEvent(ev);
            return true;
        }
        return dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging.setTranslationX(event.getX() - downX);
                dragging.setTranslationY(event.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                int target = slotAt(event.getX(), event.getY());
                if (target >= 0 && target != dragging.getStatus()) {
                    String moved = dragging.getImagePath();
                    dragging.setImagePath(items[target].getImagePath());
                    items[target].setImagePath(moved);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging.setTranslationX(0);
                dragging.setTranslationY(0);
                dragging.setAlpha(1f);
                dragging = null;
                break;
        }
        return true;
    }

    private int slotAt(float x, float y) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            DraggableItemView item = items[i];
            if (x >= item.getLeft() && x < item.getRight() && y >= item.getTop() && y < item.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int side = Math.max(0, (width - gap * (COLUMNS + 1)) / COLUMNS);
        int rows = (SLOT_COUNT + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        for (DraggableItemView item : items) {
            item.measure(spec, spec);
        }
        setMeasuredDimension(width, rows * side + (rows + 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            DraggableItemView item = items[i];
            int side = item.getMeasuredWidth();
            int left = gap + (i % COLUMNS) * (side + gap);
            int top = gap + (i / COLUMNS) * (side + gap);
            item.layout(left, top, left + side, top + side);
        }
    }
}
