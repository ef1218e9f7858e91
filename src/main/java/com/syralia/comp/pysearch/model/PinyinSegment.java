/*
 * One piece of an entry's source text: either a single character with pinyin readings, or a run of
 * characters without any, holding one unit per kept reading. clone gives the copy its own unit
 * list filled with copies of the units.
 */
package com.syralia.comp.pysearch.model;

import java.util.ArrayList;
import java.util.List;

public class PinyinSegment implements Cloneable {

    private boolean chinese = false;
    /**
     * Index of the piece's first character in the source; it is -1 until segmentSentence sets it,
     * and PinyinMatcher reads source characters from here.
     */
    private int position = -1;
    private List<PinyinUnit> units = new ArrayList<PinyinUnit>();

    public List<PinyinUnit> getUnits() {
        return units;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PinyinSegment segment = (PinyinSegment)super.clone();
        segment.units = new ArrayList<PinyinUnit>();
        for(PinyinUnit unit : this.units){
            segment.units.add((PinyinUnit)unit.clone());
        }
        return segment;
    }

    public boolean isChinese() {
        return chinese;
    }

    public void setChinese(boolean chinese) {
        this.chinese = chinese;
    }

    public void setUnits(List<PinyinUnit> units) {
        this.units = units;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
