/*
 * Shows a list of image URLs as ViewPager2 banner pages loaded through Glide, with the Glide
 * transform picked from the scale type at construction. When looping is on and there is more than
 * one image, the page count is inflated and each page position is folded back onto the real list
 * with a modulo. setDataAndPage then jumps to the middle of that range so the user can swipe
 * either way. Clicks report the real list index, not the virtual page.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.contact.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class BannerImageAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<String> data = new ArrayList<>();
    private Context context;
    private BannerItemClickListener listener;
    private RequestOptions requestOptions;
    private boolean loop;

    public BannerImageAdapter(Context context, boolean loop, ImageView.ScaleType scaleType) {
        this(context, loop, scaleType, null);
    }

    public BannerImageAdapter(Context context, boolean loop, ImageView.ScaleType scaleType, List<String> data) {
        this.context = context;
        // Every page shares these options: all variants are cached on disk, and failed loads show
        // the error drawable.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.img_tulie);
        // CENTER_CROP also dims the image with a translucent dark color filter before cropping.
        // Any scale type other than the three checked here keeps the base options with no
        // transform.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            requestOptions = requestOptions.transform(new ColorFilterTransformation(Color.parseColor("#26000000")), new CenterCrop());
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            requestOptions = requestOptions.fitCenter();
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            requestOptions = requestOptions.centerInside();
        }
        this.loop = loop;
        // A null list keeps the empty default, so getItemCount returns 0 instead of failing.
        if (data != null) {
            this.data = data;
        }
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Example: 3 URLs with loop on gives 3000 pages; 1 URL gives 1, because a single image
        // never loops; an empty list gives 0.
        return data.size() * (loop && data.size() > 1 ? 1000 : 1);
    }

    /**
     * 设置Banner数据，如果为无限滚动自动将ViewPage定位到中间位置.
     *
     * @param data banner
     * @param vp banner ViewPage
     */
    public void setDataAndPage(List<String> data, ViewPager2 vp) {
        this.data = data;
        notifyDataSetChanged();
        if (loop && this.data.size() > 1) {
            // The start page is half of the inflated count. Example: 3 items gives 1500, which
            // folds to index 0 and leaves 1500 pages of room on each side.
            vp.setCurrentItem(data.size() * 500, false);
        }
    }

    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Maps the virtual page back to the real URL. Example: page 1501 with 3 URLs gives index
        // 1.
        String url = data.get(position % data.size());
        // The literal "avatar" entry loads the bundled default avatar instead of a remote URL.
        if ("avatar".equals(url)) {
            Glide.with(context)
                    .load(R.drawable.default_avatar)
                    .apply(requestOptions)
                    .into((ImageView) holder.getView(R.id.imageIv));
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into((ImageView) holder.getView(R.id.imageIv));
        }
        // The listener is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position % data.size());
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.contact_imageview, parent, false);
        return new BaseViewHolder(view);
    }

    public interface BannerItemClickListener {
        void onItemClick(int position);
    }
}
