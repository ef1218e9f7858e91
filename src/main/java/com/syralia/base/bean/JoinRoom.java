package com.syralia.base.bean;

/**
 * Id and name of a room being joined.
 */
public class JoinRoom {

    public String id;
    public String name;
}
