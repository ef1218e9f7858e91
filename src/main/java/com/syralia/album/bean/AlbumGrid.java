/*
 * Parcelable value for one media item, built either from a MediaStore cursor row or from a bare
 * Uri with a mime type and size. For cursor rows the content uri is derived by appending the row
 * id to the images, video or generic files collection, chosen by mime type. equals and hashCode
 * cover id, mime type, uri, size and duration, leaving out the title and the two UI flags. The
 * parcel is written and read back field by field in the same order.
 */
package com.syralia.album.bean;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

/**
 * 单个媒体实体
 **/

public class AlbumGrid implements Parcelable {

    public long id;
    public final String title;
    public final String mimeType;
    public Uri uri;
    public final long size;
    public final long duration;

    /**
     * UI state flags: they travel through the parcel but play no part in equals or hashCode.
     */
    public boolean isSelected;
    public boolean isChecked;

    public static AlbumGrid valueOf(Uri uri, String mimeType, long size) {
        return new AlbumGrid(uri, mimeType, size);
    }

    /**
     * The cursor must provide the columns _id, title, mime_type, _size and duration.
     */
    public static AlbumGrid valueOf(Cursor cursor) {
        return new AlbumGrid(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("mime_type")),
                cursor.getLong(cursor.getColumnIndex("_size")),
                cursor.getLong(cursor.getColumnIndex("duration"))
        );
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AlbumGrid)) {
            return false;
        }
        AlbumGrid other = (AlbumGrid) o;
        // Two null mime types count as equal, and so do two null uris; the title is not compared.
        return id == other.id
                && ((mimeType != null && mimeType.equals(other.mimeType)) || (mimeType == null && other.mimeType == null))
                && ((uri != null && uri.equals(other.uri)) || uri == null && other.uri == null)
                && size == other.size
                && duration == other.duration;
    }

    public Uri getContentUri() {
        return uri;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, skipping the mime type when it is null.
        int result = 31 + Long.valueOf(id).hashCode();
        if (mimeType != null) {
            result = 31 * result + mimeType.hashCode();
        }
        result = 31 * result + uri.hashCode();
        result = 31 * result + Long.valueOf(size).hashCode();
        result = 31 * result + Long.valueOf(duration).hashCode();
        return result;
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly, or fields would
        // be read into the wrong slots.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.mimeType);
        dest.writeParcelable(this.uri, 0);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
    }

    public static final Creator<AlbumGrid> CREATOR = new Creator<AlbumGrid>() {
        @Nullable
        @Override
        public AlbumGrid createFromParcel(Parcel source) {
            return new AlbumGrid(source);
        }

        @Override
        public AlbumGrid[] newArray(int size) {
            return new AlbumGrid[size];
        }
    };

    private AlbumGrid(long id, String title, String mimeType, long size, long duration) {
        this.id = id;
        this.title = title;
        this.mimeType = mimeType;
        Uri contentUri;
        // isImage and isVideo read mimeType, so it has to be assigned before this point; for
        // example, id 42 classified as a video yields the video collection uri with 42 appended.
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
    }



    private AlbumGrid(Parcel source) {
        this.id = source.readLong();
        this.title = source.readString();
        this.mimeType = source.readString();
        // Read with Uri's class loader so the Uri written by writeParcelable can be rebuilt.
        this.uri = source.readParcelable(Uri.class.getClassLoader());
        this.size = source.readLong();
        this.duration = source.readLong();
        this.isSelected = source.readByte() != 0;
        this.isChecked = source.readByte() != 0;
    }

    /**
     * Items built from a Uri have no MediaStore row: id -1, empty title and zero duration.
     */
    private AlbumGrid(Uri uri, String mimeType, long size) {
        this.id = -1;
        this.title = "";
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = 0;
    }
}
