/*
 * Draws each cell of a four-column media grid: a Glide thumbnail using the parent's shared request
 * options, a duration label and a checkbox that mirrors the parent's selection list. Selection
 * state, click handling and cell sizing come from SelectableMediaAdapter; this subclass only
 * supplies the layout, the span count and the per-item binding.
 */
package com.syralia.album.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.album.R;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.bean.MediaBean;

public class RecentlyMediaAdapter extends SelectableMediaAdapter {

    public RecentlyMediaAdapter(Context context, int selectMode) {
        super(context, selectMode);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.album_item_album_recently;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, MediaBean mediaBean, boolean isVideo) {
        Glide.with(getContext())
                .load(mediaBean.getUri())
                .apply(requestOptions)
                .into((ImageView) baseViewHolder.getView(R.id.albumRecentlyIv));

        // The video flag and the checkbox receive opposite flags, so each cell shows one of them
        // depending on whether the item is a video.
        baseViewHolder.setGone(R.id.albumRecentlyVideoFlag, isVideo);
        baseViewHolder.setText(R.id.albumRecentlyVideoTime, TimeFormatter.formatDuration(mediaBean.duration));

        boolean isSelected = isSelected(mediaBean);

        baseViewHolder.getView(R.id.albumRecentlySelectCb).setSelected(isSelected);
        baseViewHolder.setGone(R.id.albumRecentlySelectCb, !isVideo);

    }

    @Override
    protected int getSpanCount() {
        return 4;
    }


}
