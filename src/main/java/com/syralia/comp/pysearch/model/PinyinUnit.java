package com.syralia.comp.pysearch.model;

/**
 * Holds one reading of a segment: its source text, the pinyin
 * and the characters mapped from that pinyin.
 */
public class PinyinUnit implements Cloneable {

    /**
     * After segmentSentence, text is the segment's lowercased source and initials has one
     * CharMapper.map result per pinyin character.
     */
    private String text;
    private String pinyin;
    private String initials;

    public PinyinUnit() {
    }

    public PinyinUnit(String text, String pinyin, String initials) {
        this.text = text;
        this.pinyin = pinyin;
        this.initials = initials;
    }

    /**
     * shallow copy of this object
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy; the shared fields are immutable Strings, so a clone and its original never
        // affect each other through them.
        return super.clone();
    }

    public String getInitials() {
        return initials;
    }

    public String getText() {
        return text;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

}
