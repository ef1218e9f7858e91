/*
 * Binds rows of past matches, each showing an avatar, a label made from the "match at" string plus
 * the formatted matching time, and a name. The name comes from the locally stored user record
 * looked up by the item's user id. When no record is found, it falls back to the nickname carried
 * in the item.
 */
package com.syralia.community.mvp.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.community.bean.HistoryMatchMate;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;

public class HistoryMatchAdapter extends BaseQuickAdapter<HistoryMatchMate, BaseViewHolder> {

    private Context context;

    public HistoryMatchAdapter(Context context) {
        super(R.layout.community_item_history_mate, null);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HistoryMatchMate matchMate) {
        CircleImageView avatar_iv = holder.getView(R.id.avatar_iv);
        ImageLoader.loadAvatar(BaseApplication.getAppContext(), matchMate.getAvatar(), R.drawable.default_avatar, avatar_iv);
        // The label is the localized prefix, a space, and the matching time formatted by
        // formatMessageTime with its flag set to false.
        holder.setText(R.id.time_tv, ResourceUtils.getStringById(R.string.match_at)+" "+DateTimeUtils.formatMessageTime(mContext, matchMate.getMatchingTime(), false));
        // The numeric user id is converted to a string key and looked up in the user repository on
        // each bind.
        User user = DatabaseManager.getUserRepository().findUser(String.valueOf(matchMate.getUserId()));
        if(null != user){
            holder.setText(R.id.history_match_name_tv, user.getName());
        }else {
            holder.setText(R.id.history_match_name_tv, matchMate.getNickName());
        }
    }

}
