/*
 * Wraps a list of ServiceOfficial entries, read from the JSON key list, with a getter and a
 * setter.
 */
package com.syralia.base.bean.response;

import com.syralia.base.bean.ServiceOfficial;

import java.util.List;

public class ResponseListOfficial {

    private List<ServiceOfficial> list;

    public List<ServiceOfficial> getList() {
        return list;
    }

    public void setList(List<ServiceOfficial> list) {
        this.list = list;
    }
}
