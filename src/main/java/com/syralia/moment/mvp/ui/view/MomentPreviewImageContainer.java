/*
 * Full-screen image pager owned by a MomentPreviewActivity and registered as an observer of its
 * lifecycle. On ON_CREATE it builds the adapter and, if images were cached, attaches them and
 * selects the start page. Otherwise setMomentImages attaches them later. Page changes update
 * currentImage and currentIndex and are reported to the activity. A GestureHelper set through
 * setHelper sees each touch first. The activity queries loaded, zoomed and dragging state by
 * currentIndex.
 */
package com.syralia.moment.mvp.ui.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.syralia.base.util.GestureHelper;
import com.syralia.base.view.PhotoView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.moment.mvp.ui.adapter.MomentPreviewAdapter;

import java.io.File;
import java.util.List;

public class MomentPreviewImageContainer extends FrameLayout implements LifecycleObserver {

    public static final String EXTRA_MOMENT_IMAGE = "MOMENT_IMAGE_EXTRA";

    private MomentPreviewAdapter adapter;

    private GestureHelper touchHelper;

    ViewPager viewPager;

    private MomentPreviewActivity activity;

    private List<ImageExt> images;

    private int startIndex;

    /**
     * -1 means no preview position was given, so the pager opens at index 0.
     */
    private int previewPosition = -1;

    private ImageExt currentImage;

    /**
     * Key into the adapter's per-position flags and photo views; it follows the selected page.
     */
    private int currentIndex;

    /**
     * True at idle and while settling, false during a drag; while true the pager's touch listener
     * consumes events.
     */
    private boolean pageIdle;

    private boolean dragging = false;

    public MomentPreviewImageContainer(MomentPreviewActivity activity) {
        super(activity);
        this.activity = activity;
        FrameLayout.inflate(activity, R.layout.moment_fragment_preview_image, this);
        this.viewPager = findViewById(R.id.moment_preview_image_viewpager);
        // If the activity is already created, addObserver delivers ON_CREATE at once. Cached
        // images and the preview position set afterwards would then miss initPager.
        activity.getLifecycle().addObserver(this);
    }

    private void initPager() {
        adapter = new MomentPreviewAdapter(activity, this);
        adapter.setActionListener((file, type, throwable) -> {
            activity.openMediaPreview(file, type, throwable);
        });

        viewPager.setOnTouchListener((v, event) -> pageIdle);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Requires images to be set before any page is selected.
                currentImage = images.get(position);
                currentIndex = position;
                activity.showImageIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        LogUtils.logDebug("idle");
                        dragging = false;
                        // Same edge check as a drag ending at the first or last image without
                        // settling: it shows the no-more-pages toast.
                        if (!pageIdle) {
                            int position = images.indexOf(currentImage);
                            if (position == 0 || position == images.size() - 1) {
                                ToastUtils.show(R.string.base_pager_nomore);
                            }
                        }
                        pageIdle = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        LogUtils.logDebug("dragging");
                        dragging = true;
                        pageIdle = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        LogUtils.logDebug("settling");
                        dragging = false;
                        pageIdle = true;
                        break;
                }
            }
        });

        // Without cached images, the pager adapter is attached once setMomentImages supplies them.
        if (images == null) return;
        adapter.setImages(images);
        findViewById(R.id.moment_preview_image_loading).setVisibility(View.GONE);
        viewPager.setAdapter(adapter);

        // With previewPosition 3, the pager moves to page 3 and the activity shows index 3.
        if (previewPosition != -1) {
            currentImage = images.get(previewPosition);
            viewPager.setCurrentItem(previewPosition);
            activity.showImageIndex(previewPosition);
        } else {
            // Needs at least one cached image; currentIndex stays at its default 0 here.
            currentImage = images.get(0);
            activity.showImageIndex(0);
        }
    }

    public static MomentPreviewImageContainer create(MomentPreviewActivity activity) {
        return new MomentPreviewImageContainer(activity);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the helper reports the event as handled, the pager and its children never receive
        // it.
        if (touchHelper != null && touchHelper.handleTouch(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }

    public Activity getActivity() {
        return activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        initPager();
    }

    public File getImageFile(int position) {
        return adapter.getFileAt(position);
    }

    public boolean isCurrentLoaded() {
        Boolean loaded = adapter.getCenteredFlags().get(currentIndex);
        // A position with no recorded flag counts as not loaded, which also avoids unboxing a
        // null.
        return loaded == null ? false : loaded;
    }

    public boolean isCurrentZoomed() {
        PhotoView photoView = adapter.getPhotoViews().get(currentIndex);
        if (photoView == null) return false;
        // Zoomed only when the scale is above 1.0; a scale of exactly 1.0 or less counts as not
        // zoomed.
        return (photoView.getScale() <= 1.0f) ? false : true;
    }

    /**
     * Only stores the list; it is applied when ON_CREATE runs initPager.
     */
    public void setCacheImages(List<ImageExt> images, int position) {
        this.images = images;
        this.startIndex = position;
    }

    public void setHelper(GestureHelper helper) {
        this.touchHelper = helper;
    }

    /**
     * Hides the loading bar and attaches the adapter on the first call only. It does not move the
     * pager to the given position.
     */
    public void setMomentImages(List<ImageExt> list, int position) {
        findViewById(R.id.moment_preview_image_loading).setVisibility(View.GONE);
        this.images = list;
        this.startIndex = position;
        adapter.setImages(images);
        if (viewPager.getAdapter() == null) viewPager.setAdapter(adapter);
    }

    public void setPreviewPosition(int previewPosition) {
        this.previewPosition = previewPosition;
        // Also sets currentIndex so loaded and zoomed queries target the preview page before any
        // page-selected callback.
        currentIndex = previewPosition;
    }

    public boolean isCurrentPhotoMissing() {
        PhotoView photoView = adapter.getPhotoViews().get(currentIndex);
        return photoView == null;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void exitPreview() {
        activity.toggleToolbar();
    }

    public void reloadCurrent() {
        // Ignored mid-drag, so the menu never opens for a page that is being swiped away.
        if (dragging) return;
        adapter.showMenuForPosition(currentIndex);
    }
}
