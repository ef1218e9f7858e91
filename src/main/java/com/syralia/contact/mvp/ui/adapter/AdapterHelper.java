/*
 * Final utility class with a single static method that takes a member click listener.
 */
package com.syralia.contact.mvp.ui.adapter;

public final class AdapterHelper {

    // Does nothing.
    public static void bindListener(GroupMemberAdapter.MemberClickListener listener) {

    }
}
