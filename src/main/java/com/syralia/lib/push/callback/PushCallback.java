package com.syralia.lib.push.callback;

/**
 * Callback that receives a result as two strings, a category and a model.
 */
public interface PushCallback {

    void onResult(String category, String resModel);
}
