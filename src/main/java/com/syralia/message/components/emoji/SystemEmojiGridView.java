/*
 * Grid of Unicode emojis in eight columns, built from a string array of decimal code points, with
 * a header row of recently used entries and a delete button. setupAdapterData fills the adapter,
 * wires the delete button to the listener and then adds the recent header; refreshRecent rebuilds
 * that header later. Clicking a grid cell or a header entry records it through
 * RoomPrefs.addRecentRoom before passing it to the listener, so the recent list grows from both
 * places. deleteEmojiIv is set by the ButterKnife binding, so binding must happen before
 * setupAdapterData runs.
 */
package com.syralia.message.components.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.view.EmojiText;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.utils.RoomPrefs;

import java.util.ArrayList;
import java.util.List;

public class SystemEmojiGridView extends BaseEmojiGridView {

    @BindView(R2.id.delete_emoji_iv)
    ImageView deleteEmojiIv;

    public SystemEmojiGridView(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    private void addRecentEmojis(Context context) {
        // Inflated with a null parent, hence the lint suppression; each call makes a new header
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.message_head_fragment_emoji_pager, null);
        List<String> recentRooms = loadRecentEmojis(context);
        // With no recent entries the adapter's header is neither set nor replaced.
        if (!recentRooms.isEmpty()) {
            LinearLayout listLayout = view.findViewById(R.id.recent_list_rv);
            // Clears any children declared in the layout before one view per entry is added.
            listLayout.removeAllViews();

            for (String temp : recentRooms) {
                EmojiText emojiText = new EmojiText(context);
                emojiText.setText(temp);

                // Every header entry shares the base class's itemLayoutParams instance.
                emojiText.setLayoutParams(itemLayoutParams);
                emojiText.setOnClickListener(v -> {
                    // Clicking a recent entry records it again, then notifies the listener.
                    RoomPrefs.addRecentRoom(context, temp);
                    if (listener != null) {
                        listener.onCatalogSelected(temp);
                    }
                });
                listLayout.addView(emojiText);
            }

            // Handing a new view on each call is how refreshRecent brings the header up to date.
            emojiAdapter.setHeaderView(view);
        }
    }

    /**
     * Copies into a new list so callers never hold the list RoomPrefs returned; an empty result
     * means no header is shown.
     */
    private List<String> loadRecentEmojis(Context context) {
        List<String> result = new ArrayList<>();
        List<String> recentRooms = RoomPrefs.getRecentRooms(context);
        if (!recentRooms.isEmpty()) {
            result.addAll(recentRooms);
        }
        return result;
    }

    @Override
    protected void convertItem(Context context, BaseViewHolder holder, String item) {
        ((EmojiText) holder.getView(R.id.emoji_tv)).setText(item);
        holder.itemView.setOnClickListener(v -> {
            // Recorded even when no listener is set.
            RoomPrefs.addRecentRoom(context, item);
            if (listener != null) {
                listener.onCatalogSelected(item);
            }
        });
    }

    @Override
    protected void setupAdapterData(Context context) {
        // Grid data goes in first and the recent header is attached after, as the last step.
        emojiAdapter.setNewData(loadSystemEmojis(context));
        deleteEmojiIv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteModeChanged();
            }
        });

        // loadRecentEmojis reads RoomPrefs on each call, so the header shows the entries saved so
        // far.
        addRecentEmojis(context);
    }

    @Override
    protected int getAdapterLayoutRes() {
        return R.layout.message_conversation_emoji_item;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.message_emoji_grid_layout;
    }

    public void refreshRecent(Context context) {
        addRecentEmojis(context);
    }

    protected List<String> loadSystemEmojis(Context context) {
        // Each entry is parsed as a decimal int and turned into one or two chars: "65" gives "A",
        // and a code point above 65535 gives a surrogate pair. A non-numeric entry throws
        // NumberFormatException and a value outside the Unicode range throws
        // IllegalArgumentException.
        String[] codePoints = ResourceUtils.getStringArray2(context, R.array.base_emoji_list);
        List<String> emojis = new ArrayList<>();
        for (String codePoint : codePoints) {
            emojis.add(String.valueOf(Character.toChars(Integer.parseInt(codePoint))));
        }
        return emojis;
    }

    @Override
    protected int getColumnCount() {
        return 8;
    }
}
