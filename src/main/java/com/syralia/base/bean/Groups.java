package com.syralia.base.bean;

import com.syralia.database.bean.Group;

/**
 * Group list payload: a data version plus the group records.
 */
public class Groups {
    public long version;    //群聊数据版本
    public Group[] rooms;  //群聊数据
}
