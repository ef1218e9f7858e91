/*
 * Two-step callback: onStart when an operation begins, onComplete when it ends.
 */
package com.syralia.base.listener;

public interface StartCompleteListener {

    void onStart();

    void onComplete();
}
