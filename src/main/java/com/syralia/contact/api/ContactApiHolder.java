/*
 * Holds one Retrofit-created instance each of ContactApi, ContactCoroutineApi and GroupApi, built
 * from ApiClient when the class is initialized and shared by all callers through static getters.
 * The private constructor leaves INSTANCE as the only object.
 */
package com.syralia.contact.api;

import com.syralia.network.api.ApiClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ContactApiHolder {

    public static final ContactApiHolder INSTANCE = new ContactApiHolder();

    private ContactApiHolder() {

    }

    private static final ContactApi contactApi = ApiClient.INSTANCE.create(ContactApi.class);

    public static final ContactCoroutineApi contactCoroutineApi = ApiClient.INSTANCE.create(ContactCoroutineApi.class);

    /**
     * Exposed through getUtilApi, although its type is GroupApi.
     */
    private static final GroupApi utilApi = ApiClient.INSTANCE.create(GroupApi.class);

    /**
     * 获取联系人相关接口
     */
    @JvmStatic
    @NotNull
    public static final ContactApi getContactApi() {
        return contactApi;
    }

    /**
     * 获取工具库相关接口
     */
    @JvmStatic
    @NotNull
    public static final GroupApi getUtilApi() {
        return utilApi;
    }


    /**
     * 获取联系人协程相关接口
     */
    @JvmStatic
    @NotNull
    public static final ContactCoroutineApi getContactCoroutineApi() {
        return contactCoroutineApi;
    }

}
