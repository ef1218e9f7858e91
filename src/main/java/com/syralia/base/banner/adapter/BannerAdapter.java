/*
 * Shows banner images in a ViewPager2 and reports taps on them. With more than one banner, the
 * item count is inflated and each position is mapped back to a banner by modulo, so swiping seems
 * endless in both directions. updateBanners needs the pager so it can start in the middle of that
 * range.
 */
package com.syralia.base.banner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.bean.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private OnBannerClickListener listener;

    public interface OnBannerClickListener{
        void onBannerClick(Banner banner);
    }

    // 多于一张时放大条目数，实现循环滚动
    private static final int LOOP_MULTIPLIER = 100000;

    private List<Banner> banners = new ArrayList<>();

    private Context context;

    public BannerAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // For example, 3 banners give 300000 pages, while 0 or 1 banner gives exactly that many
        // pages, so a single banner does not scroll.
        return banners.size() * (banners.size() > 1 ? LOOP_MULTIPLIER : 1);
    }

    public void updateBanners(List<Banner> banners, final ViewPager2 viewPager2){
        this.banners = banners;
        notifyDataSetChanged();

        if (this.banners.size() > 1) {
            // This runs after notifyDataSetChanged so the pager already sees the enlarged count.
            // With 3 banners it lands on page 150000, which is banner 0, leaving room to swipe
            // either way.
            viewPager2.setCurrentItem(banners.size() * LOOP_MULTIPLIER / 2, false);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int realPosition = position % banners.size();
        Banner banner = banners.get(realPosition);

        ImageLoader.loadCenterCropImage(context,banner.getUrl(), R.drawable.icon_article_banner_holder, (ImageView) holder.getView(R.id.banner_iv));

        holder.itemView.setOnClickListener(v->{
            if (listener != null){
                listener.onBannerClick(banner);
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.base_item_banner, parent, false));
    }
}
