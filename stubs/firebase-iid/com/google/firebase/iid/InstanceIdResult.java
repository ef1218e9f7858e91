/*
 * Stand-in for Firebase instance id (com.google.firebase.iid.InstanceIdResult), not served here.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
