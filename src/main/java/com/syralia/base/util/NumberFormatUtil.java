package com.syralia.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtil {

    private static DecimalFormat decimalFormat = new DecimalFormat();

    static {
        // One decimal place, rounded down, with no grouping separators; e.g. 12560 gives "12.5k".
        decimalFormat.setMaximumFractionDigits(1);   //设置保留位数
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);   //设置向下取
    }

    /**
     * @param count 输入 75, 返回 75;
     *              输入 1230, 返回 1230
     *              输入 12500, 返回 12.5k
     *              输入 12046, 返回 12k+（12046 向下取为 12k，12046 除以 100 有余数，则返回 +号）
     *              输入 12010, 返回 12k+（12010 向下取为 12k，12010 除以 100 有余数，则返回 +号）
     */
    public static String formatCount(int count) {

        if (count < 10000) {
            return String.valueOf(count);
        }

        // The "+" marks digits lost below the hundreds place; e.g. 12046 shows "12k+".
        boolean hasMore = count % 100 != 0;
        String str;
        if (count % 1000 == 0) {
            str = count / 1000 + "k";
        } else {
            str = decimalFormat.format(BigDecimal.valueOf(count, 3)) + "k";
            if (hasMore)
                str = str + "+";
        }
        return str;
    }

    /**
     *
     * @param count 输入 75, 返回 75;
     *              输入 1230, 返回 1230
     *              输入 12500, 返回 12.5k
     *              输入 12046, 返回 12k
     *              输入 12010, 返回 12k
     */
    public static String formatCountShort(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }

        String str;
        if (count % 1000 == 0) {
            str = count / 1000 + "k";
        } else {
            str = decimalFormat.format(BigDecimal.valueOf(count, 3)) + "k";
        }
        return str;
    }

    /**
     * 格式化数字 使用千三的格式，比如 100，000
     */
    public static String formatThousands(int number) {
        return new DecimalFormat("###,###").format(number);
    }

}
