/*
 * Shows up to six indicator dots, inflated from a layout, with the dot for the current picture
 * selected. setPictures hides and deselects every dot; it hides the whole view for zero or one
 * picture and otherwise shows min(size, 6) dots with dot 0 selected. selectNext and selectPrevious
 * move the selection by one, clamped to 0..maxIndex, and setFirtPictureSelect returns it to dot 0.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syralia.community.R;

import java.util.ArrayList;
import java.util.List;

//最多显示6个指示器
public class AlbumIndicatorLayout extends FrameLayout {
    private Context context;
    LinearLayout container;
    View firstDot;
    View secondDot;
    View thirdDot;
    View fourthDot;
    View fifthDot;
    View sixthDot;

    /**
     * Null until setPictures runs; hasMultiplePictures and setFirtPictureSelect read its size, so
     * setPictures must be called first.
     */
    private List<String> pictureUrls;

    private  int currentIndex;
    /**
     * Index of the last visible dot, capped at 5 because there are only six dots.
     */
    private int maxIndex = 0;

    /**
     * Ordered view_a to view_f, so list index i is the dot for picture i.
     */
    private List<View> dots = new ArrayList<>();

    private void initViews(Context context){
        // Inflates the layout straight into this FrameLayout, so the findViewById calls below
        // search the new children.
        FrameLayout.inflate(context, R.layout.community_view_album_indicator, this);

        container = findViewById(R.id.container);
        firstDot = findViewById(R.id.view_a);
        secondDot = findViewById(R.id.view_b);
        thirdDot = findViewById(R.id.view_c);
        fourthDot = findViewById(R.id.view_d);
        fifthDot = findViewById(R.id.view_e);
        sixthDot = findViewById(R.id.view_f);

        dots.add(firstDot);
        dots.add(secondDot);
        dots.add(thirdDot);
        dots.add(fourthDot);
        dots.add(fifthDot);
        dots.add(sixthDot);
    }

    public void setPictures(List<String> pictures){
        for (int i = 0; i < dots.size(); i++){
            dots.get(i).setVisibility(View.GONE);
            dots.get(i).setSelected(false);
        }
        //图片数量少于2张时不显示指示器
        this.pictureUrls = pictures;
        // The list must be non-null, since its size is read with no check.
        int size = pictures.size();
        if (size == 0 || size == 1){
            setVisibility(View.GONE);
        }else {
            setVisibility(View.VISIBLE);
            maxIndex = size - 1;
            // Example: 8 pictures give 7, which is capped to 5; six dots show, and the selection
            // never passes dot 5.
            if (maxIndex > 5){
                maxIndex = 5;
            }
            for (int i = 0; i <= maxIndex; i++) {
                dots.get(i).setVisibility(View.VISIBLE);
                if (i == 0){
                    // Only dot 0 is selected here. Dots selected by an earlier list were
                    // cleared above.
                    dots.get(i).setSelected(true);
                }
            }
            currentIndex = 0;
        }
    }

    public boolean hasMultiplePictures(){
        if (pictureUrls.size() > 1){
            return true;
        }else {
            return false;
        }
    }

    public void selectNext() {
        if (!hasMultiplePictures()){
            return;
        }
        int index = currentIndex + 1;
        // Clamps at the last visible dot; at dot 5 the selection stays on dot 5.
        index = index <= maxIndex? index : maxIndex;
        // Rewrites the selection of every visible dot, so exactly one of them ends up selected.
        for (int i= 0; i <= maxIndex; i++){
            if (i == index){
                dots.get(i).setSelected(true);
            }else {
                dots.get(i).setSelected(false);
            }
        }
        if (currentIndex != index) {
            currentIndex = index;
        }
    }

    public void selectPrevious() {
        if (!hasMultiplePictures()){
            return;
        }
        int index = currentIndex - 1;
        // Clamps at 0, so on the first dot the selection stays there.
        index = index < 0? 0 : index;
        for (int i= 0; i <= maxIndex; i++){
            if (i == index){
                dots.get(i).setSelected(true);
            }else {
                dots.get(i).setSelected(false);
            }
        }
        if (currentIndex != index) {
            currentIndex = index;
        }
    }

    public void  setFirtPictureSelect(){
        //图片数量少于2张时不处理
        if (pictureUrls.size() < 2){
            return;
        }
        // Also clears selection on hidden dots, and resets currentIndex.
        for (int i= 0; i < dots.size(); i++){
            if (i == 0){
                dots.get(i).setSelected(true);
            }else {
                dots.get(i).setSelected(false);
            }
        }
        currentIndex = 0;
    }

    public AlbumIndicatorLayout(Context context) {
        this(context, null);
    }

    public AlbumIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews takes the context as a parameter, so the order of this line and the field
        // assignment does not matter.
        initViews(context);
        this.context = context;
    }


}
