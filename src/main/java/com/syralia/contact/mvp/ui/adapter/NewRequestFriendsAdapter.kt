/*
 * Binds friend-request rows, switching each row's accept button, swipe menu and section title on
 * the item's isLocal and isNew flags. Clicks on the avatar, the accept button and the delete view
 * are passed to the adapter's child click listener.
 */
package com.syralia.contact.mvp.ui.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.storage.ImageLoader
import com.syralia.base.view.swipelayout.SwipeMenuLayout
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.contact.R
import com.syralia.contact.bean.ResponseNewRequest

class NewRequestFriendsAdapter :
    BaseQuickAdapter<ResponseNewRequest.Friend, BaseViewHolder>(R.layout.contact_item_new_friend) {

    override fun convert(helper: BaseViewHolder, item: ResponseNewRequest.Friend) {
        helper.setText(R.id.nameTv, item.nickName)
        var msg = item.message
        // A null or empty message falls back to a default verify string, so the reason line is
        // never blank.
        if (TextUtils.isEmpty(msg)) {
            msg = mContext.resources.getString(R.string.base_err_default_verify)
        }
        helper.setText(R.id.reasonTv, msg)
        ImageLoader.loadAvatar(
            mContext,
            item.avatar,
            R.drawable.default_avatar,
            helper.getView(R.id.avatarIv)
        )
        // Local items get no background, the already-added text and a gray color, and they cannot
        // swipe left to reveal the delete menu.
        helper.setBackgroundRes(
            R.id.acceptBt,
            if (item.isLocal) 0 else R.drawable.shape_3bc3ff_radius_23
        )
        helper.setText(
            R.id.acceptBt,
            if (item.isLocal) R.string.contact_already_add else R.string.contact_accepte
        )
        helper.setTextColor(
            R.id.acceptBt,
            ResourceUtils.getColorById(if (item.isLocal) R.color.base_text_a6afb7 else R.color.white)
        )
        val itemWrap = helper.getView<View>(R.id.itemWrap) as SwipeMenuLayout
        itemWrap.apply {
            setCanLeftSwipe(!item.isLocal)
        }
        val position = helper.layoutPosition
        // A section title appears on the first row. Later it appears where a non-new item follows
        // a new one, or where a local item follows a non-local one. Its text checks local first,
        // then new, and otherwise shows the history title.
        var show = position == 0
        if (position > 0) {
            val other = data[position - 1]
            show = (!item.isNew && other.isNew) || (item.isLocal && !other.isLocal)
        }
        helper.setGone(R.id.titleTv, show)
        helper.setText(
            R.id.titleTv,
            if (item.isLocal) R.string.recently_local_friend else if (item.isNew) R.string.new_request_friend else R.string.contact_history_friend_request
        )
        helper.addOnClickListener(R.id.avatarIv, R.id.acceptBt, R.id.deleteTv)
    }

}
