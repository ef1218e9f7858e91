/*
 * Plain holder for a coin count, a LikeMe list and an offset. It does not implement Parcelable, so
 * it cannot be written to a Parcel the way the other list responses are.
 */
package com.syralia.community.bean.response;

import com.syralia.community.bean.LikeMe;

import java.util.List;

public class ResponseLikeMe {

    private int coin;
    private List<LikeMe> list;
    private String offset;

    public int getCoin() {
        return coin;
    }

    public List<LikeMe> getList() {
        return list;
    }

    public String getOffset() {
        return offset;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setList(List<LikeMe> list) {
        this.list = list;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

}
