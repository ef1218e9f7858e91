package com.syralia.base.bean;

/**
 * Carries two untyped values, so receivers must know what each slot holds and cast it.
 */
public class EventParam {

    private Object param1;
    private Object param2;

    public Object getParam1() {
        return param1;
    }

    public Object getParam2() {
        return param2;
    }

    public void setParam1(Object param1) {
        this.param1 = param1;
    }

    public void setParam2(Object param2) {
        this.param2 = param2;
    }
}
