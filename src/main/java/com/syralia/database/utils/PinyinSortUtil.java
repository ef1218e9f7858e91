/*
 * Converts Chinese text to pinyin for name sorting and indexing using pinyin4j. It can produce
 * full lowercase, toneless readings, the first letter of each character, or the first letter of a
 * string, and each result is uppercased. The three methods reset and fill one static StringBuffer
 * shared by every caller.
 */
package com.syralia.database.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinSortUtil {

    private static PinyinSortUtil INSTANCE = new PinyinSortUtil();
    private static StringBuffer buffer = new StringBuffer();

    public static PinyinSortUtil getInstance() {
        return INSTANCE;
    }

    public static void main(String args[]) {
        System.out.print("sortname:" + PinyinSortUtil.getInstance().firstLetter("\u54e6"));
    }

    /**
     * 将字符串转换为拼音
     *
     * @param nickName 需要转换的汉字
     * @return 转换后的拼音
     */
    public String toPinyin(String nickName) {
        // Characters above 128 are looked up and contribute their first reading if they have one,
        // and nothing otherwise. Characters at or below 128 are copied as they are, e.g. "ab1"
        // becomes "AB1".
        buffer.setLength(0);
        // 获得汉字对应的字符数组
        char[] arr = nickName.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // 如果ascii码大于128，是中文
            if (arr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (temp != null && temp.length > 0) {
                        buffer.append(temp[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(arr[i]);
            }
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * 获取汉字串拼音首字母，英文字符不变
     *
     * @param chinese 汉字串
     * @return 汉语拼音首字母
     */
    public String toFirstLetters(String chinese) {
        buffer.setLength(0);

        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String[] pinyin;


        for (int i = 0; i < chinese.length(); i++) {
            char ch = chinese.substring(i, i + 1).charAt(0);
            // A character with a reading is replaced by the first letter of its first reading;
            // others keep their own value before the range check.
            pinyin = PinyinHelper.toHanyuPinyinStringArray(ch);
            if (pinyin != null) {
                ch = pinyin[0].charAt(0);
            }

            // Anything outside A–Z and a–z becomes '#', e.g. "a1" gives "A#".
            if (ch < 'A' || ch > 'z' || (ch > 'Z' && ch < 'a')) {
                ch = '#';
            }

            buffer.append(ch);
        }
        return buffer.toString().toUpperCase();
    }

    public String firstLetter(String st) {
        buffer.setLength(0);
        String pinyin[];

        // Only the first character is examined; an empty string throws from charAt(0).
        char ch = st.charAt(0);
        pinyin = PinyinHelper.toHanyuPinyinStringArray(ch);
        if (pinyin != null) {
            buffer.append(pinyin[0].charAt(0));
        } else {

            // Without a reading, letters are kept and any other character becomes '#' before
            // uppercasing.
            if (ch < 'A' || ch > 'z' || (ch > 'Z' && ch < 'a')) {
                ch = '#';
            }

            buffer.append(ch);
        }
        return buffer.toString().toUpperCase();
    }
}
