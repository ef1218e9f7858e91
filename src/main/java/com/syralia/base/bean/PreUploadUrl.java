/*
 * Plain holder of an upload id, thumbnail and image ids, and sets of get and put URL strings, all
 * as public fields with no logic.
 */
package com.syralia.base.bean;

public class PreUploadUrl {

    public String id;
    public String thumbnailId;
    public String imageId;
    public String getThumbnaiUrl;
    public String getImageUrl;
    public String putImageUrl;
    public String putThumbnaiUrl;
    public String getOriginalUrl;
    public String getUrl;
    public String putOriginalUrl;
    public String putUrl;
}
