package com.syralia.album.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.album.R;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.bean.MediaBean;

/**
 * Three-column album grid; a selected item shows its place in the selection, or a plain mark in
 * single-select mode.
 */
public class MediaGridAdapter extends SelectableMediaAdapter {
    private boolean singleSelect;

    public MediaGridAdapter(Context context, int selectMode) {
        super(context, selectMode);
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.album_item_media_grid;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, MediaBean mediaBean, boolean isVideo) {
        Glide.with(getContext())
                .load(mediaBean.getUri())
                .apply(requestOptions)
                .into((ImageView) holder.getView(R.id.album_grid_iv));
        holder.setGone(R.id.album_grid_video_tv, isVideo);
        holder.setText(R.id.album_grid_video_tv, TimeFormatter.formatDuration(mediaBean.duration));
        int index = indexOf(mediaBean);
        TextView checkTv = holder.getView(R.id.album_grid_check_tv);
        checkTv.setSelected(index >= 0);
        checkTv.setText(index >= 0 && !singleSelect ? String.valueOf(index + 1) : "");
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }
}
