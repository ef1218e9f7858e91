/*
 * A deprecated paging panel: a ViewPager of page views with a row of dot indicators that highlight
 * the selected page. init inflates the layout, sets the pager height to half the screen width
 * minus 20dp, and attaches an adapter over the shared pages list. The dots follow page changes
 * through onPageSelected.
 */
package com.syralia.moment.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.syralia.base.listener.EmojiListener;
import com.syralia.base.view.EmojiPagerGridView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.moment.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EmojiInputView extends LinearLayout implements ViewPager.OnPageChangeListener {


    ViewPager viewPager;
    LinearLayout dotsContainer;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * Cell size computed in init: the smaller of a third of the pager height and an eighth of the
     * screen width.
     */
    private int cellSize;
    private EmojiListener emojiClickListener;
    /**
     * The adapter holds this same list object, so any change to it needs notifyDataSetChanged and
     * rebuildDots to keep the pager and the dots in step.
     */
    private List<View> pages = new ArrayList<>();


    public EmojiInputView(Context context) {
        super(context);
        init(context);
    }

    public EmojiInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Gives the dot at position the dark background and every other dot the light one. A position
     * outside the dot range leaves all dots light.
     */
    private void highlightDot(int position) {
        for (int i = 0; i < dotsContainer.getChildCount(); i++) {
            View childView = dotsContainer.getChildAt(i);
            if (i == position) {
                childView.setBackgroundResource(R.drawable.base_dot_8b8b8b);
            } else {
                childView.setBackgroundResource(R.drawable.base_dot_d6d6d6);
            }
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.moment_input_emojiview, this);
        ButterKnife.bind(this);
        viewPager = findViewById(R.id.moment_input_emojiview_pager);
        dotsContainer = findViewById(R.id.moment_input_emojiview_dots);

        // Example: on a 1080px-wide screen where dp2px(20) gives 60, h = 540 - 60 = 480px, and
        // cellSize = min(160, 135) = 135px.
        int h = DensityUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(context, 20);

        cellSize = Math.min(h / 3, DensityUtil.getScreenWidth(context) / 8);

        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new EmojiPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        reserved();

    }

    @Deprecated
    public void reserved() {
    }

    /**
     * Recreates one 6dp dot per page, each with a margin of a third of that size on both sides. It
     * marks the first dot selected and moves the pager back to page 0 to match.
     */
    private void rebuildDots() {
        dotsContainer.removeAllViews();
        int itemSize = DensityUtil.dp2px(getContext(), 6);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(itemSize / 3, 0, itemSize / 3, 0);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            dot.setLayoutParams(lp);
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.base_dot_8b8b8b);
            } else {
                dot.setBackgroundResource(R.drawable.base_dot_d6d6d6);
            }
            dotsContainer.addView(dot);
        }
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 设置滚动的标签
        highlightDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public class EmojiPagerAdapter extends PagerAdapter {

        private List<View> views;

        EmojiPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Adds the stored view itself and returns it as the page key, which is why
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged,
         * so a changed pages list is redrawn.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    /**
     * Stores the listener and passes it to each current page that is an EmojiPagerGridView; other
     * page views are skipped.
     */
    public void setEmojiClickListener(EmojiListener listener) {
        emojiClickListener = listener;
        for (View page : pages) {
            if (page instanceof EmojiPagerGridView) {
                ((EmojiPagerGridView) page).setOnItemClickListener(emojiClickListener);
            }
        }
    }


}
