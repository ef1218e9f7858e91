/*
 * Moment notice kinds 1 to 3: a new moment, a new note, or a failed publish.
 */
package com.syralia.database.constants;

public class MomentNoteType {
    public static final int NEW_MOMENT = 1;//最新动态
    public static final int NEW_MOMENT_NOTE = 2;//最新留言
    public static final int FAILE_MOMENT_PUBLISH = 3;//发布动态失败
}
