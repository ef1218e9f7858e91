package com.syralia.web.bean;

/**
 * A contact picked for a web page: type 1 is a user, type 2 a group; id is the user or room id.
 */
public class ContactSelection {
    private int type;
    private long id;

    public ContactSelection(int type, long id) {
        this.type = type;
        this.id = id;
    }
}
