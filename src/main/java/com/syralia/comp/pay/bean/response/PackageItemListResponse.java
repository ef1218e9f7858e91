/*
 * Holds a list of backpack PackageItem entries with an offset string; unlike GiftListResponse it
 * has no count field.
 */
package com.syralia.comp.pay.bean.response;

import com.syralia.comp.pay.bean.PackageItem;

import java.util.List;

public class PackageItemListResponse {
    private String offset;
    /**
     * Starts null, because no empty list is created by default.
     */
    private List<PackageItem> list;

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public List<PackageItem> getList() {
        return list;
    }

    public void setList(List<PackageItem> list) {
        this.list = list;
    }
}
