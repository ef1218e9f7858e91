/*
 * Carries the size, an optional screen point and the source message of an image or emoji being
 * shown, as a Parcelable. Each constructor sets one message kind and leaves the other null. The
 * point is set later through setPoint.
 */
package com.syralia.message.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.syralia.lib.message.bean.message.EmojiMessage;
import com.syralia.lib.message.bean.message.ImageMessage;

public class GifViewAttr implements Parcelable {

    private Point point;

    private int width;

    private int height;

    private ImageMessage message;

    private EmojiMessage emojiMessage;

    public GifViewAttr(int width, int height, ImageMessage message) {
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public GifViewAttr(int width, int height, EmojiMessage emojiMessage) {
        this.width = width;
        this.height = height;
        this.emojiMessage = emojiMessage;
    }

    public EmojiMessage getEmojiMessage() {
        return emojiMessage;
    }

    public int getHeight() {
        return height;
    }

    public ImageMessage getMessage() {
        return message;
    }

    public Point getPoint() {
        return point;
    }

    public int getWidth() {
        return width;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor. A null point or message is written as
        // a null marker and read back as null, so either message kind may be absent.
        parcel.writeParcelable(this.point, i);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeParcelable(this.message, i);
        parcel.writeParcelable(this.emojiMessage, i);
    }

    public GifViewAttr(Parcel in) {
        // Each Parcelable is read with its own class's loader so that the concrete type can be
        // found.
        this.point = in.readParcelable(Point.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
        this.message = in.readParcelable(ImageMessage.class.getClassLoader());
        this.emojiMessage = in.readParcelable(EmojiMessage.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<GifViewAttr> CREATOR = new Creator<GifViewAttr>() {
        public GifViewAttr createFromParcel(Parcel in) {
            return new GifViewAttr(in);
        }

        public GifViewAttr[] newArray(int size) {
            return new GifViewAttr[size];
        }
    };
}
