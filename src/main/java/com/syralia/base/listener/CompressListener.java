package com.syralia.base.listener;

import java.io.File;

/**
 * The outcome of compressing an image.
 */
public interface CompressListener {
    void onSuccess(File file);

    void onFailure(String message);
}
