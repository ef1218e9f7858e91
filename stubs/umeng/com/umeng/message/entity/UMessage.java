/*
 * Stand-in for Umeng push (com.umeng.message.entity.UMessage), not served here: the message body
 * that a notification click carries (parsed with Gson by the caller).
 */
package com.umeng.message.entity;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
}
