/*
 * Integer codes for how an account signs in: default, Facebook or password.
 */
package com.syralia.database.constants;

public class AccountType {
    public static final int DEFAULT = 0;
    public static final int FACEBOOK = 1;
    public static final int PASSWORD = 2;
}
