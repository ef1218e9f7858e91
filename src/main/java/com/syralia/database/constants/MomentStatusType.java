/*
 * Moment states 1 to 4: normal, deleted, awaiting review, or banned.
 */
package com.syralia.database.constants;

public class MomentStatusType {

    public static final int NORMAL = 1;
    public static final int DELETE = 2;
    public static final int NEED_CHECK = 3;//待审核
    public static final int BAN = 4;

}
