/*
 * Fills each blocked-friend row with a display name, an avatar and the relieveBt button. Taps on
 * that button reach the host through the library's child-click callback rather than through a
 * listener held here.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.contact.R;
import com.syralia.contact.bean.ResponseBlockList;

public class BlockListAdapter extends BaseQuickAdapter<ResponseBlockList.Friend, BaseViewHolder> {

    public BlockListAdapter() {
        super(R.layout.contact_item_block_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ResponseBlockList.Friend item) {
        // A non-empty real name wins; an empty or null real name falls back to the nickname.
        String names = TextUtils.isEmpty(item.getRealName()) ? item.getNickName() : item.getRealName();
        helper.setText(R.id.nameTv, names);
        ImageLoader.loadAvatar(mContext, item.getAvatar(), R.drawable.default_avatar, helper.getView(R.id.avatarIv));
        // Registers the button so that its taps go to the adapter's item-child-click listener with
        // this row's position.
        helper.addOnClickListener(R.id.relieveBt);
    }
}
