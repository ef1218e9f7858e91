/*
 * Holds the fields of one audio recognition request and carries them across Android process or
 * component boundaries as a Parcelable. Values are filled in through the setters, serialized to
 * JSON by Gson under the snake_case keys named in the annotations, and rebuilt from a Parcel
 * through CREATOR, which calls the protected Parcel constructor.
 */
package com.syralia.message.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AudioRecognitionRequest implements Parcelable {

    private String id;

    /**
     * Gson writes and reads these fields under the annotated keys, for example "source_lang"
     * rather than "sourceLang"; id and md5 carry no annotation and so keep their own names.
     */
    @SerializedName("source_lang")
    private String sourceLang;

    @SerializedName("target_lang")
    private String targetLang;

    @SerializedName("from_ext")
    private String fromExt;

    @SerializedName("speech_data")
    private String speechData;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("secret_key")
    private String secretKey;

    private String md5;

    public String getContentType() {
        return contentType;
    }

    public String getFromExt() {
        return fromExt;
    }

    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getSpeechData() {
        return speechData;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFromExt(String fromExt) {
        this.fromExt = fromExt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public void setSpeechData(String speechData) {
        this.speechData = speechData;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is sourceLang, targetLang, fromExt, speechData, contentType, id,
        // secretKey, md5, which is not the declaration order; the Parcel constructor must read in
        // exactly this sequence or values land in the wrong fields.
        dest.writeString(this.sourceLang);
        dest.writeString(this.targetLang);
        dest.writeString(this.fromExt);
        dest.writeString(this.speechData);
        dest.writeString(this.contentType);
        dest.writeString(this.id);
        dest.writeString(this.secretKey);
        dest.writeString(this.md5);
    }

    /**
     * No-argument constructor, so an empty request can be built and then filled through the
     * setters.
     */
    public AudioRecognitionRequest() {
    }

    protected AudioRecognitionRequest(Parcel in) {
        // Reads the strings in the same order writeToParcel wrote them; a field that was null when
        // written comes back as null.
        this.sourceLang = in.readString();
        this.targetLang = in.readString();
        this.fromExt = in.readString();
        this.speechData = in.readString();
        this.contentType = in.readString();
        this.id = in.readString();
        this.secretKey = in.readString();
        this.md5 = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<AudioRecognitionRequest> CREATOR = new Parcelable.Creator<AudioRecognitionRequest>() {
        @Override
        public AudioRecognitionRequest createFromParcel(Parcel source) {
            return new AudioRecognitionRequest(source);
        }

        @Override
        public AudioRecognitionRequest[] newArray(int size) {
            return new AudioRecognitionRequest[size];
        }
    };
}
