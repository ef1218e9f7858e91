/*
 * Holds one cached tag entry: a boxed row id, the tag's numeric id and text, an integer position
 * and a string offset, filled either through the five-argument constructor or through the no-arg
 * constructor followed by setters.
 */
package com.syralia.database.bean;

public class RecommedTagCache {

    private Long id;
    private long tagId;
    private String tag;
    private int position;
    /**
     * The "0" default survives only the no-arg constructor; the five-argument constructor
     * overwrites it with whatever is passed, null included.
     */
    private String offset = "0";

    public RecommedTagCache( Long id,long tagId, String tag,int position,String offset) {
        this.id = id;
        this.tagId = tagId;
        this.tag = tag;
        this.position = position;
        this.offset = offset;
    }

    public Long getId() {
        return id;
    }

    public String getOffset() {
        return offset;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public long getTagId() {
        return tagId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public RecommedTagCache() {
    }
}
