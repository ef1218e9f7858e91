/*
 * Extends the WorkInfo callback with a notice when a boolean flag changes.
 */
package com.syralia.lib_agency.work.callback;

public interface FlagCallback extends WorkInfoCallback {
    void onEnabledChanged(boolean flag);
}
