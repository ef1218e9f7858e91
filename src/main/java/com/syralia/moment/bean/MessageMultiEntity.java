/*
 * Row model like CommunityMessageMultiEntity but wrapping a MessageMoment. A multi-type list
 * adapter reads getItemType to choose the layout. Real messages report new or old, and the static
 * factories create rows with no message for "more", the empty state and the divider before older
 * messages.
 */
package com.syralia.moment.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syralia.database.bean.MessageMoment;

public class MessageMultiEntity implements MultiItemEntity {

    /**
     * These codes have the same values as those in CommunityMessageMultiEntity; they must stay
     * distinct from each other for the adapter to tell rows apart.
     */
    public static final int TYPE_NONE = 0x0000ffcc;

    public static final int TYPE_MORE = 0x0000ffdd;

    public static final int TYPE_OLD_FLAG = 0x0000ffee;

    public static final int TYPE_NEW = 0x0000ffbb;

    public static final int TYPE_OLD = 0x0000ffaa;

    private MessageMoment message;
    private boolean isMore;
    private boolean isNone;
    private boolean isOldFlag;
    private boolean isOld;

    public MessageMultiEntity(MessageMoment message) {
        this.message = message;
    }

    public MessageMultiEntity(MessageMoment message, boolean isOld) {
        this.message = message;
        this.isOld = isOld;
    }

    /**
     * Priority is none, more, old-flag, then isOld. For example, a None() entity reports TYPE_NONE
     * even if isOld is also set, and new MessageMultiEntity(m, true) reports TYPE_OLD while no
     * flag is set.
     */
    @Override
    public int getItemType() {
        if (isNone) {
            return TYPE_NONE;
        }

        if (isMore) {
            return TYPE_MORE;
        }

        if (isOldFlag) {
            return TYPE_OLD_FLAG;
        }

        return isOld ? TYPE_OLD : TYPE_NEW;
    }

    public MessageMoment getMessage() {
        return message;
    }

    public void setMessage(MessageMoment message) {
        this.message = message;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public boolean isNone() {
        return isNone;
    }

    public void setNone(boolean none) {
        isNone = none;
    }

    public boolean isOldFlag() {
        return isOldFlag;
    }

    public void setOldFlag(boolean oldFlag) {
        isOldFlag = oldFlag;
    }

    /**
     * Factory rows carry a null message, so handlers for these row types get null from
     * getMessage().
     */
    public static MessageMultiEntity More() {
        MessageMultiEntity messageMultiEntity = new MessageMultiEntity(null);
        messageMultiEntity.setMore(true);
        return messageMultiEntity;
    }

    public static MessageMultiEntity None() {
        MessageMultiEntity messageMultiEntity = new MessageMultiEntity(null);
        messageMultiEntity.setNone(true);
        return messageMultiEntity;
    }

    public static MessageMultiEntity OldFlag() {
        MessageMultiEntity messageMultiEntity = new MessageMultiEntity(null);
        messageMultiEntity.setOldFlag(true);
        return messageMultiEntity;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean old) {
        isOld = old;
    }
}
