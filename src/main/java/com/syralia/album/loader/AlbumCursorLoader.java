package com.syralia.album.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syralia.album.bean.AlbumFolder;
import com.syralia.album.bean.MimeType;
import com.syralia.database.loader.cursor.CursorLoaderBase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Loads the album's folders: one row for all media first, then one row per MediaStore bucket
 * holding media of the given types, newest first, each with its newest item as cover.
 */
public class AlbumCursorLoader extends CursorLoaderBase {
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_COVER = "cover";
    private static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", COLUMN_COVER, COLUMN_COUNT};

    private final Set<MimeType> mimeTypes;

    private AlbumCursorLoader(Context context, Set<MimeType> mimeTypes) {
        super(context);
        this.mimeTypes = mimeTypes;
    }

    public static AlbumCursorLoader create(Context context, Set<MimeType> mimeTypes) {
        return new AlbumCursorLoader(context, mimeTypes);
    }

    @Override
    public Cursor queryCursor() {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_id", "bucket_id", "bucket_display_name", "mime_type"};
        Cursor cursor = getContext().getContentResolver().query(uri, projection,
                AlbumGridLoaders.mimeSelection(mimeTypes), AlbumGridLoaders.mimeArgs(mimeTypes, null),
                "date_modified DESC");
        MatrixCursor folders = new MatrixCursor(COLUMNS);
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        int total = 0;
        String allCover = null;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String bucketId = cursor.getString(1);
                    String cover = ContentUris.withAppendedId(uri, id).toString();
                    if (allCover == null) {
                        allCover = cover;
                    }
                    total++;
                    Object[] row = buckets.get(bucketId);
                    if (row == null) {
                        buckets.put(bucketId, new Object[]{id, bucketId, cursor.getString(2), cover, 1});
                    } else {
                        row[4] = (Integer) row[4] + 1;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        folders.addRow(new Object[]{-1L, AlbumFolder.ALL_ID, null, allCover, total});
        for (Object[] row : buckets.values()) {
            folders.addRow(row);
        }
        return folders;
    }
}
