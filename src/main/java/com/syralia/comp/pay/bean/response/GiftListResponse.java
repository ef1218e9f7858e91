/*
 * Holds a list of gift Goods with a count and an offset string, the same list-plus-offset shape as
 * PackageItemListResponse.
 */
package com.syralia.comp.pay.bean.response;

import com.syralia.comp.pay.bean.Goods;

import java.util.List;

public class GiftListResponse {
    private int count;
    private String offset;
    /**
     * The list can be null until it is set, since no default list is created.
     */
    private List<Goods> list;

    public int getCount() {
        return count;
    }

    public List<Goods> getList() {
        return list;
    }

    public String getOffset() {
        return offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<Goods> list) {
        this.list = list;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
