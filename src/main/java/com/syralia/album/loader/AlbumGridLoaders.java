package com.syralia.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.syralia.album.bean.AlbumFolder;
import com.syralia.album.bean.MimeType;
import com.syralia.database.loader.cursor.CursorLoaderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Loads the media of one folder (or of all folders) of the given types from MediaStore, newest
 * first, with the columns MediaBean.valueOf reads.
 */
public class AlbumGridLoaders extends CursorLoaderBase {
    private static final String[] PROJECTION = {"_id", "title", "mime_type", "_size", "duration", "width", "height"};

    private final AlbumFolder folder;
    private final Set<MimeType> mimeTypes;

    private AlbumGridLoaders(Context context, AlbumFolder folder, Set<MimeType> mimeTypes) {
        super(context);
        this.folder = folder;
        this.mimeTypes = mimeTypes;
    }

    public static AlbumGridLoaders newInstance(Context context, AlbumFolder folder, Set<MimeType> mimeTypes) {
        return new AlbumGridLoaders(context, folder, mimeTypes);
    }

    public static AlbumGridLoaders create(Context context, AlbumFolder folder, Set<MimeType> mimeTypes) {
        return newInstance(context, folder, mimeTypes);
    }

    @Override
    public Cursor queryCursor() {
        String bucketId = folder == null || folder.isAll() ? null : folder.getId();
        String selection = mimeSelection(mimeTypes);
        if (bucketId != null) {
            selection += " AND bucket_id=?";
        }
        return getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
                selection, mimeArgs(mimeTypes, bucketId), "date_modified DESC");
    }

    /**
     * "mime_type IN (?,?,…) AND _size>0", one parameter per type.
     */
    static String mimeSelection(Set<MimeType> mimeTypes) {
        StringBuilder sb = new StringBuilder("mime_type IN (");
        for (int i = 0; i < mimeTypes.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(") AND _size>0").toString();
    }

    static String[] mimeArgs(Set<MimeType> mimeTypes, String bucketId) {
        List<String> args = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            args.add(type.getMimeTypeName());
        }
        if (bucketId != null) {
            args.add(bucketId);
        }
        return args.toArray(new String[0]);
    }
}
