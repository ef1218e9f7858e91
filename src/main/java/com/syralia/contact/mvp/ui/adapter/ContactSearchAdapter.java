/*
 * Binds search results from a cursor that has the ConversationLoaders id, type, name and icon
 * columns plus an IS_SECRET flag. Each row shows a name, an avatar and an optional secret badge.
 * In selectable mode, rows of kind 1 toggle their id in the shared selectedIds list and redraw the
 * whole list. All other rows send clicks to the listener according to their kind. When setKeyWord
 * has set a keyword, bindView colours the first case-insensitive match in the name.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.database.loader.ConversationLoaders;
import com.syralia.database.widget.BaseCursorAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactSearchAdapter extends BaseCursorAdapter<BaseViewHolder> {

    private SearchClickListener listener;

    /**
     * Holds the ids of the selected rows. Click handlers add to it and remove from it, and
     * bindView reads it. An id is added only when it is absent, so it never appears twice.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();

    private boolean selectable;

    private String keyWord;

    public ContactSearchAdapter(Context context, boolean selectable) {
        // Starts with a null cursor and zero flags.
        super(context, null, 0);
        this.selectable = selectable;
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.COLUMN_ID));
        int kind = cursor.getInt(cursor.getColumnIndexOrThrow(ConversationLoaders.COLUMN_TYPE));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.COLUMN_NAME));
        String icon = cursor.getString(cursor.getColumnIndexOrThrow(ConversationLoaders.COLUMN_ICON));
        // 是否是密聊
        boolean isSecret = cursor.getInt(cursor.getColumnIndex("IS_SECRET")) == 1;

        holder.setText(R.id.nameTv, name);

        // Kind 1 falls back to the default avatar placeholder, and every other kind falls back to
        // the room placeholder.
        ImageLoader.loadAvatar(context, icon, kind == 1
                ? R.drawable.default_avatar : R.drawable.contact_ic_roomf, (ImageView) holder.getView(R.id.avatarIv));

        if (isSecret) {
            ((CircleImageView)holder.getView(R.id.avatarIv)).setIconShown(R.drawable.base_secret_vip);
        } else {
            ((CircleImageView)holder.getView(R.id.avatarIv)).setIconShown(false);
        }

        // The checkbox is visible only for kind 1 rows in selectable mode. These are also the only
        // rows that get toggle handling below.
        holder.setVisible(R.id.selectCb, selectable && kind == 1);

        if (selectable && kind == 1) {
            // Selected state is set again from selectedIds on each bind because row views are
            // recycled.
            holder.getView(R.id.selectCb).setSelected(selectedIds.contains(id));
            // The list is toggled before the listener runs, so onSelectionChanged sees the updated
            // list. notifyDataSetChanged then rebinds all rows to refresh their checkboxes.
            holder.itemView.setOnClickListener(v -> {
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                } else {
                    selectedIds.add(id);
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
                notifyDataSetChanged();
            });
        } else {
            // Kind 2 rows reach this branch in selectable mode too. Kinds other than 1 and 2
            // ignore clicks.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    if (kind == 1) {
                        listener.onItemClick(id, name, icon);
                    } else if (kind == 2) {
                        listener.onAltItemClick(id, name, icon);
                    }
                }
            });
        }
        // Pattern.quote makes the keyword match literally, so "a.b" matches only that exact text.
        // Only the first match is coloured: with name "Anna" and keyword "n", only index 1 to 2 is
        // coloured. If nothing matches, the plain name set earlier stays.
        if (!TextUtils.isEmpty(keyWord)) {
            Pattern patternTarget = Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE);
            if (!TextUtils.isEmpty(name)) {
                SpannableString spannableName = new SpannableString(name);
                Matcher matcher = patternTarget.matcher(spannableName);
                if (matcher.find()) {
                    int mStart = matcher.start();
                    int mEnd = matcher.end();
                    spannableName.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.blue_3bc3ff)), mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.nameTv, spannableName);
                }
            }
        }
    }


    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String searchText;

    public void setListener(SearchClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @SuppressLint("InflateParams")
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root's XML layout attributes. The next line
        // therefore sets full width and content height explicitly.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item_contact_select_list, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(v);
    }

    @Override
    protected void onContentChanged() {

    }

    /**
     * onItemClick fires for kind 1 rows and onAltItemClick for kind 2 rows when the adapter is not
     * toggling selection. onSelectionChanged fires after each toggle.
     */
    public interface SearchClickListener {
        void onItemClick(String id, String name, String icon);

        void onAltItemClick(String id, String name, String icon);

        void onSelectionChanged();

    }

}
