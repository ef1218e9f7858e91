/*
 * Turns an entry's source text into pinyin segments and reads values back out of them.
 * segmentSentence walks the lowercased source and asks pinyin4j for toneless readings of each
 * character. Characters with no reading are grouped into runs. Each segment gets a position, a
 * chinese flag and units built by fillSegment and fillUnit. getFirstInitial, getFirstPinyin and
 * toPinyinString read only the first unit of a segment. One static output format is shared across
 * all calls.
 */
package com.syralia.comp.pysearch.util;

import com.syralia.comp.pysearch.model.PinyinEntry;
import com.syralia.comp.pysearch.model.PinyinSegment;
import com.syralia.comp.pysearch.model.PinyinUnit;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音转换类，仅仅将一个汉字，字符等转换为拼音
 */
public class PinyinConverter {

    /**
     * segmentSentence sets this to toneless output, so readings that differ only in tone come back
     * as equal strings.
     */
    private static net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();

    private static void fillUnit(PinyinUnit unit, String text, String pinyin) {
        if (unit == null || text == null || pinyin == null) {
            return;
        }
        unit.setText(new String(text));
        unit.setPinyin(new String(pinyin));

        // make initials
        int num = pinyin.length();
        // initials is built by passing each pinyin character through CharMapper.map in order.
        StringBuffer buffer = new StringBuffer();
        buffer.delete(0, buffer.length());
        for (int i = 0; i < num; i++) {
            buffer.append(CharMapper.map(pinyin.charAt(i)));
        }
        unit.setInitials(new String(buffer.toString()));
        buffer.delete(0, buffer.length());
    }

    private static void fillSegment(PinyinSegment segment, boolean chinese, String source, String[] pinyins, int position) {
        if (segment == null || source == null || pinyins == null) {
            return;
        }

        int num = pinyins.length;
        segment.setChinese(chinese);
        segment.setPosition(position);
        // Non-Chinese pieces, and Chinese ones with a single reading, keep every entry of pinyins
        // as a unit. A character with several readings keeps the first, then only readings not yet
        // present, so {"zhong", "zhong"} becomes one unit.
        if (!chinese || num <= 1) {
            for (int i = 0; i < num; i++) {
                PinyinUnit unit = new PinyinUnit();
                fillUnit(unit, source, pinyins[i]);
                segment.getUnits().add(unit);
            }
            return;
        } else {
            PinyinUnit unit = new PinyinUnit();
            fillUnit(unit, source, pinyins[0]);
            segment.getUnits().add(unit);
        }

        for (int i = 1; i < num; i++) { //查看多音字是否有相同拼音
            // A linear scan of the units kept so far; index reaching size means the reading is
            // new.
            int size = segment.getUnits().size();
            int index = 0;
            for (; index < size; index++) {
                if (segment.getUnits().get(index).getPinyin().equals(pinyins[i])) {
                    break;
                }
            }
            if (index == size) {
                PinyinUnit unit = new PinyinUnit();
                fillUnit(unit, source, pinyins[i]);
                segment.getUnits().add(unit);
            }
        }
    }

    private static void addSegment(List<PinyinSegment> inputSegments, PinyinSegment segment, boolean chinese, String source, String[] pinyins, int position) {
        if (inputSegments == null || segment == null || source == null || pinyins == null) {
            return;
        }
        fillSegment(segment, chinese, source, pinyins, position);
        inputSegments.add(segment);
    }

    /**
     * True when PinyinHelper.toHanyuPinyinStringArray returns non-null for c; an exception is printed and counts as false.
     */
    public static boolean hasPinyin(char c) {
        // pinyin4j returns null for a character it has no reading for, which is how a non-Chinese
        // character is recognised; a format exception is printed and also counts as no reading.
        String[] pinyins = null;
        try {
            pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        if (pinyins == null) {
            return false;
        }
        return true;
    }

    /**
     * 按汉字与非汉字切分，生成拼音片段，每个汉字可对应多个拼音
     */
    public static void segmentSentence(PinyinEntry entry) {
        // Segments are appended to the entry's existing list, so calling this twice on the same
        // entry adds a second set.
        if (entry == null || PinyinStrings.isEmpty(entry.getSource()) || entry.getSegments() == null) {
            return;
        }
        String source = entry.getSource().toLowerCase();
        if (format == null) {
            format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        }
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        int num = source.length();
        String[] pinyins = null;
        PinyinSegment segment = null;
        boolean hasNormal = true;
        int position = -1;
        StringBuffer normalBuffer = new StringBuffer();
        for (int i = 0; i < num; i++) {
            char c = source.charAt(i);
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }

            if (pinyins == null) {
                // hasNormal is true while no non-Chinese run is open; the first character of a run
                // opens a new segment and records its start position.
                if (hasNormal) {
                    segment = new PinyinSegment();
                    normalBuffer.delete(0, normalBuffer.length());
                    hasNormal = false;
                    position = i;
                }
                normalBuffer.append(c);
            } else {
                // A Chinese character first closes any open run, so segments stay in source order;
                // the run becomes one non-Chinese segment whose single reading is its own text.
                // Example: "world中国" gives "world" at 0, 中 at 5 and 国 at 6.
                if (!hasNormal) {
                    addSegment(entry.getSegments(), segment, false, normalBuffer.toString(), new String[]{normalBuffer.toString()}, position);
                    normalBuffer.delete(0, normalBuffer.length());
                    hasNormal = true;
                }

                segment = new PinyinSegment();
                addSegment(entry.getSegments(), segment, true, String.valueOf(c), pinyins, i);
                position = i;
            }
        }

        // Flushes a run that lasts to the end of the source.
        if (!hasNormal) {
            addSegment(entry.getSegments(), segment, false, normalBuffer.toString(), new String[]{normalBuffer.toString()}, position);
            normalBuffer.delete(0, normalBuffer.length());
        }
    }

    /**
     * 获取第一个片段原文的首字符
     */
    public static String getFirstInitial(PinyinEntry entry) {
        // Returns the first character of the first segment's first unit text, e.g. "w" for
        // "world中国" and "中" for "中国". It returns null when there is no entry, segment, unit or
        // text.
        String result = null;
        if (entry == null) {
            return result;
        }

        List<PinyinSegment> segments = entry.getSegments();
        if (segments == null || segments.size() <= 0) {
            return result;
        }

        List<PinyinUnit> units = segments.get(0).getUnits();
        if (units == null || units.size() <= 0) {
            return result;
        }

        String text = units.get(0).getText();
        if (text != null && text.length() > 0) {
            return String.valueOf(text.charAt(0));
        } else {
            return result;
        }


    }

    /**
     * Same walk as getFirstInitial, but over the pinyin, giving the first letter of the first
     * reading, e.g. "z" for "中国".
     */
    public static String getFirstPinyin(PinyinEntry entry) {
        String result = null;
        if (entry == null) {
            return result;
        }

        List<PinyinSegment> segments = entry.getSegments();
        if (segments == null || segments.size() <= 0) {
            return result;
        }

        List<PinyinUnit> units = segments.get(0).getUnits();
        if (units == null || units.size() <= 0) {
            return result;
        }

        String pinyin = units.get(0).getPinyin();
        if (pinyin != null && pinyin.length() > 0) {
            return String.valueOf(pinyin.charAt(0));
        } else {
            return result;
        }
    }

    /**
     * 转换为拼音字符串：汉字片段输出拼音和原文，其他片段输出原文，各项以空格分隔
     */
    public static String toPinyinString(PinyinEntry entry) {
        // Each segment needs at least one unit, since only the first is read. Example: "world中国"
        // gives "world zhong 中 guo 国 " with a trailing space. It returns null when there is no
        // entry or no segment.
        StringBuffer pinyinBuffer = new StringBuffer();
        pinyinBuffer.delete(0, pinyinBuffer.length());
        if (entry == null) {
            return null;
        }

        List<PinyinSegment> segments = entry.getSegments();
        if (segments == null || segments.size() <= 0) {
            return null;
        }

        for (PinyinSegment segment : segments) {
            if (segment.isChinese()) {
                pinyinBuffer.append(segment.getUnits().get(0).getPinyin());
                pinyinBuffer.append(" ");
                pinyinBuffer.append(segment.getUnits().get(0).getText());
                pinyinBuffer.append(" ");
            } else {
                pinyinBuffer.append(segment.getUnits().get(0).getText());
                pinyinBuffer.append(" ");
            }
        }
        return pinyinBuffer.toString();
    }
}
