package com.syralia.base.bean;

/**
 * Pairs the upload URLs and ids of a PreUploadUrl with a local file path.
 */
public class ImagePreUploadUrl extends PreUploadUrl{
    public String path;

    /**
     * Copies each listed field from preUploadUrl, which must be non-null. The strings are shared
     * rather than duplicated, since Java strings are immutable.
     */
    public ImagePreUploadUrl(String path, PreUploadUrl preUploadUrl) {
        this.path = path;
        this.id = preUploadUrl.id;
        this.getImageUrl = preUploadUrl.getImageUrl;
        this.getOriginalUrl = preUploadUrl.getOriginalUrl;
        this.getThumbnaiUrl = preUploadUrl.getThumbnaiUrl;
        this.getUrl = preUploadUrl.getUrl;
        this.imageId = preUploadUrl.imageId;
        this.thumbnailId = preUploadUrl.thumbnailId;
        this.putImageUrl = preUploadUrl.putImageUrl;
        this.putOriginalUrl = preUploadUrl.putOriginalUrl;
        this.putThumbnaiUrl = preUploadUrl.putThumbnaiUrl;
        this.putUrl = preUploadUrl.putUrl;
    }
}
