/*
 * Tag with names in English, Chinese, Khmer and Thai; getTagName picks the one that matches the
 * app language.
 */
package com.syralia.community.bean;

import android.text.TextUtils;

import com.syralia.base.storage.LocaleManager;

public class RecommedTag {

    private long id;
    private String nameEn;
    private String nameZh;
    private String nameKm;
    private String nameTh;
    private long created;

    public long getCreated() {
        return created;
    }

    public long getId() {
        return id;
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

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(long id) {
        this.id = id;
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

    /**
     * Returns nameZh, nameKm or nameTh when the app language code matches, ignoring case, and that
     * name is non-empty. Otherwise it falls back to nameEn, which may itself be null. Example:
     * with language "TH" and an empty nameTh, all three branches are skipped and nameEn is
     * returned. A null language fails every equalsIgnoreCase check and also returns nameEn.
     */
    public String getTagName(){
        String language = LocaleManager.getAppLanguage();
        if ("zh".equalsIgnoreCase(language) && !TextUtils.isEmpty(nameZh)) {
            return nameZh;
        }else if("km".equalsIgnoreCase(language) &&  !TextUtils.isEmpty(nameKm)){
            return nameKm;
        }else if("th".equalsIgnoreCase(language) &&  !TextUtils.isEmpty(nameTh)){
            return nameTh;
        }
        return nameEn;
    }
}
