/*
 * Decides whether a query matches an entry and records the matched source text in the entry's
 * matched buffer. matchQuery first tries a case-insensitive substring search. It then uses
 * segments from PinyinConverter.segmentSentence to try a pinyin match starting at each segment in
 * turn. matchUnits is a backtracking search that consumes the query from the input buffer and
 * appends matched source characters to the output buffer, undoing both when a branch fails. A
 * Chinese character matches by its initial letter or its full reading, and a match may stop
 * partway through the last reading.
 */
package com.syralia.comp.pysearch.util;

import com.syralia.comp.pysearch.model.PinyinEntry;
import com.syralia.comp.pysearch.model.PinyinSegment;
import com.syralia.comp.pysearch.model.PinyinUnit;

import java.util.List;

/**
 * 拼音索引查找类
 *
 */
public class PinyinMatcher {

    /**
     * 多个拼音之间具体搜索算法，支持 前缀和包含匹配
     * 1. 终止条件： 输入符无效； 索引号超过片段数目； 索引号超过片段的拼音数
     * 2. 回溯：匹配失败时恢复 input 和 output
     */
    private static boolean matchUnits(List<PinyinSegment> segments, int index, int inner, String source, StringBuffer input, StringBuffer output) {
        if (segments == null || source == null || input == null || output == null) {
            return false;
        }

        // 匹配结束条件
        String buffer = input.toString();
        // A fully consumed query means success, whatever segments remain.
        if (buffer.length() <= 0) {
            return true;
        }

        // Running past the last segment or the last reading fails this branch, so the caller can
        // backtrack.
        if (index >= segments.size()) {
            return false;
        }
        PinyinSegment segment = segments.get(index);

        if (inner >= segment.getUnits().size()) {
            return false;
        }
        PinyinUnit unit = segment.getUnits().get(inner);

        // 中文字符单独处理，一个汉字可能有多个读音
        if (segment.isChinese()) {
            // 用拼音首字母匹配该汉字
            if (buffer.startsWith(String.valueOf(unit.getPinyin().charAt(0)))) {
                // Initial-letter match: one query letter consumes this character; if the rest
                // fails, the letter and the output character are restored before the full reading
                // is tried.
                input.delete(0, 1);
                output.append(source.charAt(segment.getPosition()));
                if (true == matchUnits(segments, index + 1, 0, source, input, output)) {
                    return true;
                } else {
                    input.insert(0, unit.getPinyin().charAt(0));
                    output.deleteCharAt(output.length() - 1);
                }
            }

            // 剩余输入是该拼音的前缀
            if (unit.getPinyin().startsWith(buffer)) {
                // The remaining query is the start of this reading, e.g. "zh" against "zhong", so
                // the character is matched and the search ends.
                output.append(source.charAt(segment.getPosition()));
                input.delete(0, input.length());
                return true;
            }

            if (buffer.startsWith(unit.getPinyin())) {
                // The full reading is consumed; the next reading of this character is tried only
                // when the query does not start with the current one.
                input.delete(0, unit.getPinyin().length());
                output.append(source.charAt(segment.getPosition()));

                if (matchUnits(segments, index + 1, 0, source, input, output)) {
                    return true;
                } else {
                    input.insert(0, unit.getPinyin());
                    output.deleteCharAt(output.length() - 1);
                }
            } else { // 尝试该汉字的下一个读音
                if (true == matchUnits(segments, index, inner + 1, source, input, output)) {
                    return true;
                }
            }
        } else {
            // 其他字符，则把原文当成拼音进行匹配

            // case 1 输入是原文的前缀
            if (unit.getPinyin().startsWith(buffer)) {
                // A non-Chinese piece's reading is its lowercased text, so output takes as many
                // source characters as the query has, starting at the run's start.
                output.append(source.substring(segment.getPosition(), segment.getPosition() + buffer.length()));
                input.delete(0, buffer.length());
                return true;
            }
            // case 2 部分匹配
            // case 2.1 输入以原文开头，继续匹配后续片段
            if (buffer.startsWith(unit.getPinyin())) {
                // The whole run is consumed, so matching continues with the next segment; input
                // and output are restored on failure.
                input.delete(0, unit.getPinyin().length());
                output.append(source.substring(segment.getPosition(), segment.getPosition() + unit.getPinyin().length()));
                if (matchUnits(segments, index + 1, 0, source, input, output)) {
                    return true;
                } else {
                    input.insert(0, unit.getPinyin());
                    output.delete(output.length() - unit.getPinyin().length(), output.length());
                }
            } else if (output.length() > 0) { // 已有匹配内容时，不再从原文中间开始匹配
                // Once something is matched, a run must be entered at its start, which keeps the
                // match contiguous.
                if (true == matchUnits(segments, index, inner + 1, source, input, output)) {
                    return true;
                }
            } else {
                // case 2.2 尚无匹配内容时，允许从原文中间开始匹配
                if (unit.getPinyin().contains(buffer)) {
                    // The first segment of a match may start mid-run, e.g. "rl" inside "world"
                    // matches "rl".
                    int position = unit.getPinyin().indexOf(buffer);
                    output.append(source.substring(segment.getPosition() + position, position + segment.getPosition() + buffer.length()));
                    input.delete(0, input.length());
                    return true;
                } else {
                    int unitSize = unit.getPinyin().length();
                    // Tries each suffix of the run as the start of a longer match, e.g. "ldz"
                    // against "world中国" takes "ld", then 中 by its initial, giving "ld中".
                    for (int i = 0; i < unitSize; i++) {
                        String temp = unit.getPinyin().substring(i);
                        if (buffer.startsWith(temp)) {
                            input.delete(0, temp.length());
                            output.append(source.substring(segment.getPosition() + i, segment.getPosition() + i + temp.length()));

                            if (matchUnits(segments, index + 1, 0, source, input, output)) {
                                return true;
                            } else {
                                input.insert(0, unit.getPinyin().substring(i));
                                output.delete(output.length() - temp.length(), output.length());
                            }
                        }
                    }

                    if (matchUnits(segments, index, inner + 1, source, input, output)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 查找匹配，匹配到的原文内容写入 entry 的 matched
     */
    public static boolean matchQuery(PinyinEntry entry, String key) {
        if (entry == null || key == null || entry.getSource() == null || entry.getMatched() == null) {
            return false;
        }

        entry.getMatched().delete(0, entry.getMatched().length());

        String input = key.toLowerCase();
        //首先尝试使用包含查找
        int position = entry.getSource().toLowerCase().indexOf(input);
        // The search is case-insensitive, but the match is copied from the original source.
        if (position > -1) {
            entry.getMatched().append(entry.getSource().substring(position, position + input.length()));
            return true;
        }

        // 尝试拼音查找
        int segmentSize = entry.getSegments().size();
        StringBuffer buffer = new StringBuffer();

        //从每一个片段位置开始尝试匹配
        for (int i = 0; i < segmentSize; i++) {
            // Each start segment begins with the full query and a cleared matched buffer. Example:
            // "zg" against "world中国is北京" fails at "world", then from 中 takes "z" and from 国 takes
            // "g", so matched becomes "中国".
            entry.getMatched().delete(0, entry.getMatched().length());
            buffer.delete(0, buffer.length());
            buffer.append(input);
            if (true == matchUnits(entry.getSegments(), i, 0, entry.getSource(), buffer, entry.getMatched())) {
                return true;
            }
        }
        return false;
    }
}
