/*
 * Holds one LoginApi built by ApiClient when the class loads and returns that same instance to
 * every caller.
 */
package com.syralia.login.api;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class LoginApiProvider {

    private LoginApiProvider() {
    }

    private final static LoginApi api = ApiClient.INSTANCE.create(LoginApi.class);

    @NotNull
    @JvmStatic
    public static LoginApi getApi() {
        return api;
    }
}
