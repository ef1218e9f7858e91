package com.syralia.contact;

import android.app.Activity;

import org.junit.Test;

/** K-01: the Contact tab lists a friend (its cursor list). */
public class ContactTabTest extends ContactScreens {

    @Test
    public void contactTabListsAFriend() throws Exception {
        friend("Ada");

        Activity main = contactTab();
        waitShown(main, "Ada");
    }
}
