package com.syralia.lib.message.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import com.syralia.lib.base.util.JsonUtils;

/**
 * Sticker message; extra holds the EmotionExtra JSON as bytes.
 */
public class EmojiMessage extends AttachmentMessage implements Parcelable {

    private String url;
    private byte[] image;
    private String imagePath;
    private int width;
    private int height;
    private byte[] extra;

    public EmojiMessage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public EmotionExtra getEmotionExtra() {
        return extra == null || extra.length == 0 ? null : JsonUtils.fromJson(new String(extra), EmotionExtra.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeByteArray(this.image);
        dest.writeString(this.imagePath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByteArray(this.extra);
    }

    protected EmojiMessage(Parcel in) {
        super(in);
        this.url = in.readString();
        this.image = in.createByteArray();
        this.imagePath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.extra = in.createByteArray();
    }

    public static final Creator<EmojiMessage> CREATOR = new Creator<EmojiMessage>() {
        @Override
        public EmojiMessage createFromParcel(Parcel source) {
            return new EmojiMessage(source);
        }

        @Override
        public EmojiMessage[] newArray(int size) {
            return new EmojiMessage[size];
        }
    };
}
