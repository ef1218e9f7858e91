/*
 * Holds an offset and a list of Topic entries through plain getters and setters, and is not
 * Parcelable.
 */
package com.syralia.community.bean.response;

import com.syralia.community.bean.Topic;

import java.util.List;

public class ResponseMyTopicList {

    private String offset;
    private List<Topic> list;

    public List<Topic> getList() {
        return list;
    }

    public String getOffset() {
        return offset;
    }

    public void setList(List<Topic> list) {
        this.list = list;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

}
