/*
 * Shows a chat's media as a grid of square thumbnail cells, with date header rows mixed in. Item
 * type 0 uses the grid-cell layout and type 88 uses the timestamp layout, and the base adapter
 * picks the layout from each item's type. The constructor computes the cell side once. getItemView
 * forces that square size onto grid cells. convert then either loads a thumbnail through Glide for
 * a media item or writes a formatted date for a header item.
 */
package com.syralia.message.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.message.bean.message.AttachmentMessage;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.R;
import com.syralia.message.mvp.model.ChatListItem;
import com.syralia.message.utils.CommonUtil;
import com.syralia.message.utils.MessageUtils;

import java.util.List;

public class ChatImgGridsAdapter extends BaseMultiItemQuickAdapter<ChatListItem, BaseViewHolder> {

    private boolean groupMode;
    private RequestOptions glideOptions;
    private final int itemSize;

    public ChatImgGridsAdapter(Context context, List<ChatListItem> data, boolean groupMode) {
        super(data);
        this.groupMode = groupMode;
        addItemType(0, R.layout.message_item_chat_img_grid);
        addItemType(88, R.layout.message_item_chat_img_timestamp);
        // Three cells share the screen width minus 7dp, using integer division. For example, on a
        // 1080 px screen where 7dp converts to 21 px, (1080 − 21) / 3 = 353 px per cell.
        itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 7f)) / 3;
        // Every load shares these options: the source data is cached on disk, the image is decoded
        // for a square target of itemSize + 50 px, and it is center-cropped to fill the cell.
        glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(itemSize + 50)
                .centerCrop();
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View inflate = mLayoutInflater.inflate(layoutResId, parent, false);
        if (R.layout.message_item_chat_img_grid == layoutResId) {
            // Only grid cells get fixed square params, which replace those from the XML because
            // the view is inflated without attaching. Timestamp rows keep their layout's own size.
            inflate.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        }
        return inflate;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatListItem item) {
        // An id above -1 marks a media entry, and its message is fetched from the group or
        // one-to-one store according to groupMode. Otherwise a positive sequence marks a date
        // header. An item with neither binds nothing.
        if (item.id > -1) {
            AttachmentMessage afItem = MessageUtils.getAttachmentMessage(item.id, groupMode);
            if (afItem instanceof ImageMessage) {
                // Images and videos both load the locally cached copy of their thumbnail path.
                // Attachments of any other type leave the ImageView as it was last bound.
                String path = MessageUtils.getCachedFilePath(((ImageMessage) afItem).getThumbnailPath());
                Glide.with(mContext)
                        .load(path)
                        .apply(glideOptions)
                        .into((ImageView) helper.getView(R.id.thumbnail));
            } else if (afItem instanceof VideoMessage) {
                String path = MessageUtils.getCachedFilePath(((VideoMessage) afItem).getThumbnailPath());
                Glide.with(mContext)
                        .load(path)
                        .apply(glideOptions)
                        .into((ImageView) helper.getView(R.id.thumbnail));
            }
        } else if (item.sequence > 0) {
            // The sequence value is passed to CommonUtil.formatDate to produce the header text.
            helper.setText(R.id.timestamp, CommonUtil.formatDate(item.sequence));
        }
    }
}
