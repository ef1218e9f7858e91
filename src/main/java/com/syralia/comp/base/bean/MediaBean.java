/*
 * Describes one media item, such as a MediaStore image or video, that can travel between Android
 * components as a Parcel. Constructors fill it from a mime type and uri, from explicit MediaStore
 * values, or from a cursor row through valueOf, and each of those sets uriStr so getUri can
 * rebuild the Uri. An id of -1 means no MediaStore id is known, and equals relies on that when it
 * falls back to comparing uriStr. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.syralia.comp.base.bean;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Objects;

public class MediaBean implements Parcelable {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TOGETHER = 1;
    public static final int TYPE_SAME = 2;

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel source) {
            return new MediaBean(source);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
    public long id;
    /**
     * 标题
     */
    public String title;
    /**
     * 类型
     */
    public String mimeType;
    /**
     * 本地uri
     */
    public String uriStr;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 时长
     */
    public long duration;

    /**
     * 缩略图
     */
    public String thumbnailPath;

    /**
     * 外部缩略图
     */
    public String thumbnailUrl;

    /**
     * 外部原图地址
     */
    public String url;
    /**
     * 处理好的本地路径
     */
    public String path;
    /**
     * 原图路径
     */
    public String originalPath;

    /**
     * 资源宽
     */
    public int width;

    /**
     * 资源高
     */
    public int height;

    /**
     * 视频类型
     */
    public int videoType;

    /**
     * 是否选中
     */
    public boolean isSelected;

    /**
     * 是否选中
     */
    public boolean isChecked;

    /**
     * 是否原图发送
     */
    public boolean sendByOrigin;

    public MediaBean() {
        // -1 marks an unknown id; equals only matches on id when it is above -1.
        this.id = -1;
    }

    public MediaBean(String mimeType, Uri uri, long duration) {
        this.mimeType = mimeType;
        this.uriStr = uri.toString();
        this.duration = duration;
        this.id = -1;
        // Only content uris are parsed for an id: the last path segment, after its last ':', must
        // be all digits, so .../media/42 gives 42, while a file uri or a non-numeric segment
        // leaves id at -1.
        if ("content".equals(uri.getScheme())) {
            String[] split = uri.toString().split("/");
            String[] s1 = split[split.length - 1].split(":");
            if (s1[s1.length - 1].matches("[0-9]+")) {
                this.id = Long.parseLong(s1[s1.length - 1]);
            }
        }
    }

    public MediaBean(long id, String title, String mimeType, Uri uri, long size, long duration) {
        this.id = id;
        this.title = title;
        this.mimeType = mimeType;
        this.uriStr = uri.toString();
        this.size = size;
        this.duration = duration;
    }

    public MediaBean(long id, String title, String mimeType, long size, long duration) {
        this.id = id;
        this.title = title;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;

        Uri baseUri;
        // The mime type picks the MediaStore collection and must be non-null: image/jpeg with id 7
        // gives the images external uri with /7 appended, and types that are neither image nor
        // video use the external Files uri.
        if (mimeType.startsWith("image")) {
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("video")) {
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            baseUri = MediaStore.Files.getContentUri("external");
        }

        this.uriStr = ContentUris.withAppendedId(baseUri, id).toString();
    }

    protected MediaBean(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; a new field must go at the
        // same position in both, or every later field is read from the wrong bytes.
        id = in.readLong();
        title = in.readString();
        mimeType = in.readString();
        uriStr = in.readString();
        size = in.readLong();
        duration = in.readLong();
        thumbnailPath = in.readString();
        path = in.readString();
        originalPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        sendByOrigin = in.readByte() != 0;
        url = in.readString();
        thumbnailUrl = in.readString();
        videoType = in.readInt();
        isSelected = in.readByte() != 0;
        isChecked = in.readByte() != 0;
    }

    /**
     * Only the uri, mime type, path and video type are set; id stays -1.
     */
    public static MediaBean buildTheSameResult(Uri uri, String mimeType, String path, int videoType) {
        // With a null uri, uriStr stays null, so getUri returns null and equals can only match
        // this bean by path.
        MediaBean mediaBean = new MediaBean();
        if (uri != null) {
            mediaBean.uriStr = uri.toString();
        }
        mediaBean.mimeType = mimeType;
        mediaBean.path = path;
        mediaBean.videoType = videoType;
        return mediaBean;
    }

    public static MediaBean valueOf(Cursor item) {
        // Reads the cursor's current row, so the cursor must already be moved onto a row that has
        // the _id, title, mime_type, _size and duration columns.
        return new MediaBean(item.getLong(item.getColumnIndex("_id")), item.getString(item.getColumnIndex("title")),
                item.getString(item.getColumnIndex("mime_type")), item.getLong(item.getColumnIndex("_size")), item.getLong(item.getColumnIndex("duration")));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MediaBean.class != obj.getClass()) {
            return false;
        }
        MediaBean mediaBean = (MediaBean) obj;
        // Two beans are equal if they share an id above -1, or share a non-empty path, or share a
        // non-empty uriStr while at least one id is -1; ids 5 and 6 with the same uri and no
        // shared path are not equal, but ids 5 and -1 with the same uri are.
        if (this.id > -1 && this.id == mediaBean.id) {
            return true;
        }
        if (!TextUtils.isEmpty(path) && Objects.equals(path, mediaBean.path)) {
            return true;
        }
        return !TextUtils.isEmpty(uriStr) && Objects.equals(uriStr, mediaBean.uriStr) && (this.id == -1 || mediaBean.id == -1);
    }

    public Uri getUri() {
        return TextUtils.isEmpty(this.uriStr) ? null : Uri.parse(this.uriStr);
    }

    /**
     * mimeType must be non-null here and in the two prefix checks below.
     */
    public boolean isGif() {
        return this.mimeType.equalsIgnoreCase("image/gif");
    }

    public boolean isImage() {
        return this.mimeType.startsWith("image");
    }

    public boolean isVideo() {
        return this.mimeType.startsWith("video");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.mimeType);
        dest.writeString(this.uriStr);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.path);
        dest.writeString(this.originalPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Booleans go out as a single byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.sendByOrigin ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.videoType);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }
}
