/*
 * Holds one message's display fields as public values, with no behaviour of its own.
 */
package com.syralia.message.bean;

public class MessageAdapterBindData {
    public long id;
    public boolean isRoom;
    public String fromUserId;
    public String content;
    public String extra;
    public String name;
    public long sendTime;
    public int state;
}
