/*
 * Binds a tag member row with avatar, name, gender icon and background, age, and a relation icon.
 * It registers the relation and message icons as child clicks, which TagUserListActivity handles
 * by view id.
 */
package com.syralia.contact.mvp.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.SexIconRes
import com.syralia.contact.R
import com.syralia.contact.bean.ResponseTagUser

class TagUserListAdapter :
    BaseQuickAdapter<ResponseTagUser.User, BaseViewHolder>(R.layout.contact_item_tag_user) {

    override fun convert(holder: BaseViewHolder, item: ResponseTagUser.User?) {
        item?.let { user ->
            val img: ImageView = holder.getView(R.id.avatarIv)
            ImageLoader.loadAvatar(mContext, user.avatar, R.drawable.default_avatar, img)
            holder.setText(R.id.nameTv, user.nickName)
            holder.setImageResource(R.id.genderIv, SexIconRes.getSexIcon(user.gender))
            holder.setBackgroundRes(R.id.ageWrap, SexIconRes.getCornerBackground(user.gender))
            // The age badge is hidden for ages of zero or less, although its text is still set.
            holder.setGone(R.id.ageTv, user.age > 0)
            holder.setText(R.id.ageTv, user.age.toString())
            holder.setImageResource(
                R.id.relationIv, when (user.relation) {
                    2 -> R.drawable.icon_follow_both
                    1 -> R.drawable.icon_follow_single
                    else -> R.drawable.icon_follow_add
                }
            )
            holder.addOnClickListener(R.id.relationIv, R.id.sendMsgIv)
        }

    }
}
