/*
 * Loads each ImageExt into the cell's image view with Glide. It uses the path when one is set and
 * the thumbnail otherwise. Both requests run at low priority, skip the memory cache, keep only the
 * source data on disk and skip animation, so quick scrolling does not fill memory with decoded
 * images.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.moment.R;

public class MomentImageAdapter extends BaseQuickAdapter<ImageExt, BaseViewHolder> {


    public MomentImageAdapter() {
        super(R.layout.moment_item_layout_image);

    }

    @Override
    protected void convert(BaseViewHolder helper, ImageExt item) {

        // override(200) decodes local files at 200 by 200 pixels rather than full size.
        if (!TextUtils.isEmpty(item.getPath())) {
            Glide.with(mContext)
                    .asDrawable()
                    .load(item.getPath())
                    .apply(new RequestOptions()
                            .priority(Priority.LOW)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(200)
                            .dontAnimate()
                    )
                    .into((ImageView) helper.getView(R.id.imageView));

        } else {

            // Without an override, the thumbnail is sized to the target view, and a null thumbnail
            // leaves Glide to show its empty or error state.
            Glide.with(mContext)
                    .asDrawable()
                    .load(item.getThumbnail())
                    .apply(new RequestOptions()
                            .priority(Priority.LOW)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                    )
                    .into((ImageView) helper.getView(R.id.imageView));
        }

    }
}
