package com.syralia.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.album.R;
import com.syralia.album.bean.AlbumFolder;
import com.syralia.database.widget.CursorKtlAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * The folder list of the album over AlbumCursorLoader's cursor: cover, name and count; a tap
 * hands the folder to the listener.
 */
public class AlbumFolderAdapter extends CursorKtlAdapter<BaseViewHolder> {

    public interface OnFolderSelectedListener {
        void onFolderSelected(AlbumFolder folder);
    }

    private OnFolderSelectedListener onFolderSelectedListener;

    public AlbumFolderAdapter(Context context, Cursor cursor, int flags) {
        this.context = context;
        // the base set up its observers; initCursor with these flags would drop them
        swapCursor(cursor);
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener listener) {
        this.onFolderSelectedListener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.album_item_album_folder;
    }

    @Override
    public void bindCursor(@NotNull BaseViewHolder holder, @NotNull Cursor cursor) {
        AlbumFolder folder = AlbumFolder.valueOf(cursor);
        holder.setText(R.id.album_folder_name_tv, folder.getDisplayName(context));
        holder.setText(R.id.album_folder_count_tv, String.valueOf(folder.getCount()));
        Glide.with(context).load(folder.getCoverUri()).into((ImageView) holder.getView(R.id.album_folder_cover_iv));
        holder.itemView.setOnClickListener(v -> {
            if (onFolderSelectedListener != null) {
                onFolderSelectedListener.onFolderSelected(folder);
            }
        });
    }

    @NotNull
    @Override
    public BaseViewHolder createViewHolder(@NotNull View view, int viewType) {
        return new BaseViewHolder(view);
    }
}
