package com.syralia.album.bean;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syralia.album.R;

/**
 * One folder (MediaStore bucket) of the album, or all media when its id is ALL_ID.
 */
public class AlbumFolder {
    public static final String ALL_ID = "-1";

    private final String id;
    private final String name;
    private final Uri coverUri;
    private final int count;

    public AlbumFolder(String id, String name, Uri coverUri, int count) {
        this.id = id;
        this.name = name;
        this.coverUri = coverUri;
        this.count = count;
    }

    public static AlbumFolder all() {
        return new AlbumFolder(ALL_ID, null, null, 0);
    }

    /**
     * Reads a row of the folder cursor built by AlbumCursorLoader.
     */
    public static AlbumFolder valueOf(Cursor cursor) {
        String cover = cursor.getString(cursor.getColumnIndexOrThrow(com.syralia.album.loader.AlbumCursorLoader.COLUMN_COVER));
        return new AlbumFolder(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cover == null ? null : Uri.parse(cover),
                cursor.getInt(cursor.getColumnIndexOrThrow(com.syralia.album.loader.AlbumCursorLoader.COLUMN_COUNT)));
    }

    public boolean isAll() {
        return ALL_ID.equals(id);
    }

    public String getId() {
        return id;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public int getCount() {
        return count;
    }

    public String getDisplayName(Context context) {
        return isAll() ? context.getString(R.string.album_all_media) : name;
    }
}
