/*
 * Shows a full-screen viewer that pages sideways through a list of image URLs from the launching
 * intent. It opens at a given index and keeps a "current/total" counter in the toolbar. initData
 * reads the extras, sets up the pager adapter, the title update on page change and the
 * tap-to-close listener, and creates the gesture helper last. dispatchTouchEvent offers each touch
 * to that helper before normal dispatch, so until initData has run, touches go straight through.
 */
package com.syralia.contact.mvp.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.GestureHelper;
import com.syralia.base.view.ToolbarView;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.mvp.ui.adapter.BannerImageAdapter;

import java.util.ArrayList;

/**
 * 图片预览页
 */
public class ImagePreviewActivity extends BaseActivity {

    @BindView(R2.id.imageListVp)
    ViewPager2 imageListVp;
    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.parent_cl)
    ConstraintLayout parentCl;
    /**
     * Comes from the "urls" extra; its size is both the modulus and the total shown in the page
     * counter.
     */
    private ArrayList<String> imageUrls;
    /**
     * Stays null until the end of initData; dispatchTouchEvent checks this before using it.
     */
    private GestureHelper dismissGestureHelper;

    /**
     * Attaches the helper to the root layout and the pager and gives it a callback. Only the swipe
     * start and swipe reset hooks do anything here: they hide the toolbar and then show it again.
     */
    private void initGestureDismiss() {
        dismissGestureHelper = new GestureHelper(this);
        dismissGestureHelper.setViews(parentCl, imageListVp);
        dismissGestureHelper.setSwipeCallback(new GestureHelper.SwipeCallback() {
            @Override
            public void onSwipeFinish(boolean finished) {
            }

            @Override
            public boolean isAtTop() {
                return false;
            }

            @Override
            public boolean canSwipe() {
                return false;
            }

            @Override
            public boolean canHandleTouch() {
                return false;
            }

            @Override
            public void onSwipeProgress(float alpha) {

            }

            @Override
            public void onSwipeReset() {
                toolbarView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean isSwipeLocked() {
                return false;
            }

            @Override
            public void onSwipeStart() {
                // Pairs with onSwipeReset, which makes the toolbar visible again.
                toolbarView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldCancelLongPress(MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_image_preview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        imageUrls = getIntent().getStringArrayListExtra("urls");
        // Defaults to the first image when the extra is absent.
        int currentIndex = getIntent().getIntExtra("position", 0);
        // The title starts as "1/n" even when currentIndex is not 0. The setCurrentItem call below
        // then selects another page, and the page callback replaces this text.
        toolbarView.setTitle("1/" + imageUrls.size());
        BannerImageAdapter adapter = new BannerImageAdapter(this, false, ImageView.ScaleType.FIT_CENTER, imageUrls);
        imageListVp.setAdapter(adapter);
        imageListVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // The modulo and the +1 are added as integers before the string join. For example,
                // position 2 with 5 URLs gives "3/5", and position 5 with 5 URLs wraps back to
                // "1/5".
                toolbarView.setTitle(position % imageUrls.size() + 1 + "/" + imageUrls.size());

            }
        });
        // A tap on any page closes the viewer.
        adapter.setOnItemClickListener(position -> {
            finish();
        });
        // Passing false jumps to the starting image without a scroll animation.
        imageListVp.setCurrentItem(currentIndex, false);



        // This runs after the pager is populated, so the helper only starts taking touches once
        // there is content to drag.
        this.initGestureDismiss();
    }

    @Override
    public String getPageName() {
        return null;
    }


    /**
     * If handleTouch returns true, the event is consumed here and neither the pager nor the
     * toolbar sees it. Otherwise the normal view dispatch runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dismissGestureHelper!=null){
            if (dismissGestureHelper.handleTouch(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
