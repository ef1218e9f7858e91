/*
 * Describes a greeting card with an id, name, number, picture, link and html flag. It can travel
 * both as a Parcelable and through Java serialization.
 */
package com.syralia.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GreetingCard implements Parcelable, Serializable {

    private String id;

    private String cardName;

    private String cardNumber;

    private String pic;

    private String url;

    /**
     * Whether the card is HTML; it is parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean html;

    public GreetingCard() {
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHtml() {
        return html;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The strings and then the flag byte are written in the same order the Parcel constructor
        // reads them; reordering either side shifts every later field.
        parcel.writeString(id);
        parcel.writeString(cardName);
        parcel.writeString(cardNumber);
        parcel.writeString(pic);
        parcel.writeString(url);
        parcel.writeByte((byte) (this.html ? 1 : 0));
    }

    protected GreetingCard(Parcel in) {
        this.id = in.readString();
        this.cardName = in.readString();
        this.cardNumber = in.readString();
        this.pic = in.readString();
        this.url = in.readString();
        this.html = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild cards, and arrays of them, from a Parcel.
     */
    public static final Creator<GreetingCard> CREATOR = new Creator<GreetingCard>() {
        public GreetingCard createFromParcel(Parcel in) {
            return new GreetingCard(in);
        }

        public GreetingCard[] newArray(int size) {
            return new GreetingCard[size];
        }
    };
}
