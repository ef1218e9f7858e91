/*
 * Lays out draggable personal image cells as squares sized from a quarter of the screen width,
 * with the first position twice as large; binding only resizes the cell and sets no content.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.mine.R;

import java.util.List;

public class PersonalImagesAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    public PersonalImagesAdapter(@Nullable List<String> data) {
        super(R.layout.mine_item_personal_image, data);
    }

    private void applyItemSize(View contentView, int position) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // For example, on a 1080px screen a cell is 270px square, and position 0 becomes 540px
        // square.
        int itemWidth = DensityUtil.getScreenWidth(BaseApplication.getAppContext()) / 4;

        if (position == 0) {
            layoutParams.width = layoutParams.height = itemWidth * 2;
        } else {
            layoutParams.height = layoutParams.width = itemWidth;
        }
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // The layout position is used, so an item dragged into first place gets the large size on
        // its next bind.
        applyItemSize(helper.itemView, helper.getLayoutPosition());
    }
}
