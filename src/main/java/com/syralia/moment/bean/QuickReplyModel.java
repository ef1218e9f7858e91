/*
 * Plain holder of a type code, text content and an EmojiModel for a quick-reply item; unlike its
 * neighbours it is not Parcelable, and its only constructor requires all three values.
 */
package com.syralia.moment.bean;

import com.syralia.base.bean.EmojiModel;

public class QuickReplyModel {

    private int type;
    private String content;
    private EmojiModel emojiModel;

    public QuickReplyModel(int type, String content, EmojiModel emojiModel) {
        this.type = type;
        this.content = content;
        this.emojiModel = emojiModel;
    }

    public String getContent() {
        return content;
    }

    public EmojiModel getEmojiModel() {
        return emojiModel;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmojiModel(EmojiModel emojiModel) {
        this.emojiModel = emojiModel;
    }

    public void setType(int type) {
        this.type = type;
    }
}
