/*
 * Shows the media picked for a new post as a draggable grid of square thumbnails, each with a play
 * badge for videos and a delete button. getItemView forces every cell to itemSize by itemSize.
 * convert loads a 200 px center-cropped thumbnail from the path, or from the URI when the path is
 * empty. Deleting asks for confirmation, removes the item from the adapter and then notifies the
 * listener set through setOnDeleteListener.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.moment.R;

import java.util.List;

public class PublishImageAdapter extends BaseItemDraggableAdapter<MediaBean, BaseViewHolder> {
    private int itemSize;
    private RequestOptions requestOptions;

    private OnDeleteListener deleteListener;

    public PublishImageAdapter(int itemSize, List<MediaBean> mediaBeans) {
        super(R.layout.moment_item_publish_image, mediaBeans);

        this.itemSize = itemSize;

        // Built once and shared by every bind. Low priority and the 200 px override keep thumbnail
        // loads light, and dontAnimate skips fades when cells rebind.
        requestOptions = new RequestOptions()
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(200)
                .centerCrop()
                .dontAnimate();
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View v = mLayoutInflater.inflate(layoutResId, parent, false);
        // Replaces the layout's own size so each cell is a square itemSize pixels wide.
        v.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        return v;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaBean item) {
        if (!TextUtils.isEmpty(item.path)) {
            Glide.with(mContext).load(item.path).apply(requestOptions).into((ImageView) helper.getView(R.id.image_iv));
        } else {
            Glide.with(mContext).load(item.getUri()).apply(requestOptions).into((ImageView) helper.getView(R.id.image_iv));
        }

        // A null or empty mimeType counts as an image, so no play badge is shown.
        boolean isVideo = !TextUtils.isEmpty(item.mimeType) && (item.mimeType.startsWith("video"));
        helper.setGone(R.id.play_iv, isVideo);

        helper.addOnClickListener(R.id.delete_iv);

        helper.getView(R.id.delete_iv).setOnClickListener(v -> new ConfirmDialog(mContext)
                .setMessage(isVideo ? R.string.base_ask_delete_video : R.string.base_ask_delete_photo)
                .showCancelButton()
                .setPositiveButton(R.string.base_sure, view -> {
                    // The position is read when the dialog is confirmed rather than at bind time,
                    // so earlier removals or drags are taken into account.
                    remove(helper.getLayoutPosition());

                    if (deleteListener != null) {
                        deleteListener.onDelete(item);
                    }
                })
                .show());
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(MediaBean bean);
    }
}
