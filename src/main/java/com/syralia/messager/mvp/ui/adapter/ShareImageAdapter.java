/*
 * Shows shared media paths as square thumbnails in a list with drag support. Each cell is forced
 * to itemSize by itemSize pixels when inflated, then convert loads the path with Glide using the
 * given RequestOptions and checks its MIME type. For video, a flag icon is shown and
 * readVideoDuration supplies a length that is formatted into a time label; the label appears only
 * when a duration was read.
 */
package com.syralia.messager.mvp.ui.adapter;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.messager.R;

import java.util.List;

public class ShareImageAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    /**
     * Edge length in pixels used for both width and height of every cell.
     */
    private int itemSize;
    private RequestOptions requestOptions;

    public ShareImageAdapter(int itemSize, List<String> data, RequestOptions requestOptions) {
        super(R.layout.item_share_img, data);
        this.itemSize = itemSize;
        this.requestOptions = requestOptions;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View view = mLayoutInflater.inflate(layoutResId, parent, false);

        // Replacing the layout params makes each cell square regardless of what the item layout
        // declares.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(mContext)
                .load(item)
                .apply(requestOptions)
                .into((ImageView) helper.getView(R.id.image_iv));

        // 区分是图片和视频
        String localMimeType = FileUtils.getMimeType(item, "image/jpeg");
        boolean isVideo = localMimeType.startsWith("video");
        helper.setGone(R.id.flag_iv, isVideo);

        // -1 marks "no duration": images keep it, and a failed video read returns it, and either
        // way the time label stays hidden.
        long duration = -1;
        if (isVideo) {
            duration = readVideoDuration(item);
            helper.setText(R.id.time_tv, TimeFormatter.formatDuration(duration));
        }
        helper.setVisible(R.id.time_tv, duration > -1);
    }

    /**
     * 读取视频长度
     */
    private long readVideoDuration(String videoUrl) {
        // Returns the video length as reported by METADATA_KEY_DURATION, which is in milliseconds;
        // any failure to open the source or parse the value, such as a missing duration, yields -1
        // instead of throwing.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoUrl);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            return duration;
        } catch (RuntimeException | java.io.IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
