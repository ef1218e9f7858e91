/*
 * Codes 0 to 2 for emoji kinds: collected items, big emoji and GIFs.
 */
package com.syralia.database.constants;

public class EmojiType {
    public static final int COLLECTION = 0;
    public static final int BIG_EMOJI = 1;

    public static final int GIFS = 2;


}
