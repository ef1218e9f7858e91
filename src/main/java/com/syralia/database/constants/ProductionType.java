/*
 * Item kinds 1 to 3: chat bubble, avatar look and gift.
 */
package com.syralia.database.constants;

public class ProductionType {
    public static final int BUBBLE = 1; //气泡
    public static final int AVATAR = 2; //形象
    public static final int GIFT = 3; //礼物

}
