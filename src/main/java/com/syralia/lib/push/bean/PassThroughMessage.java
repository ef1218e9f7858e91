/*
 * Holds a message's text, id, type, title, user id, token, time, nested check data and channel
 * type, with getters, setters and Android Parcelable support. writeToParcel and the Parcel
 * constructor must visit the fields in the same order, and CREATOR turns a Parcel back into an
 * instance through that constructor. isOffer and isHangup classify the message by its numeric
 * type. The nested CheckData parcels its single int the same way, so it can be written with
 * writeParcelable inside the outer message.
 */
package com.syralia.lib.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PassThroughMessage implements Parcelable {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public boolean isHangup() {
        // True only when type equals 5; any other value, including the default 0 of a new
        // instance, gives false.
        return 5 == type;
    }

    public boolean isOffer() {
        // True only when type equals 1, so isOffer and isHangup are never both true.
        return 1 == type;
    }

    private long id;

    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;


    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private long userId;

    public String getMessageToken() {
        return messageToken;
    }

    public void setMessageToken(String messageToken) {
        this.messageToken = messageToken;
    }

    private String messageToken;

    private long messageTime;


    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * May be null; writeParcelable and readParcelable carry a null value through, so a message
     * without CheckData comes back with null here.
     */
    private CheckData checkData;

    public CheckData getCheckData() {
        return checkData;
    }

    public void setCheckData(CheckData checkData) {
        this.checkData = checkData;
    }

    private int channelType;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }



    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Leaves numeric fields at 0 and strings and checkData at null until the setters are called.
     */
    public PassThroughMessage() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeLong(this.userId);
        dest.writeString(this.messageToken);
        dest.writeLong(this.messageTime);
        dest.writeParcelable(this.checkData, flags);
        dest.writeInt(this.channelType);
    }

    protected PassThroughMessage(Parcel in) {
        this.msg = in.readString();
        this.id = in.readLong();
        this.type = in.readInt();
        this.title = in.readString();
        this.userId = in.readLong();
        this.messageToken = in.readString();
        this.messageTime = in.readLong();
        // Passes CheckData's own class loader so the nested app class can be found; the default
        // loader used for unparceling may not see app classes.
        this.checkData = in.readParcelable(CheckData.class.getClassLoader());
        this.channelType = in.readInt();
    }

    /**
     * Parcelable requires a static field named CREATOR; Android looks it up by that name when
     * unparceling.
     */
    public static final Creator<com.syralia.lib.push.bean.PassThroughMessage> CREATOR = new Creator<com.syralia.lib.push.bean.PassThroughMessage>() {
        @Override
        public com.syralia.lib.push.bean.PassThroughMessage createFromParcel(Parcel source) {
            return new com.syralia.lib.push.bean.PassThroughMessage(source);
        }

        @Override
        public com.syralia.lib.push.bean.PassThroughMessage[] newArray(int size) {
            return new com.syralia.lib.push.bean.PassThroughMessage[size];
        }
    };


    /**
     * Nested Parcelable with one int; its write and read use the same single-int layout, so the
     * outer message can embed it.
     */
    public static class CheckData implements Parcelable {
        private int checkType;

        public int getCheckType() {
            return checkType;
        }

        public void setCheckType(int checkType) {
            this.checkType = checkType;
        }


        public CheckData() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.checkType);
        }

        protected CheckData(Parcel in) {
            this.checkType = in.readInt();
        }

        public static final Parcelable.Creator<CheckData> CREATOR = new Parcelable.Creator<CheckData>() {
            @Override
            public CheckData createFromParcel(Parcel source) {
                return new CheckData(source);
            }

            @Override
            public CheckData[] newArray(int size) {
                return new CheckData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
