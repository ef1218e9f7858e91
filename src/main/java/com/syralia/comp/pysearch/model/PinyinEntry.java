package com.syralia.comp.pysearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a source entry information with pinyin search enabled.
 * The entry may have several segments, each
 *  storing either one chinese character or a run of other characters.
 */
public class PinyinEntry implements Cloneable{

    /**
     * the source sentence
     * e.g.
     * world中国is北京
     */
    private String source;

    /**
     * record the last matched content of this entry.
     */
    private StringBuffer matched;

    /**
     * the pinyin segments of this entry.
     */
    private List<PinyinSegment> segments;

    /**
     * Source stays null, so segmentSentence does nothing and matchQuery returns false until it is
     * set.
     */
    public PinyinEntry() {
        initialize();
    }

    public PinyinEntry(String source) {
        this.source = source;
        initialize();
    }

    private void initialize() {
        segments = new ArrayList<>();
        // Both start empty, so getSegments and getMatched are non-null unless replaced through a
        // setter.
        matched = new StringBuffer();
    }

    public String getSource() {
        return source;
    }

    public StringBuffer getMatched() {
        return matched;
    }

    /**
     * will deep clone the segments of this object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares source and the matched buffer with the original; a match run on the
        // clone writes into the original's buffer too. Only segments are copied.
        PinyinEntry entry =  (PinyinEntry)super.clone();
        entry.segments = new ArrayList<PinyinSegment>();
        for(PinyinSegment segment : this.segments){
            entry.segments.add((PinyinSegment)segment.clone());
        }
        return entry;
    }

    public List<PinyinSegment> getSegments() {
        return segments;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMatched(StringBuffer matched) {
        this.matched = matched;
    }

    public void setSegments(List<PinyinSegment> segments) {
        this.segments = segments;
    }

}
