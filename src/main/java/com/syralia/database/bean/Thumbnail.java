/*
 * Pairs a file path, an md5 string and a url with the thumbnail bytes under a boxed row id, with
 * no logic beyond storing and returning them.
 */
package com.syralia.database.bean;

public class Thumbnail {
    private Long id;
    private String path;
    private String md5;
    /**
     * The constructor and setter keep the caller's array and the getter returns that same array,
     * so writes to it by any holder change the bytes this object reports.
     */
    private byte[] thumbnail;
    private String url;

    public Thumbnail() {
    }

    public Thumbnail(Long id, String path, String md5, byte[] thumbnail, String url) {
        this.id = id;
        this.path = path;
        this.md5 = md5;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
