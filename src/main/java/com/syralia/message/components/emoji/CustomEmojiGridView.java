/*
 * The user's own emoji grid in four columns. loadEmojiList builds a list of strings: two game
 * entries, then the stored custom emoji paths, then "option_add", plus "option_delete" when custom
 * emojis exist. convertItem draws each string and handles its gestures. A deleteMode flag, toggled
 * by the delete option, shows a badge on custom items and turns a tap on them into removal from
 * the database and the adapter.
 */
package com.syralia.message.components.emoji;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.util.ClickGestureListener;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Emoji;
import com.syralia.database.constants.GameType;
import com.syralia.database.DatabaseManager;
import com.syralia.message.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CustomEmojiGridView extends BaseEmojiGridView {
    private boolean deleteMode;
    /**
     * Assigned in setupAdapterData, which runs from the base constructor before this class's
     * initializers. It has no initializer, so the value survives.
     */
    private RequestOptions requestOptions;

    public CustomEmojiGridView(@NonNull Context context) {
        super(context);
    }

    /**
     * Removes the record by path with type 0, then removes the cell at position.
     */
    private void removeCustomEmoji(String item, int position) {
        // 在本地存储里删除
        DatabaseManager.getInstance().deleteEmojiByPath(item, 0);
        // 在adpater里删除
        emojiAdapter.remove(position);
        // Four remaining items are game_1, game_2, option_add and option_delete, so no custom
        // emoji is left. Delete mode ends and the delete option at index 3 is dropped.
        if (emojiAdapter.getItemCount() == 4) {
            deleteMode = false;
            emojiAdapter.remove(3);
        }
    }

    @Override
    protected void convertItem(Context context, BaseViewHolder helper, String item) {
        // The badge is reset first because view holders are recycled between items.
        helper.setGone(R.id.expression_del_iv, false);
        ImageView view = helper.getView(R.id.expression_iv);
        // 两个高级表情入口， 是显示的其他的option item
        if ("game_1".equals(item)) {
            Glide.with(context).asBitmap().load(R.drawable.message_ic_game_1).apply(requestOptions).into(view);

        } else if ("game_2".equals(item)) {
            Glide.with(context).asBitmap().load(R.drawable.message_ic_game_2).apply(requestOptions).into(view);
        } else {
            if ("option_add".equals(item)) {
                Glide.with(context).asBitmap().load(R.drawable.message_ic_expression_add).apply(requestOptions).into(view);
            } else if ("option_delete".equals(item)) {
                if (deleteMode) {
                    Glide.with(context).asBitmap().load(R.drawable.message_ic_expression_del_finish).apply(requestOptions).into(view);
                } else {
                    Glide.with(context).asBitmap().load(R.drawable.message_ic_expression_delete).apply(requestOptions).into(view);
                }
            } else {
                // Every remaining string is a custom emoji file path; its badge shows only in
                // delete mode.
                Glide.with(context).asBitmap().load(item).apply(requestOptions).into(view);
                if (deleteMode) {
                    helper.setGone(R.id.expression_del_iv, true);
                } else {
                    helper.setGone(R.id.expression_del_iv, false);
                }
            }
        }
        // 设置手势以便阻止矩形事件向上层发送，长按是大图
        ClickGestureListener.attach(helper.itemView).setCallback(new ClickGestureListener.ClickCallback() {
            @Override
            public void onPress(View pressedView) {
                // 开始点一个item时，就让大图所在的pop隐藏
                dismissPopup();
            }

            @Override
            public void onCancel(View cancelledView) {
                // 当取消时，在onLongClick show出来bigImage, 所以要隐藏掉
                dismissPopup();

            }

            @Override
            public void onClick(View v) {
                switch (item) {
                    case "option_add":
                        if (!deleteMode) {
                            if (listener != null) {
                                listener.onAddOptionSelected();
                            }
                        }
                        // While delete mode is on, taps on add and the game entries are ignored.
                        return;
                    case "option_delete":
                        // Rebinding every item updates both the badges and the delete option's
                        // icon.
                        deleteMode = !deleteMode;
                        emojiAdapter.notifyDataSetChanged();
                        return;
                    case "game_1":
                        if (!deleteMode) {
                            if (listener != null) {
                                listener.onGameSelected(GameType.MORA);
                            }
                        }
                        return;
                    case "game_2":
                        if (!deleteMode) {
                            if (listener != null) {
                                listener.onGameSelected(GameType.DICE);
                            }
                        }
                        return;
                    default:
                        if (deleteMode) {
                            // The layout position is read at click time, so it reflects earlier
                            // removals.
                            removeCustomEmoji(item, helper.getLayoutPosition());
                        } else {
                            if (null != listener) {
                                listener.onEmojiSelected(item, 0, -1L);
                            }
                        }

                }
            }

            @Override
            public void onLongClick(View longClickedView) {
                showBigImage(longClickedView);
            }
        });

        // showBigImage reads this tag to choose what to enlarge.
        helper.itemView.setTag(R.id.message_click_content, item);
    }

    @Override
    protected void setupAdapterData(Context context) {
        requestOptions = RequestOptions
                //圆角
                .bitmapTransform(new RoundedCorners(DensityUtil.dp2px(context, 10.f)))
                //缓存策略
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(itemWidth);
        List<String> data = loadEmojiList();
        emojiAdapter.setNewData(data);

    }

    @Override
    protected int getColumnCount() {
        return 4;
    }

    @Override
    protected int getAdapterLayoutRes() {
        return R.layout.message_conversation_expression_item;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.message_big_emoji_grid_layout;
    }

    /**
     * The list is refreshed only when delete mode was actually on.
     */
    public void resetDeleteMode() {
        if (deleteMode) {
            deleteMode = false;
            emojiAdapter.notifyDataSetChanged();
        }
    }

    public void refreshEmojis() {
        emojiAdapter.setNewData(loadEmojiList());
    }

    // 数据准备
    protected List<String> loadEmojiList() {
        List<String> data = new ArrayList<>();
        data.add(0, "game_1");
        data.add(1, "game_2");
        // Type 0 selects the custom emojis. The list is reversed, so the query's last record is
        // shown first.
        List<Emoji> custom = DatabaseManager.getInstance().queryEmojisByType(0);
        Collections.reverse(custom);
        if (null != custom && custom.size() > 0) {
            Iterator<Emoji> it = custom.iterator();
            while (it.hasNext()) {
                Emoji e = it.next();
                File f = new File(e.getPath());
                // A record whose file no longer exists is deleted from the database and left out
                // of the grid.
                if (f.exists()) {
                    data.add(e.getPath());
                } else {
                    DatabaseManager.getInstance().deleteEmoji(e);
                }
            }
        }
        data.add("option_add");

        // With no custom emojis the list is game_1, game_2, option_add (size 3), so there is no
        // delete option; one custom emoji makes size 4 and adds it.
        if (data.size() > 3) {
            data.add("option_delete");
        }
        return data;
    }

}
