/*
 * Holds one tag as Gson decodes it from keys such as menu_id and name_en, and picks the label to
 * show through getTagName using the app language from LocaleManager. It implements Parcelable so
 * that a tag, or a typed list of tags inside HobbyGroupInfo, can be written to a Parcel and
 * rebuilt from it. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.syralia.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syralia.base.storage.LocaleManager;

public class GroupTag implements Parcelable {

    private long created;

    private long id;

    @SerializedName("menu_id")
    private long menuId;

    @SerializedName("name_en")
    private String nameEn;

    @SerializedName("name_km")
    private String nameKm;

    @SerializedName("name_zh")
    private String nameZh;

    @SerializedName("name_th")
    private String nameTh;

    public long getCreated() {
        return created;
    }

    public long getId() {
        return id;
    }

    public long getMenuId() {
        return menuId;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameKm() {
        return nameKm;
    }

    public String getNameTh() {
        return nameTh;
    }

    public String getNameZh() {
        return nameZh;
    }

    /**
     * Compares the app language, ignoring case, with ZH, KM and TH, and returns the matching name
     * only if it is non-empty. Otherwise it returns nameEn, which may itself be null, and it does
     * the same for any other language or a null one. For example, language "zh" with nameZh ""
     * yields nameEn.
     */
    public String getTagName() {
        String language = LocaleManager.getAppLanguage();
        if ("ZH".equalsIgnoreCase(language) && !TextUtils.isEmpty(getNameZh())) {
            return getNameZh();
        }
        if ("KM".equalsIgnoreCase(language) && !TextUtils.isEmpty(getNameKm())) {
            return getNameKm();
        }
        if ("TH".equalsIgnoreCase(language) && !TextUtils.isEmpty(getNameTh())) {
            return getNameTh();
        }
        return  getNameEn();
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameKm(String nameKm) {
        this.nameKm = nameKm;
    }

    public void setNameTh(String nameTh) {
        this.nameTh = nameTh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public GroupTag() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel entries carry no names, so this order of three longs and then four strings must
        // match the constructor below exactly. A new field has to be added at the same position in
        // both places.
        dest.writeLong(this.created);
        dest.writeLong(this.id);
        dest.writeLong(this.menuId);
        dest.writeString(this.nameEn);
        dest.writeString(this.nameKm);
        dest.writeString(this.nameZh);
        dest.writeString(this.nameTh);
    }

    protected GroupTag(Parcel in) {
        this.created = in.readLong();
        this.id = in.readLong();
        this.menuId = in.readLong();
        this.nameEn = in.readString();
        this.nameKm = in.readString();
        this.nameZh = in.readString();
        this.nameTh = in.readString();
    }

    /**
     * Parcelable requires this creator; readers such as createTypedArrayList in HobbyGroupInfo use
     * it to rebuild tags.
     */
    public static final Parcelable.Creator<GroupTag> CREATOR = new Parcelable.Creator<GroupTag>() {
        @Override
        public GroupTag createFromParcel(Parcel source) {
            return new GroupTag(source);
        }

        @Override
        public GroupTag[] newArray(int size) {
            return new GroupTag[size];
        }
    };
}
