package com.syralia.base.view.draggablelayout;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.StorageDirs;

/**
 * One slot of a DraggableSquareView: its status is the slot's position in the grid, and it shows
 * the picture stored for it, or an "add picture" sign while it is empty.
 */
public class DraggableItemView extends FrameLayout {

    private final DraggableSquareView parentView;
    private final int status;
    private final ImageView imageView;
    private String imagePath;

    DraggableItemView(Context context, DraggableSquareView parentView, int status) {
        super(context);
        this.parentView = parentView;
        this.status = status;
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setImagePath(null);
    }

    public int getStatus() {
        return status;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** True when the slot shows a picture; placeholder values such as "avatar" count as empty. */
    public boolean isDraggable() {
        return !isEmptyPath(imagePath);
    }

    /** The user chose to delete this slot's picture. */
    public void onPicked() {
        parentView.removeImage(status);
    }

    void setImagePath(String path) {
        this.imagePath = path;
        if (isEmptyPath(path)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_report_add_picture);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadCenterCropImage(getContext(), path, R.drawable.icon_report_add_picture, imageView);
        }
    }

    static boolean isEmptyPath(String path) {
        return path == null || StorageDirs.isPlaceholderPath(path) && !(path.startsWith("/data/") || path.startsWith("/storage/"));
    }
}
