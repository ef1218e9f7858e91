package com.syralia.lib.ringtone.bean;

/**
 * A ringtone choice: the name shown and the name of its raw resource.
 */
public class Ringtone {
    private final String name;
    private final String resName;

    public Ringtone(String name, String resName) {
        this.name = name;
        this.resName = resName;
    }

    public String getName() {
        return name;
    }

    public String getResName() {
        return resName;
    }
}
