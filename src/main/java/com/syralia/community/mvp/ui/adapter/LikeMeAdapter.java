/*
 * Binds rows of users who liked the current user, switching each row between a revealed and a
 * locked look based on the item's visibility flag. The displayed name comes from the local user
 * record when one exists for the user id, otherwise from the item's nickname. The multi-function
 * icon is registered as a child click target, so the owner can react to the "hi" or "unlock"
 * action shown on it.
 */
package com.syralia.community.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.community.bean.LikeMe;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;

public class LikeMeAdapter extends BaseQuickAdapter<LikeMe, BaseViewHolder> {

    private Context context;

    public LikeMeAdapter(Context context) {
        super(R.layout.community_item_like_me, null);
        this.context = context;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LikeMe likeMe) {
        CircleImageView avatar_iv = holder.getView(R.id.avatar_iv);
        ImageView multi_fuction_iv = holder.getView(R.id.multi_fuction_iv);
        ImageView shadow_name_iv = holder.getView(R.id.shadow_name_iv);
        TextView name_tv = holder.getView(R.id.name_tv);

        // The name is set before the visibility branch, so a locked row still holds the real name,
        // only made invisible.
        User user = DatabaseManager.getUserRepository().findUser(String.valueOf(likeMe.getUserId()));
        if(null != user){
            name_tv.setText(user.getName());
        }else {
            name_tv.setText(likeMe.getNickName());
        }


        // A visible item shows the hi icon, the name and a clear avatar. A hidden item shows the
        // unlock icon, the placeholder image in place of the name and a blurred avatar. INVISIBLE
        // rather than GONE keeps each view's space, so rows line up in both states.
        if(likeMe.isVisable()){
            multi_fuction_iv.setImageResource(R.drawable.ic_likeme_hi);
            shadow_name_iv.setVisibility(View.INVISIBLE);
            name_tv.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(context, likeMe.getAvatar(), R.drawable.default_avatar, avatar_iv);
        }else{
            multi_fuction_iv.setImageResource(R.drawable.ic_likeme_unlock);
            shadow_name_iv.setVisibility(View.VISIBLE);
            name_tv.setVisibility(View.INVISIBLE);
            // The blurred avatar uses the same default placeholder as the clear one, and the two
            // numbers are passed to the image loader unchanged.
            ImageLoader.loadBlurImageWithOverlay(context, likeMe.getAvatar(), R.drawable.default_avatar, avatar_iv, 10, 3);
        }



        // Unlike the history rows, the formatted time comes first and the "liked me" text follows
        // after a space.
        holder.setText(R.id.time_tv, DateTimeUtils.formatMessageTime(mContext, likeMe.getMatchingTime(), false) + " " + ResourceUtils.getStringById(R.string.liked_me));
        holder.addOnClickListener(R.id.multi_fuction_iv);

    }

}
