package com.syralia.login.repository;

/**
 * A mutable holder for a public string array, which starts as null.
 */
public class StringArrayHolder {

    public String[] items;

}
