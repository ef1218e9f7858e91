/*
 * A list entry holding an id and a sequence, whose item type for a multi-type adapter is chosen by
 * the sign of the id.
 */
package com.syralia.message.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatListItem implements MultiItemEntity {

    /**
     * 负数时对应特殊条目类型88
     */
    public long id;
    public long sequence;

    public ChatListItem(long id, long sequence) {
        this.id = id;
        this.sequence = sequence;
    }


    @Override
    public int getItemType() {
        // Zero counts as non-negative here, so id 0 gives type 0 and only -1 or lower gives 88.
        return id > -1 ? 0 : 88;
    }
}
