/*
 * Builds strings delimited by DEFAULT_SPLIT: formatSearchName joins several values and formatDesc
 * prefixes a single one.
 */
package com.syralia.database.constants;

import android.text.TextUtils;

public class DBConstants {
    /**
     * 数据分隔符
     */
    public static final String DEFAULT_SPLIT = "￥";
    public static final String DEFAULT_KEY = "@@&&@@&&@@&&@@&&@@";

    /**
     * Places the separator only between elements, so ("a", "b") gives "a￥b"; a null or empty array
     * gives an empty string, and a null element is appended as the text null.
     */
    public static String formatSearchName(String... datas) {
        if (datas == null || datas.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(datas[0]);
        for (int i = 1; i < datas.length; i++) {
            sb.append(DEFAULT_SPLIT).append(datas[i]);
        }
        return sb.toString();
    }

    /**
     * Prefixes rather than joins, so appending the result to formatSearchName's output adds one
     * more separated field; null or empty input adds nothing.
     */
    public static String formatDesc(String data) {
        if (TextUtils.isEmpty(data))
            return "";
        else
            return DEFAULT_SPLIT + data;
    }
}
