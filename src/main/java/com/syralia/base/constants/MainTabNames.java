/*
 * String keys that name the main screen's tabs: address book, invitation and mine.
 */
package com.syralia.base.constants;

public class MainTabNames {

    // 联系人
    public static final String ADDRESS_BOOK = "address_book";

    // 邀请
    public static final String INVITATION = "invitation";

    public static final String MINE = "mine";
}
