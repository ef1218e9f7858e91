/*
 * Holds a contact's menu list and two deprecated fields, a do-not-disturb flag and a vibration
 * setting; its only constructor sets those two and leaves menus null.
 */
package com.syralia.database.beanextra;

import java.util.List;

public class ContactExt {

    public List<Menu> menus;
    @Deprecated
    public boolean dnd;
    @Deprecated
    public Notification notification;

    public static class Notification {
        @Deprecated
        public boolean vibrator;

        public Notification(boolean vibrator) {
            this.vibrator = vibrator;
        }
    }

    public ContactExt(boolean dnd, Notification notification) {
        this.dnd = dnd;
        this.notification = notification;
    }

}
