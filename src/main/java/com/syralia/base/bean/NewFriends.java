package com.syralia.base.bean;

/**
 * One page of new friends: has_more says whether more exist, and next_start gives where the next
 * page begins.
 */
public class NewFriends {
    public boolean has_more;
    public long next_start;

    public Personal[] friends;
}
