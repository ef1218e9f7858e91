/*
 * Identifies one preview entry by id and reports it to a multi-type list adapter as either an
 * image row or a video row.
 */
package com.syralia.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PreviewItem implements MultiItemEntity {
    public static final int TYPE_IMAGE = 0xFFDD;
    public static final int TYPE_VIDEO = 0xFFEE;

    private long id;
    private boolean isVideo;

    public PreviewItem(long id, Boolean isVideo) {
        this.id = id;
        // A null isVideo is treated as false, so that item reports TYPE_IMAGE.
        if (isVideo != null) {
            this.isVideo = isVideo;
        } else {
            this.isVideo = false;
        }
    }

    public long getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return isVideo ? TYPE_VIDEO : TYPE_IMAGE;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
