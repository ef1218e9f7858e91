/*
 * Carries the name, icon and member ids for a new room; being Serializable, Java serialization
 * writes all three fields, including the package-private members array.
 */
package com.syralia.base.bean.request;

import java.io.Serializable;

public class RequestCreateRoom implements Serializable {

    String[] members;
    public String name;
    public String icon;

    public RequestCreateRoom(String name, String icon, String[] members) {
        this.name = name;
        this.icon = icon;
        this.members = members;
    }
}
