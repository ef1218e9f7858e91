/*
 * Frame view that pages through moment images in a ViewPager, showing an "n/total" counter. It
 * forwards the adapter's double-click, long-click, image long-click and zoom events to listeners
 * set on this view. Every constructor inflates, binds and builds the adapter, so the pager exists
 * before setMomentImages supplies images. Scroll-state tracking decides when touches are consumed
 * and when to toast that there are no more pages.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.view.PhotoView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.mvp.ui.adapter.MomentPreviewAdapter;

import java.util.List;

public class PreviewImageView extends FrameLayout {

    @BindView(R2.id.moment_preview_image_viewpager)
    ViewPager mViewPager;
    @BindView(R2.id.moment_preview_image_loading)
    ProgressBar progressBar;
    @BindView(R2.id.index_tv)
    TextView indexTv;

    private MomentPreviewAdapter adapter;
    /**
     * False only from the start of a drag until the next settling or idle state.
     */
    private boolean scrollIdle;

    private DoubleClickListener doubleClickListener;
    private View.OnLongClickListener longClickListener;
    private OnImageLongClickListener longClickImageListener;
    private PhotoView.OnScaleStateChangeListener scaleStateListener;

    /**
     * Mirrors the last scale state reported by the adapter's pages.
     */
    private boolean zoomed;

    public PreviewImageView(@NonNull Context context) {
        super(context);
        init();
    }

    public PreviewImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void initPager() {
        progressBar.setVisibility(View.GONE);
        adapter = new MomentPreviewAdapter(getContext(), null);
        adapter.setActionListener((file, type, throwable) -> {
        });
        adapter.setDoubleClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {

            }

            @Override
            public void onDoubleClick(View view) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(view);
                }
            }
        });
        // Records the state before notifying, so isZoomed already agrees inside the outer
        // listener.
        adapter.setScaleStateListener(new PhotoView.OnScaleStateChangeListener() {
            @Override
            public void onScaleStateChanged(boolean enabled) {
                zoomed = enabled;
                if (scaleStateListener != null) {
                    scaleStateListener.onScaleStateChanged(enabled);
                }
            }
        });

        // Returns false whatever the outer listener returns, so the framework treats the long
        // press as not consumed.
        adapter.setLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(v);
                }
                return false;
            }
        });
        adapter.setPreviewListener(o -> {
            if (longClickImageListener != null) longClickImageListener.onImageLongClick(o);
        });
        mViewPager.setAdapter(adapter);
        // While scrollIdle is true the listener returns true, consuming events before the pager's
        // own onTouchEvent runs.
        mViewPager.setOnTouchListener((v, event) -> scrollIdle);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is one-based: position 0 of 5 images shows "1/5".
                indexTv.setText(String.format("%d/%d", position + 1, adapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag that ends without settling reaches IDLE with scrollIdle still
                        // false. For example, pulling past page 0 snaps back without settling, and
                        // the toast says there are no more pages. A normal page change passes
                        // through SETTLING first, so no toast.
                        if (!scrollIdle) {
                            int position = mViewPager.getCurrentItem();
                            if (position == 0 || position == adapter.getCount() - 1) {
                                ToastUtils.show(R.string.base_pager_nomore);
                            }
                        }
                        scrollIdle = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        scrollIdle = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        scrollIdle = true;
                        break;
                }
            }
        });
    }

    public MomentPreviewAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void init() {
        // The layout is inflated into this view before binding, because initPager needs the bound
        // pager, progress bar and counter.
        inflate(getContext(), R.layout.moment_fragment_preview_image, this);
        ButterKnife.bind(this);
        initPager();
    }

    public boolean isZoomed() {
        return zoomed;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mViewPager != null) {
            // Resets to the first page so a view that is attached again starts from page 0.
            mViewPager.setCurrentItem(0);
        }
        super.onDetachedFromWindow();
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
        // Sets the counter directly, because onPageSelected is not called when the position is
        // already current.
        indexTv.setText(String.format("%d/%d", position + 1, adapter.getCount()));
    }

    public void setMomentImages(List<ImageExt> files) {
        progressBar.setVisibility(View.GONE);
        adapter.setImages(files);
        // The counter shows only for two or more images; a single image or an empty list hides it.
        if (adapter.getCount() > 1) {
            indexTv.setVisibility(View.VISIBLE);
            indexTv.setText(String.format("%d/%d", mViewPager.getCurrentItem() + 1, adapter.getCount()));
        } else {
            indexTv.setVisibility(View.GONE);
        }
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnLongClickImageListener(OnImageLongClickListener listener) {
        this.longClickImageListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnScaleStateChangeListener(PhotoView.OnScaleStateChangeListener listener) {
        this.scaleStateListener = listener;
    }

    /**
     * T is the type of the data the adapter passes for the pressed image, which may be null.
     */
    public interface OnImageLongClickListener<T> {

        void onImageLongClick(@Nullable T data);
    }
}
