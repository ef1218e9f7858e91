package com.syralia.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.request.TranslateRequest;
import com.syralia.base.bean.response.TranslateResponse;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.StorageDirs;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.media.core.MediaSdk;
import com.syralia.testing.LocalServerScreens;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The API client as the application wires it (BaseApplication, its delegate, RequestHeadInterceptor)
 * against the local server: the X-TOKEN / X-DEVICE headers, the {code, data} envelope, the
 * language switch, storage paths per user and the sign-out on a token-invalid reply.
 */
@Config(application = BaseApplication.class)
public class BaseApiJobsTest extends LocalServerScreens {

    /** Headers of the last request the app sent, as they left the client. */
    private static volatile Headers lastHeaders;
    private static volatile String lastHost;

    private String userId;
    private String token;

    @Before
    public void signIn() throws IOException {
        // the media core the application starts too (its cache clean-up runs on sign-out)
        MediaSdk.INSTANCE.init(app, app.getPackageName() + ".fileprovider", false);
        // the network set up as the delegate does, each request's headers kept
        com.syralia.network.api.ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false,
                new RequestHeadInterceptor(), chain -> {
                    lastHeaders = chain.request().headers();
                    lastHost = chain.request().url().host();
                    return chain.proceed(chain.request());
                });

        String[] me = newUser();
        userId = me[0];
        token = me[1];
        storeSignIn(me, userId + "_syralia.db");
        Account account = DatabaseManager.getAccountDao().getAccount();
        account.setDeviceId("device-" + userId);
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    private static TranslateRequest translate(String content) {
        TranslateRequest request = new TranslateRequest();
        request.setContent(content);
        request.setTargetLang("en");
        return request;
    }

    private ApiService api() {
        return com.syralia.network.api.ApiClient.INSTANCE.create(ApiService.class);
    }

    @Test
    public void apiCallsCarryTheAccountsTokenAndDeviceOnlyToTheApiHost() throws IOException {
        QueryResult<TranslateResponse> result = api().translateText(translate("hello")).blockingFirst();
        assertEquals(0, result.getCode());
        assertEquals("hello", result.getData().getResult());

        assertEquals(token, lastHeaders.get("X-TOKEN"));
        // version, language, platform 11, device id, channel, country code ("*" when unknown)
        String[] device = lastHeaders.get("X-DEVICE").split(",", -1);
        assertEquals(6, device.length);
        assertEquals("11", device[2]);
        assertEquals("device-" + userId, device[3]);
        assertEquals("*", device[5]);

        // another host gets no credentials
        Request other = new Request.Builder().url(server.apiUrl().replace("127.0.0.1", "localhost") + "/v1/area/telcode").build();
        com.syralia.network.api.ApiClient.INSTANCE.getOkHttpClient().newCall(other).execute().close();
        assertEquals("localhost", lastHost);
        assertNull(lastHeaders.get("X-TOKEN"));
        assertNull(lastHeaders.get("X-DEVICE"));
    }

    @Test
    public void switchingTheLanguageChangesTheAppLocaleAndTheDeviceHeader() {
        LocaleManager.applyLocale(app, new Locale("th", "TH"));
        assertEquals("th", LocaleManager.getAppLanguage());
        assertEquals(new Locale("th", "TH"), LocaleManager.getAppLocale());

        LocaleManager.saveAccountLocale(new Locale("km", "KH"));
        assertEquals(new Locale("km", "KH"), LocaleManager.getCurrentLocale());
        api().translateText(translate("hi")).blockingFirst();
        assertEquals("km-KH", lastHeaders.get("X-DEVICE").split(",")[1]);
    }

    @Test
    public void blockingClientOpensTheEnvelopeAndThrowsItsCode() throws Exception {
        PreUploadUrl slot = ApiClient.getInstance().requestPreUploadUrl("/v1/attachments/file",
                "{\"size\":3,\"content_type\":\"text/plain\",\"user_id\":\"" + userId + "\"}", PreUploadUrl.class, "put");
        assertNotNull(slot.putUrl);
        assertTrue(slot.getUrl.startsWith(server.apiUrl()));

        try {
            ApiClient.getInstance().request("/v1/friends/handshake", "{\"friend_id\":\"" + userId + "\"}", Object.class, "post");
            throw new AssertionError("adding oneself must fail");
        } catch (RequestException e) {
            assertEquals(42017, e.getCode());
            assertEquals(com.syralia.base.R.string.base_err_friend_add_self, e.getMessageRes());
        }
    }

    @Test
    public void tokenInvalidReplySignsTheAccountOutOnce() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        account.setToken("revoked");
        DatabaseManager.getAccountDao().updateAccount(account);

        Throwable first = signedOutError();
        // the account is signed out locally (its token dropped) and the reply's code is kept
        assertEquals(99998, ((RequestException) first).getCode());
        assertNull(DatabaseManager.getAccountDao().loadAccount(true).getToken());

        // with no token left, a further 99998 finds nobody to sign out and ends the call quietly
        Throwable second = signedOutError();
        assertFalse(second instanceof RequestException);
    }

    private Throwable signedOutError() {
        TestObserver<?> observer = api().translateText(translate("x"))
                .compose(ResultTransformers.<TranslateResponse>transformResultSilent())
                .subscribeOn(Schedulers.io())
                .test();
        observer.awaitTerminalEvent();
        assertEquals(1, observer.errorCount());
        return observer.errors().get(0);
    }

    @Test
    public void messageFoldersFollowTheSignedInUser() {
        StorageDirs.updatePaths();
        assertEquals("/Syralia/account/" + userId + "/msgimage/", StorageDirs.msgImageDir);
        assertTrue(StorageDirs.accountRootDir().getPath().endsWith("/Syralia/account/" + userId));

        AppPreferences.getInstance().setNowUserId("other");
        assertFalse(StorageDirs.msgImageDir.contains("other"));
        StorageDirs.updatePaths();
        assertEquals("/Syralia/account/other/msgvideo/", StorageDirs.msgVideoDir);
    }
}
