/*
 * A mutable bean for one banner entry: a numeric id, a url string, an integer action type and a
 * string of action parameters, each read and written through its own getter and setter with no
 * checks.
 */
package com.syralia.comp.base.bean;

public class Banner {

    private String actionParams;
    private int actionType;
    private long id;
    private String url;

    public String getActionParams() {
        return actionParams;
    }

    public int getActionType() {
        return actionType;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }



}
