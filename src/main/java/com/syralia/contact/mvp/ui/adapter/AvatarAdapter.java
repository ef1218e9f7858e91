/*
 * Binds a list of avatar strings into image cells. The literal value "more" is a sentinel that
 * shows a fixed more icon instead of loading an avatar.
 */
package com.syralia.contact.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.contact.R;

public class AvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AvatarAdapter() {
        super(R.layout.contact_item_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, String avatar) {
        // Every other string goes to the avatar loader, with the default avatar as its
        // placeholder.
        if ("more".equals(avatar)){
            helper.setImageResource(R.id.avatar_iv, R.drawable.ic_more_avatar);
        } else {
            ImageLoader.loadAvatar(mContext, avatar, R.drawable.default_avatar, helper.getView(R.id.avatar_iv));
        }
    }
}
