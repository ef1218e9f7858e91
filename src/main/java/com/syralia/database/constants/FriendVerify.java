/*
 * Whether joining is open to anyone (1) or needs verification (2).
 */
package com.syralia.database.constants;

public class FriendVerify {
    public static final int ANYONE = 1; //任何人都可加入
    public static final int NEEDVERIFY = 2; //需验证
}
