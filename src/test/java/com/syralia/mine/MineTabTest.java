package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.database.bean.Skin;
import com.syralia.mine.bean.TempSkin;
import com.syralia.mine.mvp.ui.activity.MineInfoActivity;
import com.syralia.mine.mvp.ui.activity.SettingActivity;
import com.syralia.mine.mvp.ui.activity.SyraliaSkinActivity;
import com.syralia.mine.mvp.ui.fragment.MineFragment;
import com.syralia.network.api.ApiClient;
import com.syralia.stub.server.LocalServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Me tab (MineFragment, started in an activity as the main screen's fifth tab would) against
 * the local server: Me-01 the header, counts and entries; Me-02 a gender once set is kept; Me-13 a
 * skin from the gallery is downloaded and applied.
 */
@RunWith(AndroidJUnit4.class)
public class MineTabTest {

    private static LocalServer server;
    private static int mobiles = 0;

    private final Application app = ApplicationProvider.getApplicationContext();
    /** {user id, token} of the signed-in user of this device. */
    private String[] me;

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
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false, new RequestHeadInterceptor());
        me = newUser();
        AppPreferences.getInstance().setNowUserId(me[0]);
        DatabaseManager.getInstance().initDatabase(app, me[0] + "_me.db");
        Account account = new Account();
        account.setUserId(me[0]);
        account.setToken(me[1]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        User user = new User();
        user.setUserId(me[0]);
        user.setNickName("Mia");
        DatabaseManager.getUserDao().insertUser(user);
    }

    @After
    public void drainMainThread() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] newUser() throws IOException {
        String mobile = "1360000" + String.format(Locale.US, "%04d", ++mobiles);
        call("PUT", "/v1/vcode/create/" + mobile, "{}", null);
        JsonObject login = call("POST", "/v1/login", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}", null).getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    private static JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url(server.apiUrl() + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("X-TOKEN", token);
        try (Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static FragmentActivity showMeTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theMeTabShowsMeWithMyFansFromTheServer() throws Exception {
        // someone follows me: one fan
        String[] fan = newUser();
        call("POST", "/v1/friends/relation", "{\"user_id\":\"" + me[0] + "\"}", fan[1]);

        FragmentActivity host = showMeTab();
        assertEquals("Mia", ((TextView) host.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("kh" + me[0], ((TextView) host.findViewById(R.id.imTv)).getText().toString());
        TextView fans = host.findViewById(R.id.fansCountTv);
        waitUntil("the fans count arrives", () -> "1".equals(fans.getText().toString()));
        assertEquals(1, PrefsUtils.getInt(app, "fans_count"));

        host.findViewById(R.id.settingSiv).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aGenderOnceSetIsNotChangedFromTheProfile() {
        User user = DatabaseManager.getUserDao().findUser(me[0]);
        user.setGender(2);
        user.setBirthday("2000-01-01");
        DatabaseManager.getUserDao().updateUser(user);
        MineInfoActivity profile = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        SettingItemView sex = profile.findViewById(R.id.sexSiv);
        assertEquals(profile.getString(R.string.mine_girl), sex.getContentText().getText().toString());

        sex.performClick();
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSkinFromTheGalleryIsDownloadedAndApplied() throws Exception {
        SyraliaSkinActivity gallery = Robolectric.buildActivity(SyraliaSkinActivity.class).setup().get();
        SimpleDataListComponentView<?> list = gallery.findViewById(R.id.dataComponentView);
        BaseQuickAdapter<?, ?> skins = list.getAdapter();
        waitUntil("the default skin and the server's two are shown", () -> skins.getData().size() == 3
                && list.getRecyclerView().findViewHolderForLayoutPosition(1) != null);
        TempSkin ocean = (TempSkin) skins.getData().get(1);

        skins.getOnItemClickListener().onItemClick(skins, null, 1);
        waitUntil("the skin is downloaded and picked", ocean::isSelected);
        gallery.findViewById(R.id.toolbar_r_txt).performClick();

        assertEquals(ocean.getId(), DatabaseManager.getUserDao().findUser(me[0]).getMySkinId());
        Skin applied = DatabaseManager.getSkinDatabase().getSkin(ocean.getId());
        assertTrue(new File(applied.getMineWallet()).exists());
    }
}
