/*
 * Holds a single shared instance of the moment network interface and of the topic interface, both
 * created through ApiClient, and hands them out through static getters.
 */
package com.syralia.moment.api;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * 持有朋友圈相关的网络接口实例
 */
public final class MomentApi {

    public static final MomentApi INSTANCE = new MomentApi();
    /**
     * Both proxies are created while the class initializes, so the first use of either getter also
     * creates the other one.
     */
    private static final MomentNetworkApi momentApi = ApiClient.INSTANCE.create(MomentNetworkApi.class);
    private static final MomentTopicApi topicApi = ApiClient.INSTANCE.create(MomentTopicApi.class);

    private MomentApi() {
    }

    @JvmStatic
    @NotNull
    public static final MomentNetworkApi getMomentApi() {
        return momentApi;
    }

    @JvmStatic
    @NotNull
    public static final MomentTopicApi getTopicApi() {
        return topicApi;
    }
}
