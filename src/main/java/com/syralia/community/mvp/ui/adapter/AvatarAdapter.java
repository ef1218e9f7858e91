/*
 * Shows one avatar per URL string, except the literal item "more", which gets the fixed
 * more-avatar icon instead.
 */
package com.syralia.community.mvp.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.community.R;

public class AvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AvatarAdapter() {
        super(R.layout.community_item_avatar);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Comparing from the literal means a null item reaches loadAvatar instead of throwing
        // here.
        if ("more".equals(item)) {
            holder.setImageResource(R.id.avatar_iv, R.drawable.ic_more_avatar);
        } else {
            ImageLoader.loadAvatar(mContext, item, R.drawable.default_avatar, (ImageView) holder.getView(R.id.avatar_iv));
        }
    }
}
