/*
 * Grid of image emojis read from the local database and shown in four columns. selectCatalog or
 * showRecentEmojis queries the paths of one group and replaces the adapter data, and convertItem
 * binds each path with Glide, using the GIF pipeline when the path ends in "gif". Each load gets a
 * request listener that, when Glide reports failure, calls retryGifLoad or retryImageLoad, which
 * pass the path and the current group to downloadEmojis. The group last loaded is kept in
 * emojiGroupId and also decides the type sent with each selection.
 */
package com.syralia.message.components.emoji;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.database.DatabaseManager;
import com.syralia.message.R;

import java.util.List;

public class ServerEmojiGridView extends BaseEmojiGridView {

    /**
     * Assigned only in setupAdapterData and applied to every Glide load in convertItem.
     */
    private RequestOptions requestOptions;
    /**
     * Group currently shown, with -1 meaning the recent list; read again by the click handler and
     * the retry methods.
     */
    private long emojiGroupId;

    public ServerEmojiGridView(@NonNull Context context) {
        super(context);
    }

    private List<String> loadEmojis(long emojiGroupId) {
        // Stored before the query so later clicks and retries use this group.
        this.emojiGroupId = emojiGroupId;
        // group id -1 is queried with type 1, every other group with type 2
        int emojiType = emojiGroupId == -1L ? 1 : 2;
        return DatabaseManager.getInstance().queryByTypeAndGroup(emojiType, emojiGroupId);
    }

    @Override
    protected void convertItem(Context context, BaseViewHolder holder, String item) {
        // Case-sensitive suffix test: "a.gif" goes to asGif(), while "a.GIF" is loaded as a plain
        // image.
        if (item.endsWith("gif")) {
            Glide.with(getContext()).asGif().load(item)
                    .apply(requestOptions)
                    .listener(new GifRequestListener(this, item))
                    .into((ImageView) holder.getView(R.id.image_iv));
        } else {
            Glide.with(getContext()).load(item)
                    .apply(requestOptions)
                    .listener(new ImageRequestListener(this, item))
                    .into((ImageView) holder.getView(R.id.image_iv));
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Type is worked out from the field at click time, with the same rule as
                // loadEmojis: group -1 gives 1, any other group gives 2.
                int emojiType = emojiGroupId == -1L ? 1 : 2;
                listener.onEmojiSelected(item, emojiType, emojiGroupId);
            }
        });
    }

    @Override
    protected void setupAdapterData(Context context) {
        // override with one int sizes each decoded image to itemWidth square; AUTOMATIC lets Glide
        // choose what to keep in the disk cache.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(itemWidth);
    }

    @Override
    protected int getAdapterLayoutRes() {
        return R.layout.message_conversation_big_emoji_item;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.message_big_emoji_grid_layout;
    }

    @Override
    public ServerEmojiGridView selectCatalog(long emojiGroupId) {
        List<String> emojis = loadEmojis(emojiGroupId);
        // Replaces the whole list; returning this lets callers chain calls.
        emojiAdapter.setNewData(emojis);
        return this;
    }

    public void retryGifLoad(String item) {
        // Re-downloads the failed path under the group loaded at the moment of the retry.
        downloadEmojis(item, emojiGroupId);
    }

    public void retryImageLoad(String item) {
        downloadEmojis(item, emojiGroupId);
    }

    public void showRecentEmojis() {
        // Stores -1 as the current group, so clicks on these items report type 1.
        emojiAdapter.setNewData(loadEmojis(-1L));
    }

    @Override
    protected int getColumnCount() {
        return 4;
    }

}
