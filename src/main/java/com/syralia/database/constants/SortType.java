package com.syralia.database.constants;

/**
 * Values are compared as raw ints.
 */
public class SortType {
    public static final int DEFAULT_MESSAGE = 0; //默认 消息排序
    public static final int DEFAULT_CONTACT = 1; //默认 联系人排序


}
