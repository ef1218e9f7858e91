/*
 * Stand-in for AndPermission 2.0 (com.yanzhenjie.permission.Action), not served here.
 */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
