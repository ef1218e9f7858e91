package com.syralia.lib.message.bean.message;

import com.syralia.lib.message.bean.GiftName;

import java.util.List;

/**
 * Gift sent in a chat, with the gift name in each language.
 */
public class GiftMessage {

    private long id;
    private int type;
    private String image;
    private String md5;
    private String url;
    private int count;
    private List<GiftName> names;

    public GiftMessage() {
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GiftName> getNames() {
        return names;
    }

    public void setNames(List<GiftName> names) {
        this.names = names;
    }

}
