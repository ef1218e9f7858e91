/*
 * Shows report pictures in a grid of equal square cells. The literal item "add" is a sentinel cell
 * that asks the host to add a picture; every other string is loaded as an image and gets a delete
 * button. The cell size is computed once from the screen width, and one layout-params object is
 * shared by all cells. Taps go to OnPictureActionListener: the add cell calls onAddPictureClick,
 * and a picture's delete button calls onDeletePictureClick with its position.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;

public class ReportPictureListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public interface OnPictureActionListener {
        void onDeletePictureClick(int position);

        void onAddPictureClick();
    }

    private ConstraintLayout.LayoutParams imageParams;

    private int imageSize;

    private OnPictureActionListener listener;

    public ReportPictureListAdapter(Context context) {
        super(R.layout.contact_item_report_picture);

        // Fits three cells per row after taking off 52dp of spacing. For example, a 1080px-wide
        // screen where 52dp is 156px gives (1080 - 156) / 3 = 308px.
        imageSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 52)) / 3;
        imageParams = new ConstraintLayout.LayoutParams(imageSize, imageSize);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.pictureIv);
        imageView.setLayoutParams(imageParams);

        ImageView deleteImageView = helper.getView(R.id.deleteIv);
        boolean isDefault = "add".equals(item);

        // The override keeps decoded images at the cell size.
        Glide.with(mContext).load(isDefault ? R.drawable.icon_report_add_picture : item).override(imageSize).into(imageView);

        // Taps on a real picture do nothing; only the add cell reacts.
        imageView.setOnClickListener(view -> {
            if (listener != null) {
                if (isDefault) {
                    listener.onAddPictureClick();
                }
            }
        });

        deleteImageView.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        // Captured at bind time, so the position sent on delete is the one from the last bind, not
        // one recomputed when the tap happens.
        int layoutPosition = helper.getLayoutPosition();
        deleteImageView.setOnClickListener(view -> {
            if (listener != null) {
                if (!isDefault) {
                    listener.onDeletePictureClick(layoutPosition);
                }
            }
        });

    }

    public OnPictureActionListener getListener() {
        return listener;
    }

    public void setListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

}
