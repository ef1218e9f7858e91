/*
 * Holds a geocoding reply: a status string plus an array of matched results.
 */
package com.syralia.base.bean.google;

public class Address {

    public String status;
    public AddressComp[] results;

}
