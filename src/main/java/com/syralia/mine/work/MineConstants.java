/*
 * Two int constants: MAX_FILE_SIZE evaluates to 5242880 and MAX_COUNT to 5.
 */
package com.syralia.mine.work;

public final class MineConstants {

    public static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    public static final int MAX_COUNT = 5;
}
