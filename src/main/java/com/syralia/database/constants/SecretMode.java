/*
 * Mode codes: 0 is the normal mode and 1 is the secret-friends mode.
 */
package com.syralia.database.constants;

public class SecretMode {
    public static final int DEFAULT = 0; //默认 普通模式
    public static final int SECRET_FRIENDS = 1; //私密好友模式


}
