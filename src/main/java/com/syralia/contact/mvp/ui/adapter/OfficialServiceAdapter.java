/*
 * Binds contact rows from a cursor. Each row shows a nickname, an avatar with an assistant flag
 * badge and a description line that is visible only when it is non-empty. Clicking a row passes
 * the user id, nickname and avatar to the listener, if one is set. Rows use the contact select
 * list layout, inflated without a parent.
 */
package com.syralia.contact.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.contact.R;
import com.syralia.database.loader.ContactColumns;
import com.syralia.database.widget.BaseCursorAdapter;

/**
 * Cursor-backed contact picker; rows need the user id, nickname, avatar and description columns
 * named in ContactColumns.
 */
public class OfficialServiceAdapter extends BaseCursorAdapter<BaseViewHolder> {
    private ContactClickListener listener;

    public OfficialServiceAdapter(Context context) {
        super(context, null, 0);
    }

    @Override
    public void bindView(BaseViewHolder holder, Cursor cursor) {
        String userId = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.USER_ID));
        String nickName = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.NICK_NAME));
        String avatar = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.AVATAR));
        // The DESCRIPTION column is held in phone and shown in descTv.
        String phone = cursor.getString(cursor.getColumnIndexOrThrow(ContactColumns.DESCRIPTION));
        holder.setText(R.id.nameTv, nickName);
        ImageLoader.loadAvatar(context, avatar, R.drawable.default_avatar, (ImageView) holder.getView(R.id.avatarIv));
        ((CircleImageView)holder.getView(R.id.avatarIv)).setIconShown(R.drawable.icon_assistant_flag);
        // setGone with true shows the view, so a null or empty description hides descTv.
        holder.setGone(R.id.descTv, !TextUtils.isEmpty(phone));
        holder.setText(R.id.descTv,phone);

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(userId, nickName, avatar);
            }
        });
    }

    public void setListener(ContactClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root's layout attributes, so the next line sets
        // full width and content height.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item_contact_select_list, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(v);
    }

    @Override
    protected void onContentChanged() {

    }

    /**
     * Receives the row's user id, nickname and avatar exactly as read from the cursor.
     */
    public interface ContactClickListener {
        void onItemClick(String userId, String nickName, String avatar);
    }
}
