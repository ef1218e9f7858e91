package com.syralia.base.bean;

/**
 * Pairs an id with an array of member ids; the array is stored as given, not copied.
 */
public class MembersParam {
    String id;
    String[] members;


    public MembersParam(String id, String[] members) {
        this.id = id;
        this.members = members;
    }
}
