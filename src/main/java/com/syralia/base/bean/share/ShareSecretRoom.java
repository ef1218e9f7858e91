/*
 * Gson target that pairs a Share payload with the string array read from the JSON key secret_keys.
 */
package com.syralia.base.bean.share;

import com.google.gson.annotations.SerializedName;

public class ShareSecretRoom {

    public Share share;

    @SerializedName("secret_keys")
    public String[] mSecretKeys;

}
