/*
 * Reply to adding a friend: a relation code, a talking flag and a remark message.
 */
package com.syralia.base.bean.response;

public class ResponseAddFriend {

    public int relation;
    public boolean talking;
    public String message;     // 备注内容

}
