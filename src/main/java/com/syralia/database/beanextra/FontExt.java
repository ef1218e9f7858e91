/*
 * Maps a stored font choice to a text size: 1 gives 14, 2 gives 20, and 0 or any other value, such
 * as 7, gives 16.
 */
package com.syralia.database.beanextra;

public class FontExt {
    public static final int LESS = 14; // 小号
    public static final int DEFAULT = 16; // 正常
    public static final int MORE = 20; // 超大号

    public static int getFontSize(int font) {
        switch (font) {
            case 1:
                return LESS;
            case 0:
            default:
                return DEFAULT;
            case 2:
                return MORE;
        }

    }
}
