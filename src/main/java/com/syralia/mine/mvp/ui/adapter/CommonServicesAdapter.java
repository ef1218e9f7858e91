/*
 * Shows common service entries as square cells in a grid. The cell size is computed once from the
 * screen width, and each inflated item view is forced to that size. Each bind either loads the
 * service icon with Glide and shows its name, or, for an empty entry, shows a fixed no-more
 * placeholder and disables the cell.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.mine.R;
import com.syralia.mine.bean.ResponseServices;

import java.util.List;

public class CommonServicesAdapter extends BaseQuickAdapter<ResponseServices, BaseViewHolder> {

    private int itemWidth;

    private int itemSpacing;

    private final RequestOptions requestOptions;

    public CommonServicesAdapter(Context context, List<ResponseServices> data) {
        super(R.layout.mine_item_common_service, data);
        // The screen width minus 16dp is split into four columns and capped at 100dp; for example,
        // a 1080px screen at density 3 gives (1080-48)/4 = 258, below the 300px cap, so cells are
        // 258px.
        itemWidth = Math.min((DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 16.0F)) / 4, DensityUtil.dp2px(context, 100.0F));
        itemSpacing = DensityUtil.dp2px(context, 30.0F);

        // Icons are decoded at up to twice the cell width, 516px in that example, and the disk
        // cache keeps the source data rather than resized results.
        requestOptions = new RequestOptions().fitCenter()
                .override(itemWidth * 2)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View view = super.getItemView(layoutResId, parent);
        // Replaces the inflated layout params with a fixed square, discarding any size set in the
        // layout file.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ResponseServices item) {
        if (item.isEmpty()) {
            helper.setImageResource(R.id.icon, R.drawable.ic_common_services_page_no_more);
            helper.setText(R.id.title, R.string.service_no_more);
            helper.itemView.setEnabled(false);
            return;
        }
        Glide.with(this.mContext)
                .load(item.getIcon())
                .apply(requestOptions)
                .into(((ImageView) helper.getView(R.id.icon)));
        helper.setText(R.id.title, item.getName());
        // Re-enabled explicitly because a recycled holder may have been disabled by a placeholder
        // entry.
        helper.itemView.setEnabled(true);
    }
}
