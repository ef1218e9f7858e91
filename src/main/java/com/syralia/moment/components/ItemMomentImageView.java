/*
 * Shows a moment's pictures in a reusable item: no images hides everything, one image uses a
 * single ImageView sized from that image's width and height, and two or more go to a
 * NineGridImageView fed by an adapter. Both paths load through Glide with one shared
 * RequestOptions and RequestListener built in initView, which therefore has to run before setData.
 * Each ImageView keeps its last source in the R.id.imageView tag so that, when a reused view gets
 * a different source, the old request is cleared before the new load. Outside click and
 * double-click listeners are stored in fields and read only when a click happens, so they can be
 * set before or after setData.
 */
package com.syralia.moment.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.RandomColors;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.moment.R;
import com.syralia.moment.components.ninegridimageview.ItemLongClickInterceptor;
import com.syralia.moment.components.ninegridimageview.NineGridImageAdapter;
import com.syralia.moment.components.ninegridimageview.NineGridImageLoader;
import com.syralia.moment.components.ninegridimageview.NineGridImageView;

import java.util.List;

/**
 *
 * 复用布局 1张或者多张图片在一起的情形
 */

public class ItemMomentImageView extends ItemStubView<MomentExtra> {
    private static final String TAG = "ItemMomentImageView";

    private RequestOptions requestOptions;
    private CardView cardContainer;
    private ImageView imageView;
    private NineGridImageView<ImageExt> nineGridView;

    /**
     * 根据api返回的原始图片宽高计算真正在界面显示的宽高
     */
    private void adjustThumbnailDisplayRules(ImageExt imageExt) {
        // Fits the single image's layout size to the screen, keeping its aspect ratio in most
        // cases; the final caps below can change it.
        int imageWidth = imageExt.getWidth();
        int imageHeight = imageExt.getHeight();
        // screenWidth is the screen width minus 16 dp on each side, while screenHeight holds the
        // full screen width; e.g. a 1080 px screen at 3x density gives screenWidth 984 and
        // screenHeight 1080.
        int screenWidth = DensityUtil.getScreenWidth(getContext()) - 2 * DensityUtil.dp2px(com.syralia.base.BaseApplication.getAppContext(), 16f);
        int screenHeight = DensityUtil.getScreenWidth(getContext());
        float imageRatio = imageWidth / (imageHeight * 1.0f);
        Log.d(TAG, String.format("adjustThumbnailDisplayRules: imageWidth = %d, imageHeight = %d", imageWidth, imageHeight));
        Log.d(TAG, String.format("adjustThumbnailDisplayRules: screenWidth = %d", screenWidth));
        int[] layoutWidthHeight = {imageWidth, imageHeight};
        // Square images always become screenWidth by screenWidth, e.g. 984x984.
        if (imageWidth == imageHeight) {
            Log.d(TAG, "adjustThumbnailDisplayRules: 5");
            layoutWidthHeight[0] = screenWidth;
            layoutWidthHeight[1] = screenWidth;
        } else if (imageWidth > screenHeight && imageHeight > screenHeight) {
            if (imageWidth < imageHeight) {
                Log.d(TAG, "adjustThumbnailDisplayRules: 1");
                layoutWidthHeight[0] = screenWidth;
                layoutWidthHeight[1] = (int) (layoutWidthHeight[0] / imageRatio);
            } else {
                Log.d(TAG, "adjustThumbnailDisplayRules: 2");
                layoutWidthHeight[1] = screenWidth;
                layoutWidthHeight[0] = (int) (layoutWidthHeight[1] * imageRatio);
            }
        } else if (imageWidth > screenHeight && imageHeight <= screenHeight) {
            Log.d(TAG, "adjustThumbnailDisplayRules: 3");
            layoutWidthHeight[0] = screenWidth;
            layoutWidthHeight[1] = (int) (layoutWidthHeight[0] / imageRatio);
        } else if (imageWidth < screenHeight) {
            Log.d(TAG, "adjustThumbnailDisplayRules: 4");
            layoutWidthHeight[0] = screenWidth;
            layoutWidthHeight[1] = (int) (layoutWidthHeight[0] / imageRatio);
        }
        // Any side still larger than screenHeight is set to screenWidth without touching the other
        // side.
        if (layoutWidthHeight[0] > screenHeight) {
            Log.d(TAG, "adjustThumbnailDisplayRules: 6");
            layoutWidthHeight[0] = screenWidth;
        }
        if (layoutWidthHeight[1] > screenHeight) {
            Log.d(TAG, "adjustThumbnailDisplayRules: 7");
            layoutWidthHeight[1] = screenWidth;
        }
        // The cast requires imageView's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = layoutWidthHeight[0];
        params.height = layoutWidthHeight[1];
        imageView.setLayoutParams(params);
    }

    private void showSingleImage(ImageExt imageExt) {
        nineGridView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        adjustThumbnailDisplayRules(imageExt);
        // The tag is null on first use, so nothing is cleared then.
        Object tag = imageView.getTag(R.id.imageView);
        // Source order is local path, then url, then thumbnail; the thumbnail is loaded even if it
        // is empty too.
        if (!TextUtils.isEmpty(imageExt.getPath())) {
            if (tag != null && !tag.equals(imageExt.getPath())) {
                Glide.with(getContext()).clear(imageView);
            }
            loadImage(imageExt.getPath(), imageView);
            imageView.setTag(R.id.imageView, imageExt.getPath());
        } else if (!TextUtils.isEmpty(imageExt.getUrl())) {
            if (tag != null && !tag.equals(imageExt.getUrl())) {
                Glide.with(getContext()).clear(imageView);
            }
            loadImage(imageExt.getUrl(), imageView);
            imageView.setTag(R.id.imageView, imageExt.getUrl());
        } else {
            if (tag != null && !tag.equals(imageExt.getThumbnail())) {
                Glide.with(getContext()).clear(imageView);
            }
            loadImage(imageExt.getThumbnail(), imageView);
            imageView.setTag(R.id.imageView, imageExt.getThumbnail());
        }
        // A new listener replaces the previous one on each call; it reads doubleClickListener at
        // click time, so a later setOnDoubleClickListener still takes effect.
        imageView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(view);
                }
            }

            @Override
            public void onSingleClick(View view) {
                if (doubleClickListener != null) {
                    doubleClickListener.onSingleClick(view);
                }
            }
        });
    }

    /**
     * Every load shares requestOptions: caching of all data on disk, center crop, one placeholder
     * and error drawable, and no animation.
     */
    private void loadImage(String uri, ImageView imageView) {
        Glide.with(getContext())
                .asDrawable()
                .load(uri)
                .apply(requestOptions)
                .listener(requestListener)
                .into(imageView);
    }

    private RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
            // Returning true tells Glide the failure has been handled, so Glide does not pass it
            // on to the target.
            return true;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide set the drawable on the ImageView as usual.
            return false;
        }
    };

    public ItemMomentImageView(Context context) {
        super(context);
    }

    public ItemMomentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemMomentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        ViewGroup.inflate(context, R.layout.moment_layout_image, this);
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.img_tulie)
                .error(R.drawable.img_tulie).dontAnimate();
        imageView = findViewById(R.id.imageView);
        cardContainer = findViewById(R.id.background_cv);
        // Grid items do nothing on click and consume long clicks by returning true.
        gridAdapter = new NineGridImageAdapter<ImageExt>() {

            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }

            @Override
            protected void onItemClick(Context context, ImageView imageView, int index, List<ImageExt> list) {

            }

            @Override
            protected boolean onItemLongClick(Context context, ImageView imageView, int index, List<ImageExt> list) {
                return true;
            }

            // Unlike the single image, grid items go from path straight to thumbnail and never use
            // url.
            @Override
            protected void bindImage(Context context, ImageView imageView, ImageExt imageExt) {
                Object tag = imageView.getTag(R.id.imageView);
                if (!TextUtils.isEmpty(imageExt.getPath())) {
                    if (tag != null && !tag.equals(imageExt.getPath())) {
                        Glide.with(ItemMomentImageView.this.getContext()).clear(imageView);
                    }
                    loadImage(imageExt.getPath(), imageView);
                    imageView.setTag(R.id.imageView, imageExt.getPath());
                } else {
                    if (tag != null && !tag.equals(imageExt.getThumbnail())) {
                        Glide.with(ItemMomentImageView.this.getContext()).clear(imageView);
                    }
                    loadImage(imageExt.getThumbnail(), imageView);
                    imageView.setTag(R.id.imageView, imageExt.getThumbnail());
                }
            }
        };
        nineGridView = findViewById(R.id.nineGridImageView);
        nineGridView.setAdapter(gridAdapter);
        // Also returns true, so long presses on grid images are consumed here as well.
        nineGridView.setItemImageLongClickListener(new ItemLongClickInterceptor<ImageExt>() {
            @Override
            public boolean onItemLongClick(Context context, ImageView imageView, int index, List<ImageExt> list) {
                return true;
            }
        });

        imageView.setBackgroundColor(RandomColors.randomColor());
    }

    /**
     * postInvalidate queues a redraw so the new tiling shows, and it can be called from any
     * thread.
     */
    public void setHorizontalTile(boolean horizontalTile) {
        nineGridView.setHorizontalTile(horizontalTile);
        nineGridView.postInvalidate();
    }

    private NineGridImageLoader<ImageExt> itemImageClickListener;
    private DoubleClickListener doubleClickListener;
    private NineGridImageAdapter<ImageExt> gridAdapter;
    private MomentExtra data;

    public void setOnDoubleClickListener(DoubleClickListener l) {
        doubleClickListener = l;
    }

    public void setOnItemImageClickListener(NineGridImageLoader<ImageExt> l) {
        itemImageClickListener = l;
    }

    /**
     * Removes the card's side margins; the card's layout params must be FrameLayout.LayoutParams
     * for the cast.
     */
    public void setZeroMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardContainer.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        cardContainer.setLayoutParams(params);
    }

    @Override
    public void setData(MomentExtra momentExtra) {
        this.data = momentExtra;
        List<ImageExt> imageExts = momentExtra.getImages();
        // A null or empty list hides both the grid and the single view, leaving the item blank.
        if (imageExts == null || imageExts.isEmpty()) {
            nineGridView.setVisibility(GONE);
            imageView.setVisibility(GONE);
        } else {
            // Exactly one image takes the single-view path with its computed size.
            if (imageExts.size() == 1) {
                showSingleImage(imageExts.get(0));
            } else {
                nineGridView.setVisibility(VISIBLE);
                nineGridView.setImagesData(imageExts);
                // A new loader is set on every call: displayImage is forwarded to the listener
                // from setOnItemImageClickListener, and preloadImage calls the double-click
                // listener's onDoubleClick with the item's ImageView.
                nineGridView.setItemImageClickListener(new NineGridImageLoader<ImageExt>() {
                    @Override
                    public void displayImage(Context context, ImageView imageView, int index, List<ImageExt> imageExts) {
                        if (itemImageClickListener != null) {
                            itemImageClickListener.displayImage(context, imageView, index, imageExts);
                        }
                    }

                    @Override
                    public void preloadImage(Context context, ImageView imageView, int index, List<ImageExt> imageExts) {
                        if (doubleClickListener != null) {
                            doubleClickListener.onDoubleClick(imageView);
                        }
                    }
                });
                imageView.setVisibility(GONE);
            }
        }
    }

}
