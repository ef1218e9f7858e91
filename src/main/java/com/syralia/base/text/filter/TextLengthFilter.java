/*
 * Limits edited text to maxLength units, where each emoji matched by PATTERN counts as one unit
 * and every other char counts as one. filter splits both the incoming text and the current content
 * into units with splitGraphemes and discounts the units of the replaced span. truncate then
 * accepts, cuts or rejects the input, and notifies the optional listener of any cut or rejection.
 */
package com.syralia.base.text.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc   : 按字符数限制长度的过滤器(emoji按一个字符计算)
 * </pre>
 */
public class TextLengthFilter implements InputFilter {

    private int maxLength;
    private OnTruncateListener listener;

    /**
     * 截取时的字符串监听
     */
    public interface OnTruncateListener {
        //当字符串需要截取时会调用
        void onTruncated();
    }

    public TextLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }


    public TextLengthFilter setOnTruncateListener(OnTruncateListener listener) {
        this.listener = listener;
        return this;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        List<String> graphemes1 = splitGraphemes(source.toString());
        List<String> graphemes2 = splitGraphemes(dest.toString());
        int graphemesSize1 = graphemes1.size();
        int graphemesSize2 = graphemes2.size();
        // When the edit replaces a range, the graphemes of the replaced span are not counted.
        int dsize = graphemesSize2 - splitGraphemes(dest.subSequence(dstart, dend).toString()).size();

        // dsize and the full count become truncate's dstart and dend, so their difference is the
        // number of units being replaced. The whole source is measured, not only the span from
        // start to end.
        return truncate(graphemes1, 0, graphemesSize1, graphemes2, dsize, graphemes2.size());
    }

    private List<String> splitGraphemes(String string) {
        if (string.length() == 0) {
            return new ArrayList<>();
        } else {
            List<String> result = new ArrayList<>();
            List<String> emojis = findAll(string, PATTERN);
            int start = 0;
            int emojiIndex = 0;
            int searchStart = 0;
            while (start < string.length()) {
                if (emojis.size() > 0) {
                    // Searching from just past the previous emoji stops a repeated emoji from
                    // matching its earlier occurrence. For "a😀b": the emoji is at 1, so "a" is
                    // added alone; the emoji's two chars are then added as one unit; "b" follows,
                    // giving 3 units.
                    int index = string.indexOf(emojis.get(emojiIndex),searchStart);
                    if (start == index) {
                        searchStart = index + emojis.get(emojiIndex).length();
                        result.add(string.substring(start, start + emojis.get(emojiIndex).length()));
                        start += emojis.get(emojiIndex).length();
                        emojiIndex++;
                        // After the last match, the index stays on it, and its search from past it
                        // returns -1, so the rest is split char by char.
                        if (emojiIndex == emojis.size()) {
                            emojiIndex--;
                        }
                    } else result.add(string.substring(start, start++ + 1));
                } else result.add(string.substring(start, start++ + 1));
            }
            return result;
        }
    }

    private CharSequence truncate(List<String> source, int start, int end, List<String> dest, int dstart, int dend) {
        // keep is the room left beside the units that stay. With maxLength 10, 8 units in the
        // field and none replaced, keep is 2.
        int keep = maxLength - (dest.size() - (dend - dstart));
        if (keep <= 0) {
            if (listener != null)
                listener.onTruncated();
            // An empty result rejects the input outright.
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            // The first keep units of the source are joined and inserted, so with keep 2 a 3-unit
            // paste inserts only its first 2 units.
            keep += start;
            String template = "";
            for (; start < keep; start++) {
                template = template + source.get(start);
            }
            if (listener != null)
                listener.onTruncated();
            return template;
        }
    }

    private List<String> findAll(String string, String pattern) {
        List<String> templates = new ArrayList<>();
        Pattern reg = Pattern.compile(pattern);
        Matcher matcher = reg.matcher(string);
        while (matcher.find()) {
            templates.add(matcher.group());
        }
        return templates;
    }

    /**
     * splitGraphemes counts each match of this pattern, including any optional suffix it allows,
     * as one unit.
     */
    public static final String PATTERN =
            "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D" +
                    "\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|" +
                    "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E" +
                    "\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05" +
                    "-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]" +
                    "\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C" +
                    "\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]" +
                    "\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-" +
                    "\u23F3\u23F8-\u23FA]\uFE0F?)";

}
