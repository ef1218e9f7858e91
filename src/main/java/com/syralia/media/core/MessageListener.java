/*
 * Receives user-facing messages either as plain text or as an Android string resource id.
 */
package com.syralia.media.core;

import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

public interface MessageListener {

    void showMessage(@NotNull String text);

    void showMessageRes(@StringRes int resId);
}
