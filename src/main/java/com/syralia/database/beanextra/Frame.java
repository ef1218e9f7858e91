/*
 * Plain holder for a frame's source id, URL and expiry timestamp, exposed only through getters and
 * setters that store values without any checks.
 */
package com.syralia.database.beanextra;

public class Frame {

    private long expireTimestamp;

    private long sourceId;

    private String url;

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getUrl() {
        return url;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
