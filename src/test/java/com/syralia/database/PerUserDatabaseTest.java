package com.syralia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AccountState;
import com.syralia.database.bean.Account;
import com.syralia.database.dao.DaoMaster;
import com.syralia.database.utils.DatabasePrefs;
import com.syralia.login.R;
import com.syralia.login.components.MobileEditText;
import com.syralia.login.mvp.ui.activity.SignInActivity;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * D-01: signing in opens the user's own database file; one left by an earlier version of the app
 * (schema 38) is upgraded on the way, its messages kept and the pending data upgrades run.
 */
@RunWith(AndroidJUnit4.class)
public class PerUserDatabaseTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private LocalServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalServer.start(0);
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(server.apiUrl(), false, new RequestHeadInterceptor(), new ApiInterceptor());
        // Retrofit hands its callbacks to the main thread on Android (not on the JVM): so here too
        Handler main = new Handler(Looper.getMainLooper());
        ApiClient.INSTANCE.setRetrofit(ApiClient.INSTANCE.getRetrofit().newBuilder().callbackExecutor(main::post).build());
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private JsonObject call(String method, String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.apiUrl() + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The database an earlier app version left for this user: schema 38, a chat message and a retired notice type. */
    private void leaveOldDatabase(String userId) {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(userId + "_syralia.db"), null);
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        old.execSQL("DROP TABLE SKIN");
        old.execSQL("INSERT INTO USER_MESSAGE (SEQ, TYPE, FROM_USER_ID, TO_USER_ID, FROM_USER_TYPE, FROM_USER_RELATION,"
                + " TIMESTAMP, FROM_DEVICE_TYPE, TO_DEVICE_TYPE, STATUS, UUID, CONTENT) VALUES"
                + " (1, 1, 'bob', ?, 0, 0, 1, 0, 0, 0, 'kept', 'see you'), (2, 10060, 'bob', ?, 0, 0, 2, 0, 0, 0, 'retired', '')",
                new Object[]{userId, userId});
        old.setVersion(38);
        old.close();
    }

    @Test
    public void signInOpensTheUsersOwnDatabaseUpgradedFromAnEarlierVersion() throws Exception {
        String mobile = "+8613600000001";
        call("PUT", "/v1/vcode/create/" + mobile, "{}");
        String userId = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data").get("user_id").getAsString();
        leaveOldDatabase(userId);

        // signs in on the sign-in screen with the texted code
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, new Intent(app, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_OPEN_TYPE, SignInActivity.OPEN_TYPE_LOGIN)).setup().get();
        MobileEditText number = signIn.findViewById(R.id.login_mobile);
        number.setMobileCode("+86");
        ((EditText) number.findViewById(R.id.login_mobile_edit)).setText("13600000001");
        signIn.findViewById(R.id.login_get_code_button).performClick();
        waitUntil("code input shown", () -> signIn.findViewById(R.id.login_input_code_layout).getVisibility() == View.VISIBLE);
        ((EditText) signIn.findViewById(R.id.login_code_view).findViewById(R.id.item_edittext)).setText(server.verificationCode(mobile));
        waitUntil("signed in", () -> {
            Account account = AccountState.getAccount();
            return account != null && account.getToken() != null && userId.equals(account.getUserId());
        });

        assertEquals(userId + "_syralia.db", DatabasePrefs.getCurrentDbName(app));
        assertNotNull(DatabaseManager.getProfileDao().findByUuidAndSender("kept", "bob"));
        assertNull(DatabaseManager.getProfileDao().findByUuidAndSender("retired", "bob"));
        assertEquals(0, DatabaseManager.getInstance().getDaoSession().getUpgradeTableDao().count());
        assertEquals(0, DatabaseManager.getInstance().getDaoSession().getSkinDao().count());
    }
}
