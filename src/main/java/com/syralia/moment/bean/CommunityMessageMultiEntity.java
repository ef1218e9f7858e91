/*
 * Wraps a CommunityMessage as a row for a multi-type list adapter, which picks the row layout from
 * getItemType. Besides real messages marked new or old, the static factories build placeholder
 * rows with no message for a "more" control, an empty state and the divider before older messages.
 * The boolean flags decide the type in a fixed priority, and articleId is carried along without
 * affecting it.
 */
package com.syralia.moment.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syralia.database.bean.CommunityMessage;

public class CommunityMessageMultiEntity implements MultiItemEntity {

    /**
     * Each type code must stay distinct from the other four so the adapter can tell the row kinds
     * apart.
     */
    public static final int TYPE_NONE = 0x0000ffcc;

    public static final int TYPE_MORE = 0x0000ffdd;

    public static final int TYPE_OLD_FLAG = 0x0000ffee;

    public static final int TYPE_NEW = 0x0000ffbb;

    public static final int TYPE_OLD = 0x0000ffaa;

    private CommunityMessage message;
    private boolean isMore;
    private boolean isNone;
    private boolean isOldFlag;
    private boolean isOld;

    private long articleId;

    public CommunityMessageMultiEntity(CommunityMessage message) {
        this.message = message;
    }

    public CommunityMessageMultiEntity(CommunityMessage message, boolean isOld) {
        this.message = message;
        this.isOld = isOld;
    }

    /**
     * Flags are checked in priority order none, more, old-flag, then isOld. For example, an entity
     * with both isMore and isOld set reports TYPE_MORE, and a plain message built with isOld false
     * reports TYPE_NEW.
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

    public CommunityMessage getMessage() {
        return message;
    }

    public void setMessage(CommunityMessage message) {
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
     * Placeholder rows pass a null message, so code handling TYPE_MORE, TYPE_NONE or TYPE_OLD_FLAG
     * rows gets null from getMessage().
     */
    public static CommunityMessageMultiEntity More() {
        CommunityMessageMultiEntity messageMultiEntity = new CommunityMessageMultiEntity(null);
        messageMultiEntity.setMore(true);
        return messageMultiEntity;
    }

    public static CommunityMessageMultiEntity None() {
        CommunityMessageMultiEntity messageMultiEntity = new CommunityMessageMultiEntity(null);
        messageMultiEntity.setNone(true);
        return messageMultiEntity;
    }

    public static CommunityMessageMultiEntity OldFlag() {
        CommunityMessageMultiEntity messageMultiEntity = new CommunityMessageMultiEntity(null);
        messageMultiEntity.setOldFlag(true);
        return messageMultiEntity;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean old) {
        isOld = old;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }
}
