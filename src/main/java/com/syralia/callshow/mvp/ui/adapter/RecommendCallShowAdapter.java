package com.syralia.callshow.mvp.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.callshow.R;
import com.syralia.callshow.mvp.ui.view.ItemCallShowView;
import com.syralia.database.bean.CallShow;
import com.syralia.media.video.view.ItemVideoView;

/**
 * One full-screen page per recommended call show: the video, the preview tips shown as an
 * incoming call, and the bottom bar with the setting button.
 */
public class RecommendCallShowAdapter extends BaseQuickAdapter<CallShow, BaseViewHolder> {

    private ItemVideoView.OnPlayClickListener onVideoClickListener;

    public RecommendCallShowAdapter(Context context) {
        super(R.layout.call_show_item_recommend);
    }

    public void setOnVideoClickListener(ItemVideoView.OnPlayClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallShow item) {
        ItemCallShowView videoView = helper.getView(R.id.call_show_view);
        videoView.setCallShow(item);
        videoView.setOnPlayClickListener(onVideoClickListener);
        helper.setGone(R.id.preview_bg_cl, false);
        helper.setGone(R.id.bottom_container_cl, true);
        helper.addOnClickListener(R.id.preview_tv, R.id.close_preview_tv, R.id.answer_call_btn,
                R.id.end_call_btn, R.id.callshow_setting_tv);
    }
}
