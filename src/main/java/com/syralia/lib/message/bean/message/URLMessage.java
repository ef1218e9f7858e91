/*
 * Holds a shared link's title, description, URL, local image path, an opaque extra payload and an
 * integer type, and passes it between Android components as a Parcelable. The extra bytes carry
 * JSON: setExtra(Object) serializes through JsonUtils and getExtra(Class) parses them back, and
 * both use the platform default charset, so they agree with each other. The protected Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The deprecated
 * image bytes are not part of that layout.
 */
package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.lib.base.util.JsonUtils;

public class URLMessage implements Parcelable {

    private String title;
    private String description;
    private String url;
    private String imagePath;
    /**
     * Raw JSON bytes. A null or zero-length array means there is no extra, and getExtra(Class)
     * reports that as null.
     */
    private byte[] extra;
    /**
     * Tested by isCard (1), isArticleShare (2) and isWowTopic (4). Any other value, including the
     * default 0, makes all three false.
     */
    private int type;

    @Deprecated
    private byte[] image;

    public String getDescription() {
        return description;
    }

    public byte[] getExtra() {
        return extra;
    }

    public byte[] getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isArticleShare() {
        return 2 == type;
    }

    public boolean isCard() {
        return 1 == type;
    }

    public boolean isWowTopic() {
        return 4 == type;
    }

    public void setDescription(String mDescription) {
        this.description = mDescription;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setImagePath(String mImagePath) {
        this.imagePath = mImagePath;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public URLMessage() {
    }

    public URLMessage(String title, String mDescription, String mUrl, String mImagePath) {
        this.title = title;
        this.description = mDescription;
        this.url = mUrl;
        this.imagePath = mImagePath;
    }

    /**
     * 获取extra的内容
     */
    public <T> T getExtra(Class<T> clazz) {
        // Returns early so that an unset or empty payload never reaches the JSON parser.
        if (extra == null || extra.length == 0) {
            return null;
        }

        return JsonUtils.fromJson(new String(extra), clazz);
    }

    /**
     * 设置extra的内容
     */
    public void setExtra(Object object) {
        this.extra = JsonUtils.toJson(object).getBytes();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, imagePath, description, url, extra, type, which is not declaration
        // order. The Parcel constructor below mirrors it field for field, and a mismatch would
        // shift every later read.
        dest.writeString(this.title);
        dest.writeString(this.imagePath);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeByteArray(this.extra);
        dest.writeInt(this.type);
    }

    protected URLMessage(Parcel in) {
        this.title = in.readString();
        this.imagePath = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.extra = in.createByteArray();
        this.type = in.readInt();
    }

    public static final Creator<URLMessage> CREATOR = new Creator<URLMessage>() {
        @Override
        public URLMessage createFromParcel(Parcel source) {
            return new URLMessage(source);
        }

        @Override
        public URLMessage[] newArray(int size) {
            return new URLMessage[size];
        }
    };
}
