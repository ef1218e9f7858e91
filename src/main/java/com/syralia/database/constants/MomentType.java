/*
 * Moment content kinds 1 to 4: text, image, video or link.
 */
package com.syralia.database.constants;

public class MomentType {

    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int VIDEO = 3;
    public static final int LINK = 4;

}
