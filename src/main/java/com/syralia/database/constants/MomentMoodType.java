package com.syralia.database.constants;

/**
 * NO_MOOD is 0, which is also the default of an unset int.
 */
public class MomentMoodType {

    public static final int NO_MOOD = 0;//默认
    public static final int HAPPAY = 1;//开心
    public static final int SMILL = 2;//平静
    public static final int SAD = 3;//抑郁
    public static final int ANGRY = 4;//生气
    public static final int HELPLESS = 5;//无奈
    public static final int NAUGHTY = 6;//淘气
}
