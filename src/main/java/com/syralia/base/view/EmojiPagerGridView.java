package com.syralia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.R;
import com.syralia.base.listener.EmojiListener;
import com.syralia.comp.base.ui.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The system emoji keyboard of text inputs: a grid of the emojis in base_emoji_list (decimal code
 * points) ending with a delete key. A tapped emoji goes to the listener as text; the delete key
 * asks it to remove the character before the cursor.
 */
public class EmojiPagerGridView extends RecyclerView {

    private static final int COLUMNS = 8;
    private static final int TYPE_EMOJI = 0;
    private static final int TYPE_DELETE = 1;

    private final List<String> emojis = new ArrayList<>();
    private EmojiListener listener;

    public EmojiPagerGridView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiPagerGridView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPagerGridView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (String codePoint : ResourceUtils.getStringArray2(context, R.array.base_emoji_list)) {
            emojis.add(new String(Character.toChars(Integer.parseInt(codePoint.trim()))));
        }
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new EmojiAdapter());
    }

    public void setOnItemClickListener(EmojiListener listener) {
        this.listener = listener;
    }

    private class EmojiAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position == emojis.size() ? TYPE_DELETE : TYPE_EMOJI;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            if (viewType == TYPE_DELETE) {
                ImageView delete = new ImageView(parent.getContext());
                delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                delete.setImageResource(R.drawable.message_ic_expression_delete);
                delete.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size));
                delete.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDelete();
                    }
                });
                return new ViewHolder(delete) {
                };
            }
            EmojiText emoji = new EmojiText(parent.getContext());
            emoji.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, size));
            return new ViewHolder(emoji) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position == emojis.size()) {
                return;
            }
            String emoji = emojis.get(position);
            ((EmojiText) holder.itemView).setText(emoji);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFilePicked(emoji);
                }
            });
        }

        @Override
        public int getItemCount() {
            return emojis.size() + 1;
        }
    }
}
