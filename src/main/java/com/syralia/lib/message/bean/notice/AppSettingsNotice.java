/*
 * Holds app-wide settings delivered as a notice: translation switches, an API host with a list of
 * lines, and six long values for resources such as words animation, startup picture, call show,
 * avatar and bubble frames, and app skin. Gson maps the snake_case JSON keys onto the fields via
 * @SerializedName, while Parcelable handles transfer between components. The parcel layout is
 * nested. The two object fields are written with writeParcelable and read back with their own
 * class loaders. The nested ApiHost writes its Line list as a typed list. Every level must read in
 * the order it writes.
 */
package com.syralia.lib.message.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppSettingsNotice implements Parcelable {

    private Translation translation;

    @SerializedName("api_host")
    private ApiHost apiHost;

    /**
     * Long fields stay 0 when their key is absent from the JSON, since Gson leaves unmatched
     * primitive fields at their defaults.
     */
    @SerializedName("words_animation")
    private long wordsAnimation;

    @SerializedName("startup_pic")
    private long startupPic;

    @SerializedName("callshow_version")
    private long callshowVersion;

    @SerializedName("avatar_frame_version")
    private long avatarFrameVersion;

    @SerializedName("bubble_frame_version")
    private long bubbleFrameVersion;

    @SerializedName("app_skin_version")
    private long appSkinVersion;

    public ApiHost getApiHost() {
        return apiHost;
    }

    public long getAppSkinVersion() {
        return appSkinVersion;
    }

    public long getAvatarFrameVersion() {
        return avatarFrameVersion;
    }

    public long getBubbleFrameVersion() {
        return bubbleFrameVersion;
    }

    public long getCallshowVersion() {
        return callshowVersion;
    }

    public long getStartupPic() {
        return startupPic;
    }

    public Translation getTranslation() {
        return translation;
    }

    public long getWordsAnimation() {
        return wordsAnimation;
    }

    public void setApiHost(ApiHost apiHost) {
        this.apiHost = apiHost;
    }

    public void setAppSkinVersion(long appSkinVersion) {
        this.appSkinVersion = appSkinVersion;
    }

    public void setAvatarFrameVersion(long avatarFrameVersion) {
        this.avatarFrameVersion = avatarFrameVersion;
    }

    public void setBubbleFrameVersion(long bubbleFrameVersion) {
        this.bubbleFrameVersion = bubbleFrameVersion;
    }

    public void setCallshowVersion(long callshowVersion) {
        this.callshowVersion = callshowVersion;
    }

    public void setStartupPic(long startupPic) {
        this.startupPic = startupPic;
    }

    public void setTranslation(Translation translation) {
        this.translation = translation;
    }

    public void setWordsAnimation(long wordsAnimation) {
        this.wordsAnimation = wordsAnimation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object, so a null translation or
        // apiHost is written as a null marker and read back as null.
        dest.writeParcelable(this.translation, flags);
        dest.writeParcelable(this.apiHost, flags);
        // The six longs follow in a fixed order that the Parcel constructor reads back one for
        // one. Inserting a field in only one of the two places shifts every later value.
        dest.writeLong(this.wordsAnimation);
        dest.writeLong(this.startupPic);
        dest.writeLong(this.callshowVersion);
        dest.writeLong(this.avatarFrameVersion);
        dest.writeLong(this.bubbleFrameVersion);
        dest.writeLong(this.appSkinVersion);
    }

    public AppSettingsNotice() {
    }

    protected AppSettingsNotice(Parcel in) {
        // Translation's class loader is passed so the Parcel can resolve the class name it wrote
        // when unparceling.
        this.translation = in.readParcelable(Translation.class.getClassLoader());
        this.apiHost = in.readParcelable(ApiHost.class.getClassLoader());
        this.wordsAnimation = in.readLong();
        this.startupPic = in.readLong();
        this.callshowVersion = in.readLong();
        this.avatarFrameVersion = in.readLong();
        this.bubbleFrameVersion = in.readLong();
        this.appSkinVersion = in.readLong();
    }

    public static final Parcelable.Creator<AppSettingsNotice> CREATOR = new Parcelable.Creator<AppSettingsNotice>() {
        @Override
        public AppSettingsNotice createFromParcel(Parcel source) {
            return new AppSettingsNotice(source);
        }

        @Override
        public AppSettingsNotice[] newArray(int size) {
            return new AppSettingsNotice[size];
        }
    };

    /**
     * Pairs a host string with a list of Line entries, each of which carries a code and its own
     * host.
     */
    public static class ApiHost implements Parcelable {
        private String host;
        private List<Line> lines;

        public String getHost() {
            return host;
        }

        public List<Line> getLines() {
            return lines;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setLines(List<Line> lines) {
            this.lines = lines;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.host);
            // writeTypedList stores each Line without its class name, so the reader must supply
            // Line.CREATOR to rebuild the list. A null list comes back as null.
            dest.writeTypedList(this.lines);
        }

        public ApiHost() {
        }

        protected ApiHost(Parcel in) {
            this.host = in.readString();
            this.lines = in.createTypedArrayList(Line.CREATOR);
        }

        public static final Parcelable.Creator<ApiHost> CREATOR = new Parcelable.Creator<ApiHost>() {
            @Override
            public ApiHost createFromParcel(Parcel source) {
                return new ApiHost(source);
            }

            @Override
            public ApiHost[] newArray(int size) {
                return new ApiHost[size];
            }
        };

        /**
         * Pairs a code string with a host string. Both are parceled as strings, code first and
         * then host.
         */
        public static class Line implements Parcelable {
            private String code;
            private String host;

            public String getCode() {
                return code;
            }

            public String getHost() {
                return host;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setHost(String host) {
                this.host = host;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.code);
                dest.writeString(this.host);
            }

            public Line() {
            }

            protected Line(Parcel in) {
                this.code = in.readString();
                this.host = in.readString();
            }

            public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
                @Override
                public Line createFromParcel(Parcel source) {
                    return new Line(source);
                }

                @Override
                public Line[] newArray(int size) {
                    return new Line[size];
                }
            };
        }
    }

    /**
     * Two independent switches, text and speech, both false by default.
     */
    public static class Translation implements Parcelable {
        private boolean text;

        private boolean speech;

        public boolean isSpeech() {
            return speech;
        }

        public boolean isText() {
            return text;
        }

        public void setSpeech(boolean speech) {
            this.speech = speech;
        }

        public void setText(boolean text) {
            this.text = text;
        }

        public Translation() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as one byte, 1 for true and 0 for false, text first and then
            // speech. The constructor below treats any non-zero byte as true.
            dest.writeByte(this.text ? (byte) 1 : (byte) 0);
            dest.writeByte(this.speech ? (byte) 1 : (byte) 0);
        }

        protected Translation(Parcel in) {
            this.text = in.readByte() != 0;
            this.speech = in.readByte() != 0;
        }

        public static final Creator<Translation> CREATOR = new Creator<Translation>() {
            @Override
            public Translation createFromParcel(Parcel source) {
                return new Translation(source);
            }

            @Override
            public Translation[] newArray(int size) {
                return new Translation[size];
            }
        };
    }
}
