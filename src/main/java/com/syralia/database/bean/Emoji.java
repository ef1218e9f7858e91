package com.syralia.database.bean;

/**
 * Stored emoji or sticker (table EMOJI). path is the local file and the lookup key; catalogName is the catalog tag.
 */
public class Emoji {

    private Long id;
    private long emojiId;
    private long catalogId;
    private String catalogName;
    private int type;
    private String path;
    private String url;
    private byte[] image;
    private String md5;
    private String attachmentId;
    private String contentType;
    private int width;
    private int height;
    private long size;
    private long created;
    private int sort;
    private int parentSort;
    private byte[] extra;
    private String lang;

    public Emoji() {
    }

    public Emoji(Long id, long emojiId, long catalogId, String catalogName, int type, String path, String url, byte[] image, String md5, String attachmentId, String contentType, int width, int height, long size, long created, int sort, int parentSort, byte[] extra, String lang) {
        this.id = id;
        this.emojiId = emojiId;
        this.catalogId = catalogId;
        this.catalogName = catalogName;
        this.type = type;
        this.path = path;
        this.url = url;
        this.image = image;
        this.md5 = md5;
        this.attachmentId = attachmentId;
        this.contentType = contentType;
        this.width = width;
        this.height = height;
        this.size = size;
        this.created = created;
        this.sort = sort;
        this.parentSort = parentSort;
        this.extra = extra;
        this.lang = lang;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(long emojiId) {
        this.emojiId = emojiId;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getParentSort() {
        return parentSort;
    }

    public void setParentSort(int parentSort) {
        this.parentSort = parentSort;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
