package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.community.mvp.ui.activity.HistoryMatchActivity;
import com.syralia.community.mvp.ui.fragment.LikeMeFragment;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cm-08: on the "who likes me" tab of the match history a liker stays locked while the wallet is
 * empty (the unlock is refused and the wallet is offered); once a task has paid coins the same
 * unlock opens the liker.
 */
@RunWith(AndroidJUnit4.class)
public class LikeMeUnlockTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private LocalServer server;
    private String[] ada;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.start(0);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(server.apiUrl(), false, new RequestHeadInterceptor(), new ApiInterceptor());
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ada = signIn("13700000011");
        String[] bob = signIn("13700000012");
        // Bob swipes right on Ada's card
        call(bob[1], "PUT", "/v1/mate/relation", "{\"mateUserId\":\"" + ada[0] + "\",\"like\":1}");

        AppPreferences.getInstance().setNowUserId(ada[0]);
        DatabaseManager.getInstance().initDatabase(app, ada[0] + "_syralia.db");
        Account account = new Account();
        account.setUserId(ada[0]);
        account.setToken(ada[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    private JsonObject call(String token, String method, String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.apiUrl() + path).header("X-TOKEN", token)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private String[] signIn(String mobile) throws IOException {
        call("", "PUT", "/v1/vcode/create/" + mobile, "{}");
        JsonObject data = call("", "POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data");
        return new String[]{data.get("user_id").getAsString(), data.get("token").getAsString()};
    }

    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View inLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : withText(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the liker's unlock icon and confirms the price. */
    private void unlock(RecyclerView list) throws InterruptedException {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.multi_fuction_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = inLatestDialog(app.getString(R.string.unlock_like_me_cost, 10));
        assertNotNull("no price asked", confirm);
        inLatestDialog(app.getString(R.string.unlock_like_me)).performClick();
    }

    @Test
    public void lockedLikerOpensOnlyOnceATaskHasPaidTheCoins() throws Exception {
        HistoryMatchActivity screen = Robolectric.buildActivity(HistoryMatchActivity.class).setup().get();
        screen.findViewById(R.id.fans_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LikeMeFragment likeMe = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof LikeMeFragment) likeMe = (LikeMeFragment) f;
        }
        assertNotNull(likeMe);
        RecyclerView list = likeMe.getView().findViewById(R.id.list_rv);
        idleUntil("Bob listed", () -> list.findViewHolderForAdapterPosition(0) != null);
        View name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv);
        assertEquals(View.INVISIBLE, name.getVisibility());

        // a new account has no coins: the server refuses and the wallet is offered
        unlock(list);
        idleUntil("wallet offered", () -> inLatestDialog(app.getString(R.string.unlock_like_me_no_coins)) != null);
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv).getVisibility());

        // setting a call show completes the task that pays 20 coins
        ListenableFuture<ListenableWorker.Result> task = TestListenableWorkerBuilder.from(app, CompleteMissionWorker.class)
                .setInputData(new androidx.work.Data.Builder().putString("taskCode", CompleteMissionWorker.setupTaskCode).build())
                .build().startWork();
        idleUntil("task paid", task::isDone);
        assertEquals(ListenableWorker.Result.success(), task.get());

        unlock(list);
        idleUntil("Bob shown", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv).getVisibility() == View.VISIBLE);
        assertEquals(10, call(ada[1], "GET", "/v1/wallet/coin/account", null).getAsJsonObject("data").get("balance").getAsInt());
    }
}
