/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here. Push is supported on vivo
 * devices only; registration there answers a token made on this device (kept in its
 * SharedPreferences). No push message arrives by itself.
 */
package com.vivo.push.ups;

public interface UPSTurnCallback {
    void onResult(CodeResult result);
}
