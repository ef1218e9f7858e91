/*
 * Binds masked-person rows with a name and an avatar. The remove button is registered so that its
 * taps reach the adapter's item-child-click listener with the row position, and the removal itself
 * is left to the host.
 */
package com.syralia.contact.mvp.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.contact.R;
import com.syralia.contact.bean.MaskPerson;

public class MaskListAdapter extends BaseQuickAdapter<MaskPerson, BaseViewHolder> {

    public MaskListAdapter() {
        super(R.layout.contact_item_mask_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaskPerson item) {
        helper.setText(R.id.name_tv, item.getName());
        // Falls back to the default avatar as placeholder.
        ImageLoader.loadAvatar(mContext, item.getAvatar(), R.drawable.default_avatar, helper.getView(R.id.avatar_iv));

        helper.addOnClickListener(R.id.remove);
    }
}
