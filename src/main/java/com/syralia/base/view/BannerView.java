package com.syralia.base.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.syralia.base.banner.adapter.BannerAdapter;
import com.syralia.comp.base.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of paged banners; {@link #nextPage()} moves on one page (the pages wrap around).
 */
public class BannerView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(Banner banner, int position);
    }

    private final ViewPager2 viewPager;
    private final BannerAdapter adapter;
    private final List<Banner> banners = new ArrayList<>();

    public BannerView(Context context) {
        super(context);
        viewPager = new ViewPager2(context);
        adapter = new BannerAdapter(context);
        viewPager.setAdapter(adapter);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setBanner(List<Banner> list) {
        banners.clear();
        banners.addAll(list);
        adapter.updateBanners(list, viewPager);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnBannerClickListener(banner -> {
            if (listener != null) {
                listener.onItemClick(banner, banners.indexOf(banner));
            }
        });
    }

    public void nextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }
}
