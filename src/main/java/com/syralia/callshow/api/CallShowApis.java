/*
 * Holds one CallShowApi proxy, built by ApiClient when the class loads; getService returns that
 * same proxy to every caller, such as CallShowModel.
 */
package com.syralia.callshow.api;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

import com.syralia.network.api.ApiClient;

public final class CallShowApis {

    public static final CallShowApis INSTANCE = new CallShowApis();

    private final static CallShowApi service = ApiClient.INSTANCE.create(CallShowApi.class);

    private CallShowApis() {}

    @JvmStatic
    @NotNull
    public static final CallShowApi getService() {
        return service;
    }
}
