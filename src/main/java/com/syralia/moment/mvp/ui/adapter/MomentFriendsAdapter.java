/*
 * Shows each user id as an avatar and a display name, reading the user row from the local database
 * on every bind. The real name is preferred over the nickname. A suffix is added when the id has
 * no contact row, and a deleted-friend label with the default avatar is shown when no user row
 * exists.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.moment.R;

import java.util.List;

public class MomentFriendsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MomentFriendsAdapter(@Nullable List<String> data) {
        super(R.layout.moment_friends_item, data);
    }

    /**
     * Runs a database lookup on each call, and convert calls it once per bind.
     */
    private User findUser(String userId){
        return DatabaseManager.getUserDao().findUser(userId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        User user = findUser(item);
        ImageView imageView = helper.getView(R.id.moment_friends_avatar);
        if (user != null) {
            ImageLoader.loadAvatar(mContext, user.getAvatar(), R.drawable.default_avatar, imageView);
            // An empty or null real name falls back to the nickname. For example, real name "" and
            // nickname "Ann" give "Ann".
            String name = TextUtils.isEmpty(user.getRealName()) ? user.getNickName() : user.getRealName();
            // A user row without a matching contact row gets the suffix appended to the chosen
            // name.
            if( DatabaseManager.getContactDao().findContactById(item) == null ){
                name += ResourceUtils.getString3(mContext, R.string.moment_invaild_record);
            }
            helper.setText(R.id.moment_friends_name, name);
        } else {
            // No user row for this id shows the deleted-friend label, and the avatar is set to the
            // default.
            ImageLoader.loadAvatar(mContext, null, R.drawable.default_avatar, imageView);
            helper.setText(R.id.moment_friends_name, R.string.moment_friend_delete);
        }
    }
}
