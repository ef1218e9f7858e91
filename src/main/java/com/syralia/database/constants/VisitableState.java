/*
 * Visibility levels 1 to 3: public, friends only, or secret friends only.
 */
package com.syralia.database.constants;

public class VisitableState {
    public static final int PUBLIC = 1; //公开
    public static final int FRIEND = 2; //仅好友
    public static final int SECRET = 3; //仅私密好友


}
