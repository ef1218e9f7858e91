package com.syralia.lib.message.bean;

/**
 * Forwarded message content and whether its receiver can be reached.
 */
public class ForwardData {

    private String data;
    private boolean reachable;

    public ForwardData() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

}
