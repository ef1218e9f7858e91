/*
 * Holds an offset and a list of ComeAcrossStranger entries, and is not Parcelable.
 */
package com.syralia.community.bean.response;

import com.syralia.community.bean.ComeAcrossStranger;

import java.util.List;

public class ResponseListStrangers {

    private String offset;
    private List<ComeAcrossStranger> list;

    public String getOffset() {
        return offset;
    }

    /**
     * getStrangers and setStrangers read and write the field named list.
     */
    public List<ComeAcrossStranger> getStrangers(){
        return list;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setStrangers(List<ComeAcrossStranger> list) {
        this.list = list;
    }
}
