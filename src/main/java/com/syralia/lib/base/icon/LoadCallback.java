package com.syralia.lib.base.icon;

/**
 * Told when a list load that was asked for ends.
 */
public interface LoadCallback {
    void onSuccess();

    void onFailure();

    void onFinish();
}
