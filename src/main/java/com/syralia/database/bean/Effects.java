package com.syralia.database.bean;

/**
 * Downloaded frame, effect or filter (table EFFECTS), found by type, classId and sourceId.
 */
public class Effects {

    private Long id;
    private int type;
    private Long classId;
    private Long sourceId;
    private String name;
    private String thumbnailUrl;
    private String srcUrl;
    private String path;
    private int state;

    public Effects() {
    }

    public Effects(Long id, int type, Long classId, Long sourceId, String name, String thumbnailUrl, String srcUrl, String path, int state) {
        this.id = id;
        this.type = type;
        this.classId = classId;
        this.sourceId = sourceId;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.srcUrl = srcUrl;
        this.path = path;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
