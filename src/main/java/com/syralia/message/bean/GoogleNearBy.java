/*
 * Gson model of a nearby-places response: the array of results, a paging token read from
 * next_page_token, and the status.
 */
package com.syralia.message.bean;

import com.google.gson.annotations.SerializedName;

public class GoogleNearBy {


    public GoogleLocation[] results;

    @SerializedName("next_page_token")
    public String nextPageToken;

    public String status;
}
