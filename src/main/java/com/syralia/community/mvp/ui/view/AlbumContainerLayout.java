/*
 * Stacks three full-size ImageViews and pages through up to six image URLs by choosing which of
 * the three are visible and which URL each one loads. setImageUrls stores the list and its last
 * index, then shows page 0. showNext and showPrevious step currentIndex by one, clamped to
 * 0..maxIndex, and do nothing with fewer than two URLs. showPage uses a fixed visibility and URL
 * pattern for each page from 0 to 5; any other index changes no view but is still stored as
 * currentIndex.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.storage.ImageLoader;
import com.syralia.community.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumContainerLayout extends FrameLayout{
    private Context context;
    /**
     * Always exactly three views, created in the constructor; showPage indexes them from 0 to 2.
     */
    private List<ImageView> imageViews;
    /**
     * Starts as an empty list; setImageUrls replaces it with the caller's list reference.
     */
    private List<String> imageUrls;

    private  int currentIndex;
    /**
     * Last valid URL index; it stays 0 until setImageUrls is given a non-empty list.
     */
    private int maxIndex = 0;
    /**
     * Skips indexes past the end of the list, so that view keeps whatever it showed before.
     * Example: with 2 URLs, index 2 fails the check 2 <= 1 and loads nothing.
     */
    private void loadImage(ImageView imageView, int index){
       if (index <= imageUrls.size() - 1){
           ImageLoader.loadCenterCropImage(context, imageUrls.get(index), R.drawable.icon_match_item_default_bg, imageView);
       }
    }

    private void initViews(){
        imageViews = new ArrayList<>();
        imageUrls = new ArrayList<>();
        // Later views are added on top of earlier ones, and each starts with the default
        // background.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(context);
            LayoutParams imgLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imgLP);
            imageView.setBackgroundResource(R.drawable.icon_match_item_default_bg);
            imageViews.add(imageView);
            this.addView(imageView);
        }

    }

    public void setImageUrls(List<String> imageUrls){
        // A null or empty list is ignored, and the previous list and page are kept.
        if (imageUrls == null || imageUrls.size() == 0){
            return;
        }
        this.imageUrls = imageUrls;
        this.maxIndex = imageUrls.size() - 1;
        showPage(0);
    }

    public boolean hasMultipleImages(){
        return imageUrls != null && imageUrls.size() > 1;
    }

    public void showNext(){
        if (!hasMultipleImages()){
            return;
        }
        int index = currentIndex + 1;
        // Clamps at the last URL. Example: with currentIndex 3 and maxIndex 3, index 4 becomes 3,
        // which equals currentIndex, so nothing redraws.
        index = index <= maxIndex? index : maxIndex;
        if (currentIndex != index) {
            showPage(index);
            currentIndex = index;
        }
    }

    public void showPrevious(){
        if (!hasMultipleImages()){
            return;
        }
        int index = currentIndex - 1;
        // Clamps at 0, so calling this on page 0 changes nothing.
        index = index < 0? 0 : index;
        if (currentIndex != index) {
            showPage(index);
            currentIndex = index;
        }
    }

    public void showPage(int index){
        if (index == 0){
            this.imageViews.get(0).setVisibility(View.VISIBLE);
            this.imageViews.get(1).setVisibility(View.GONE);
            this.imageViews.get(2).setVisibility(View.GONE);

            loadImage(imageViews.get(0), 0);
            loadImage(imageViews.get(1), 1);
            loadImage(imageViews.get(2), 2);
        }else if (index == 1){
            this.imageViews.get(0).setVisibility(View.VISIBLE);
            this.imageViews.get(1).setVisibility(View.VISIBLE);
            this.imageViews.get(2).setVisibility(View.GONE);

            loadImage(imageViews.get(0), 0);
            loadImage(imageViews.get(1), 1);
            loadImage(imageViews.get(2), 2);
        }else if (index == 2){
            this.imageViews.get(0).setVisibility(View.VISIBLE);
            this.imageViews.get(1).setVisibility(View.VISIBLE);
            this.imageViews.get(2).setVisibility(View.VISIBLE);

            loadImage(imageViews.get(0), 3);
            loadImage(imageViews.get(1), 1);
            loadImage(imageViews.get(2), 2);
        }else if (index == 3){
            this.imageViews.get(0).setVisibility(View.VISIBLE);
            this.imageViews.get(1).setVisibility(View.GONE);
            this.imageViews.get(2).setVisibility(View.GONE);

            loadImage(imageViews.get(0), 3);
            loadImage(imageViews.get(1), 4);
            loadImage(imageViews.get(2), 2);
        }else if (index == 4){
            this.imageViews.get(0).setVisibility(View.VISIBLE);
            this.imageViews.get(1).setVisibility(View.VISIBLE);
            this.imageViews.get(2).setVisibility(View.GONE);

            loadImage(imageViews.get(0), 3);
            loadImage(imageViews.get(1), 4);
            loadImage(imageViews.get(2), 5);
        }else if (index == 5){
            this.imageViews.get(0).setVisibility(View.VISIBLE);
            this.imageViews.get(1).setVisibility(View.VISIBLE);
            this.imageViews.get(2).setVisibility(View.VISIBLE);

            loadImage(imageViews.get(0), 3);
            loadImage(imageViews.get(1), 4);
            loadImage(imageViews.get(2), 5);
        }
        // Stored even for indexes outside 0..5, which later next or previous steps start from.
        currentIndex = index;
    }

    public void  setFirstSelect(){
        showPage(0);
    }

    public AlbumContainerLayout(@NonNull Context context) {
        this(context, null);
    }

    public AlbumContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be stored before initViews, because initViews creates the ImageViews
        // with it.
        this.context = context;
        initViews();
    }

}
