/*
 * Shows a row of small avatars where each item is a user id string: the row loads that user's
 * avatar from findUser and shows the two ring views only when screenWidth is nonzero and the id is
 * in friendIds.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.database.bean.User;
import com.syralia.moment.R;

import java.util.List;

/**
 * 小尺寸头像列表的适配器
 */
public class MomentDetailTijiAdapter extends MomentAdapter<String, BaseViewHolder> {

    public MomentDetailTijiAdapter(@Nullable List<String> data) {
        super(R.layout.moment_detail_like_small_avatar_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // The item is a user id, so it keys both the lookup here and the friendIds check below.
        User user = findUser(item);
        ImageView circleImageView = helper.getView(R.id.moment_detail_like_avatar);
        ImageLoader.loadAvatar(mContext, user.getAvatar(), R.drawable.default_avatar, circleImageView);
        // Avatar taps are reported through the adapter's child click callback.
        helper.addOnClickListener(R.id.moment_detail_like_avatar);

        //头像外圈
        if(screenWidth == 0){
            helper.getView(R.id.moment_avatar_shadow).setVisibility(View.GONE);
            helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.GONE);
        } else {
            if (friendIds.containsKey(item)) {
                helper.getView(R.id.moment_avatar_shadow).setVisibility(View.VISIBLE);
                helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.moment_avatar_shadow).setVisibility(View.GONE);
                helper.getView(R.id.moment_avatar_secrey_vip).setVisibility(View.GONE);
            }
        }
    }

}
