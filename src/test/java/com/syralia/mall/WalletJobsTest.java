package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.pay.work.SyncMyCoinWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.mall.bean.Task;
import com.syralia.mall.bean.response.GetTaskResponse;
import com.syralia.mall.mvp.ui.adapter.SignInAdapter;
import com.syralia.mall.wallet.viewmodel.MallViewModel;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The coin wallet's rules that no screen reaches (the screens are in MyWalletTest, CoinShopTest,
 * MyPackageTest and GiftsListTest): the server pays a day's check-in once, even when it is sent again.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class WalletJobsTest {

    private static LocalServer server;
    private static int mobiles = 0;

    private final Context context = ApplicationProvider.getApplicationContext();
    private String userId;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Before
    public void signIn() throws IOException {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        com.syralia.network.api.ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false,
                new RequestHeadInterceptor());

        String mobile = "1360000" + String.format(Locale.US, "%04d", ++mobiles);
        post("/v1/vcode/create/" + mobile, "PUT");
        JsonObject login = post("/v1/login", "POST", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data");
        userId = login.get("user_id").getAsString();

        AppPreferences.getInstance().setNowUserId(userId);
        DatabaseManager.getInstance().initDatabase(context, userId + "_syralia.db");
        Account account = new Account();
        account.setUserId(userId);
        account.setToken(login.get("token").getAsString());
        account.setDeviceId("device-" + userId);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        User user = new User();
        user.setUserId(userId);
        DatabaseManager.getUserDao().insertUser(user);
    }

    private static JsonObject post(String path, String method, String... json) throws IOException {
        Request request = new Request.Builder().url(server.apiUrl() + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json.length > 0 ? json[0] : "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Runs a worker as WorkManager would, letting its main-thread callbacks run. */
    private ListenableWorker.Result run(ListenableWorker worker) throws Exception {
        ListenableFuture<ListenableWorker.Result> future = worker.startWork();
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get();
    }

    private <T> T await(LiveData<T> liveData) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    /** The wallet's balance after the coin sync the wallet screen starts. */
    private long balance() throws Exception {
        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, SyncMyCoinWorker.class).build()));
        MallViewModel wallet = new MallViewModel();
        wallet.initRepository();
        return await(wallet.getBalance());
    }

    private GetTaskResponse tasks() throws InterruptedException {
        MallViewModel wallet = new MallViewModel();
        wallet.initRepository();
        return await(wallet.getTaskResult()).data;
    }

    private ListenableWorker.Result complete(androidx.work.Data input) throws Exception {
        return run(TestListenableWorkerBuilder.from(context, CompleteMissionWorker.class).setInputData(input).build());
    }

    @Test
    public void aReplayedCheckInPaysNothing() throws Exception {
        SignInAdapter signIn = new SignInAdapter();
        signIn.setNewData(tasks().getSignInTaskList());
        Task today = signIn.findInProgressTask();
        androidx.work.Data byId = new androidx.work.Data.Builder().putLong("", today.getId()).build();
        assertEquals(ListenableWorker.Result.success(), complete(byId));
        assertEquals(today.getReward(), balance());

        // the same day's check-in sent again (the wallet screen no longer offers it) earns nothing
        complete(byId);
        assertEquals(today.getReward(), balance());
    }
}
