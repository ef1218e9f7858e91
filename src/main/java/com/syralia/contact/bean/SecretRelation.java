package com.syralia.contact.bean;

/**
 * Reply to a secret-relation update: the contact's secret type as the server stored it.
 */
public class SecretRelation {

    private String userId;

    private int type;

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
