/*
 * Builds and carries a translation request: the text, a sender id, source and target language
 * codes and an optional JSON extra. The general factory takes the target language from the app
 * language and serializes the extra with JsonUtils. Gson reads and writes the fields under the
 * snake_case keys given in SerializedName. As a Parcelable, writeToParcel and the Parcel
 * constructor must handle the five strings in the same order.
 */
package com.syralia.base.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syralia.base.storage.LanguageDetector;
import com.syralia.base.storage.LocaleManager;
import com.syralia.database.beanextra.TranslateExt;
import com.syralia.lib.base.util.JsonUtils;

public class TranslateRequest implements Parcelable {

    private String content;
    @SerializedName("source_user_id")
    private String sourceUserId;
    @SerializedName("source_lang")
    private String sourceLang;
    @SerializedName("target_lang")
    private String targetLang;
    @SerializedName("from_ext")
    private String fromExt;

    /**
     * No-argument constructor, used by the general factory and available to Gson.
     */
    public TranslateRequest() {
    }

    /**
     * sourceUserId is not set here and stays null unless setSourceUserId is called; when
     * translateExt is null, fromExt also stays null, so no JSON text is sent for it.
     */
    public static TranslateRequest general(String sourceLang, String content, TranslateExt translateExt) {
        TranslateRequest request = new TranslateRequest();

        request.setSourceLang(sourceLang);
        // target is the app language, normalized to the translation service's code
        request.setTargetLang(LanguageDetector.getInstance().normalizeLanguageCode(LocaleManager.getAppLanguage()));
        request.setContent(content);

        if (translateExt != null) {
            request.setFromExt(JsonUtils.toJson(translateExt));
        }

        return request;
    }

    public String getContent() {
        return content;
    }

    public String getFromExt() {
        return fromExt;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromExt(String fromExt) {
        this.fromExt = fromExt;
    }

    public void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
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
        dest.writeString(this.content);
        dest.writeString(this.sourceUserId);
        dest.writeString(this.sourceLang);
        dest.writeString(this.targetLang);
        dest.writeString(this.fromExt);
    }

    protected TranslateRequest(Parcel in) {
        this.content = in.readString();
        this.sourceUserId = in.readString();
        this.sourceLang = in.readString();
        this.targetLang = in.readString();
        this.fromExt = in.readString();
    }

    /**
     * Android calls this CREATOR to rebuild a single request or an array of them from a Parcel.
     */
    public static final Parcelable.Creator<TranslateRequest> CREATOR = new Parcelable.Creator<TranslateRequest>() {
        @Override
        public TranslateRequest createFromParcel(Parcel source) {
            return new TranslateRequest(source);
        }

        @Override
        public TranslateRequest[] newArray(int size) {
            return new TranslateRequest[size];
        }
    };
}
