package com.syralia.moment.components.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.comp.base.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine images in a grid of three columns (four images make a 2 x 2 square unless the grid is
 * tiled horizontally). The adapter creates and binds each cell; a tap goes to the click listener's
 * displayImage, a double tap to its preloadImage, a long press to the interceptor and the adapter.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final int gap;
    private int cellSize;
    private int columnCount = COLUMNS;
    private boolean horizontalTile;

    private NineGridImageAdapter<T> adapter;
    private NineGridImageLoader<T> itemImageClickListener;
    private ItemLongClickInterceptor<T> itemImageLongClickListener;
    private final List<T> imagesData = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = DensityUtil.dp2px(context, 4f);
    }

    public void setAdapter(NineGridImageAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setItemImageClickListener(NineGridImageLoader<T> listener) {
        this.itemImageClickListener = listener;
    }

    public void setItemImageLongClickListener(ItemLongClickInterceptor<T> interceptor) {
        this.itemImageLongClickListener = interceptor;
    }

    public void setHorizontalTile(boolean horizontalTile) {
        this.horizontalTile = horizontalTile;
        requestLayout();
    }

    public void setImagesData(List<T> list) {
        imagesData.clear();
        if (list != null) {
            imagesData.addAll(list.size() > MAX_COUNT ? list.subList(0, MAX_COUNT) : list);
        }
        int count = imagesData.size();
        columnCount = (count == 4 && !horizontalTile) ? 2 : COLUMNS;
        // Cells are reused; extra ones are removed, missing ones created by the adapter.
        while (imageViews.size() < count) {
            imageViews.add(createCell(imageViews.size()));
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            ImageView imageView = imageViews.get(i);
            addViewInLayout(imageView, i, generateDefaultLayoutParams(), true);
            if (adapter != null) {
                adapter.bindImage(getContext(), imageView, imagesData.get(i));
            }
        }
        requestLayout();
        invalidate();
    }

    private ImageView createCell(final int index) {
        ImageView imageView = adapter != null ? adapter.createImageView(getContext()) : new GridImageView(getContext());
        imageView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (itemImageClickListener != null) {
                    itemImageClickListener.preloadImage(getContext(), (ImageView) view, index, imagesData);
                }
            }

            @Override
            public void onSingleClick(View view) {
                if (adapter != null) {
                    adapter.onItemClick(getContext(), (ImageView) view, index, imagesData);
                }
                if (itemImageClickListener != null) {
                    itemImageClickListener.displayImage(getContext(), (ImageView) view, index, imagesData);
                }
            }
        });
        imageView.setOnLongClickListener(view -> {
            if (itemImageLongClickListener != null
                    && itemImageLongClickListener.onItemLongClick(getContext(), (ImageView) view, index, imagesData)) {
                return true;
            }
            return adapter != null && adapter.onItemLongClick(getContext(), (ImageView) view, index, imagesData);
        });
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = imagesData.size();
        int height = 0;
        if (count > 0) {
            int available = width - getPaddingLeft() - getPaddingRight();
            cellSize = (available - gap * (COLUMNS - 1)) / COLUMNS;
            int rows = (count + columnCount - 1) / columnCount;
            height = rows * cellSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columnCount;
            int column = i % columnCount;
            int left = getPaddingLeft() + column * (cellSize + gap);
            int top = getPaddingTop() + row * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
