package com.syralia.message.callback;

/**
 * Single callback fired when a boolean switch changes state.
 */
public interface ToggleListener {

    void onToggled(boolean notAlertage);

}
