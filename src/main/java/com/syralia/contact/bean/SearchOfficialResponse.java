/*
 * Holds one page of official-service search results: the ServiceOfficial list plus offset and size
 * values, each exposed through plain getters and setters with no checks.
 */
package com.syralia.contact.bean;

import com.syralia.base.bean.ServiceOfficial;

import java.util.List;

public class SearchOfficialResponse {
    private long offset;
    private int size;
    private List<ServiceOfficial> list;

    public List<ServiceOfficial> getList() {
        return list;
    }

    public long getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public void setList(List<ServiceOfficial> list) {
        this.list = list;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
