/*
 * Binds group rows from a cursor with GROUP_ID, GROUP_NAME, ICON and TOTAL_USER columns. Each row
 * shows a name, an avatar with the room placeholder and a member count in parentheses. A click
 * passes the group's id, name and icon to the listener, if one is set. View type 819 reuses the
 * footer view instead of inflating a row.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.contact.R;
import com.syralia.database.widget.BaseCursorAdapter;

public class GroupListAdapter extends BaseCursorAdapter<BaseViewHolder> {

    private GroupClickListener listener;

    /**
     * Starts false, so counts stay hidden until setShowCount(true). Because it is only read in
     * bindView, a change shows up when rows are rebound.
     */
    private boolean showCount;

    public GroupListAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        String roomId = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
        String roomName = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_NAME"));
        String roomIcon = cursor.getString(cursor.getColumnIndexOrThrow("ICON"));
        int total = cursor.getInt(cursor.getColumnIndexOrThrow("TOTAL_USER"));

        holder.setText(R.id.name_tv, roomName);
        ImageLoader.loadAvatar(context, roomIcon, R.drawable.contact_ic_roomf, (ImageView) holder.getView(R.id.avatar_iv));
        // A total of 12 is shown as "(12)". The text is always set, and only its visibility
        // follows showCount.
        holder.setText(R.id.count_tv, "(" + total + ")");
        holder.setVisible(R.id.count_tv, showCount);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(roomId, roomName, roomIcon);
            }
        });
    }

    public void setListener(GroupClickListener listener) {
        this.listener = listener;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    @Override
    protected void onContentChanged() {

    }

    public interface GroupClickListener {
        void onItemClick(String roomId, String roomName, String roomIcon);

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 819 is served by the footer view instead of a group row.
        if (i == 819) {
            return new BaseViewHolder(getFooterView());
        }
        // The parent is passed with attachToRoot false, so the row keeps its XML layout params
        // without being added to the parent yet.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item_group_list, viewGroup, false);
        return new BaseViewHolder(view);
    }
}
