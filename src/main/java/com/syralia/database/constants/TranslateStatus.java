/*
 * Translation states for a message: none, success, in progress or failed. COLLAPSE, at 13, stands
 * apart from the 0 to 3 sequence.
 */
package com.syralia.database.constants;

public class TranslateStatus {

    /**
     * 无状态
     */
    public static final int NONE = 0;

    /**
     * 成功
     */
    public static final int SUCCESS = 1;

    /**
     * ING
     */
    public static final int ING = 2;
    /**
     * FAIL
     */
    public static final int FAIL = 3;


    /**
     * 翻译结果收起
     */
    public static final int COLLAPSE = 13;


}
