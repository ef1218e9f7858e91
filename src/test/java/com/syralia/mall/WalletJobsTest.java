package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.comp.pay.bean.response.GiftListResponse;
import com.syralia.comp.pay.presenter.PurchaseCallback;
import com.syralia.comp.pay.presenter.PurchasePresenter;
import com.syralia.comp.pay.work.SyncMyCoinWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.mall.bean.Bill;
import com.syralia.mall.bean.Task;
import com.syralia.mall.bean.response.AccountDetailResponse;
import com.syralia.mall.bean.response.GetTaskResponse;
import com.syralia.gift.request.GiftsViewModel;
import com.syralia.comp.pay.bean.Gift;
import com.syralia.mall.model.GiftModel;
import com.syralia.mall.model.PackageModel;
import com.syralia.mall.mvp.ui.adapter.SignInAdapter;
import com.syralia.mall.network.MallApiHolder;
import com.syralia.mall.wallet.viewmodel.MallViewModel;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.util.List;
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
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The coin wallet against the local server (P-01 balance and daily check-in, P-02 statement,
 * P-03 buying a frame or bubble, P-04 my package, P-05 gift wall and history): a new account has no coins, the check-in pays once a day, and
 * the shop refuses a purchase the balance cannot cover.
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
    public void aNewAccountHasNoCoinsAndTheDailyCheckInPaysOnce() throws Exception {
        assertEquals(0, balance());

        SignInAdapter signIn = new SignInAdapter();
        signIn.setNewData(tasks().getSignInTaskList());
        Task today = signIn.findInProgressTask();
        assertNotNull(today);
        androidx.work.Data byId = new androidx.work.Data.Builder().putLong("", today.getId()).build();
        assertEquals(ListenableWorker.Result.success(), complete(byId));
        assertEquals(today.getReward(), balance());
        assertTrue(tasks().isSignedIn());

        // a second check-in the same day earns nothing: no day is open, and a replayed one pays nothing
        signIn.setNewData(tasks().getSignInTaskList());
        assertNull(signIn.findInProgressTask());
        complete(byId);
        assertEquals(today.getReward(), balance());

        // the statement lists the check-in as income
        QueryResult<AccountDetailResponse> bills = MallApiHolder.getService().getCoinBill("0").blockingFirst();
        Bill bill = bills.getData().getList().get(0);
        assertEquals(today.getReward(), bill.getAmount());
    }

    private Goods goods(int type, long productId) {
        QueryResult<GiftListResponse> list = new GiftModel().loadGifts(type, null).blockingFirst();
        for (Goods g : list.getData().getList()) {
            if (g.getProductId() == productId) return g;
        }
        throw new AssertionError("no goods " + productId);
    }

    @Test
    public void buyingWithTooFewCoinsFailsAndATaskRewardPaysForABubble() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchasePresenter purchase = new PurchasePresenter(activity);
        int[] results = new int[2];
        purchase.setView(new PurchaseCallback() {
            @Override
            public void onSuccess() {
                results[0]++;
            }

            @Override
            public void onFailure() {
                results[1]++;
            }
        });

        // a 30-coin frame with no coins: the lack-of-balance dialog, nothing worn
        purchase.purchase(0, goods(2, 1001L), 1);
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(0, results[0]);
        assertEquals(0, DatabaseManager.getUserDao().findUser(userId).getAvatarFrame());

        // setting a call show completes a task worth 20 coins, enough for the 20-coin bubble
        complete(new androidx.work.Data.Builder().putString("taskCode", "SETUP_AUDIO_OR_VIDEO_CALL_SHOW").build());
        assertEquals(20, balance());
        purchase.purchase(0, goods(1, 2001L), 1);
        for (int i = 0; i < 300 && results[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results[0]);
        assertEquals(2001L, DatabaseManager.getUserDao().findUser(userId).getBubbleFrame());
        assertEquals(0, balance());

        // my package holds the bubble, worn; taking it off leaves it in the package
        PackageModel bag = new PackageModel();
        PackageItem bubble = bag.loadPackages(1, null).blockingFirst().getData().getList().get(0);
        assertEquals(2001L, bubble.getProductId());
        assertTrue(bubble.isInUse());
        assertEquals(0, bag.exchangePackage(bubble.getId(), 1).blockingFirst().getCode());
        assertFalse(bag.loadPackages(1, null).blockingFirst().getData().getList().get(0).isInUse());
    }

    @Test
    public void theGiftWallSumsEachGiftAndTheHistoryListsEverySending() throws Exception {
        // another user earns 20 coins by a task and sends this user 2 roses, twice
        String mobile = "1361000" + String.format(Locale.US, "%04d", mobiles);
        post("/v1/vcode/create/" + mobile, "PUT");
        String token = post("/v1/login", "POST", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data").get("token").getAsString();
        as(token, "/v1/task/complete", "{\"taskCode\":\"SETUP_AUDIO_OR_VIDEO_CALL_SHOW\"}");
        for (int i = 0; i < 2; i++) {
            as(token, "/v1/shop/buyAndGive", "{\"productId\":3001,\"productType\":3,\"quantity\":2,\"receiveUserId\":\"" + userId + "\"}");
        }

        GiftsViewModel gifts = new GiftsViewModel();
        gifts.loadWallGifts(userId);
        List<Gift> wall = await(gifts.getWallGifts());
        assertEquals(1, wall.size());
        assertEquals(4, wall.get(0).getQuantity());
        gifts.loadHistory(userId);
        assertEquals(2, await(gifts.getHistoryGifts()).size());
    }

    private static void as(String token, String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.apiUrl() + path).header("X-TOKEN", token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(0, JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt());
        }
    }
}
