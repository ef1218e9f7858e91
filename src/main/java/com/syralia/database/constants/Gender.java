/*
 * Gender codes: 0 for unknown, then male 1, female 2 and intersex 3.
 */
package com.syralia.database.constants;

public class Gender {
    //未知
    public static final int UNKNOW = 0;
    //男
    public static final int MALE = 1;
    //女
    public static final int FEMALE = 2;
    //变性人
    public static final int INTERSEX = 3;

}
