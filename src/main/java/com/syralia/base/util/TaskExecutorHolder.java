/*
 * Creates one shared TaskExecutor with five core and five maximum threads on first use, using
 * double-checked locking on the class.
 */
package com.syralia.base.util;

public class TaskExecutorHolder {

    static TaskExecutor instance;

    public static TaskExecutor getExecutor() {
        if (instance == null) {
            synchronized (TaskExecutorHolder.class) {
                if (instance == null) {
                    instance = new TaskExecutor(5, 5);
                }
            }
        }
        return instance;
    }


}
