package com.syralia.lib.message.bean.message;

import com.syralia.lib.message.bean.InfoData;

import java.util.List;

/**
 * Message made of several link cards.
 */
public class InfoUrlMessage {

    private List<InfoData> infoDataList;

    public InfoUrlMessage() {
    }

    public List<InfoData> getInfoDataList() {
        return infoDataList;
    }

    public void setInfoDataList(List<InfoData> infoDataList) {
        this.infoDataList = infoDataList;
    }

}
