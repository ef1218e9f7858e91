package com.syralia.callshow.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.callshow.R;
import com.syralia.database.bean.User;

/**
 * Grid of the contacts a call show applies to; in delete mode each shows a remove mark.
 */
public class SpecificPeopleAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    private boolean deleteMode = false;

    public SpecificPeopleAdapter() {
        super(R.layout.call_show_item_specific_people);
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        ImageLoader.loadAvatar(mContext, item.getAvatar(), R.drawable.call_show_avatar_placeholder, helper.getView(R.id.avatar_iv));
        helper.setText(R.id.name_tv, item.getNickName());
        helper.setGone(R.id.delete_iv, deleteMode);
    }
}
