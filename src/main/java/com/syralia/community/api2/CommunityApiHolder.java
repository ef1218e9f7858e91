/*
 * Builds the CommunityApi implementation once through ApiClient when the class initializes, and
 * getApi hands that same instance to every caller.
 */
package com.syralia.community.api2;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class CommunityApiHolder {

    public static final CommunityApiHolder instance = new CommunityApiHolder();

    private static final CommunityApi api = ApiClient.INSTANCE.create(CommunityApi.class);

    private CommunityApiHolder() {

    }

    @JvmStatic
    @NotNull
    public static final CommunityApi getApi() {
        return api;
    }

}
