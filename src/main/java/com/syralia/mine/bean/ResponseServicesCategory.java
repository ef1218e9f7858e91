/*
 * Holds a service category's id, name and list of ResponseServices entries; the list is stored and
 * returned as given, without copying.
 */
package com.syralia.mine.bean;

import java.util.List;

public class ResponseServicesCategory {
    private long categoryId;
    private String categoryName;
    private List<ResponseServices> services;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ResponseServices> getServices() {
        return services;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setServices(List<ResponseServices> services) {
        this.services = services;
    }
}
