package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.mine.mvp.ui.activity.ChangeNickActivity;
import com.syralia.mine.mvp.ui.activity.MessageRingtoneOptionActivity;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.mine.mvp.ui.activity.PersonalLabelActivity;
import com.syralia.mine.mvp.ui.fragment.LabelItemFragment;
import androidx.fragment.app.Fragment;
import com.syralia.mine.mvp.ui.activity.CommonServicesActivity;
import com.syralia.mine.mvp.ui.activity.FontActivity;
import com.syralia.mine.mvp.ui.activity.InviteCodeActivity;
import com.syralia.mine.network.MineApis;
import com.syralia.mine.mvp.ui.activity.SettingPasswordActivity;
import com.syralia.mine.mvp.ui.view.ItemServicesCategory;
import com.syralia.stub.server.LocalServer;

import java.io.IOException;
import java.util.Locale;
import java.util.function.BooleanSupplier;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Me tab settings against the local server: Me-02 the nickname check, Me-06 an inviter's code,
 * Me-11 the font size, Me-12 setting a password with the texted code, Me-14 life services, Me-04
 * tags, Me-09 the message tone (the other settings: SettingsJobsTest, QrCodeJobTest, LogoutJobTest).
 */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class MineJobsTest {

    private static LocalServer server;
    private static int mobiles = 0;

    private final Context context = ApplicationProvider.getApplicationContext();
    private String mobile;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    /** Signs a new user in as the login screen leaves it: current user, database, account row. */
    @Before
    public void signIn() throws IOException {
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        ServerConfig.INSTANCE.setCurrentApiUrl(server.apiUrl());
        com.syralia.network.api.ApiClient.INSTANCE.init(ServerConfig.INSTANCE.getCurrentApiUrl(), false,
                new RequestHeadInterceptor());
        String[] user = newUser();
        AppPreferences.getInstance().setNowUserId(user[0]);
        DatabaseManager.getInstance().initDatabase(context, user[0] + "_syralia.db");
        Account account = new Account();
        account.setUserId(user[0]);
        account.setMobile(mobile);
        account.setToken(user[1]);
        account.setDeviceId("device-" + user[0]);
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        User me = new User();
        me.setUserId(user[0]);
        DatabaseManager.getUserDao().insertUser(me);
    }

    /** Lets the clicks' re-enabling (ButterKnife debounces every bound click) run before the next test. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] newUser() throws IOException {
        mobile = "1350000" + String.format(Locale.US, "%04d", ++mobiles);
        post("/v1/vcode/create/" + mobile, "PUT", "{}");
        JsonObject login = post("/v1/login", "POST", "{\"mobile\":\"" + mobile + "\",\"verify_code\":\""
                + server.verificationCode(mobile) + "\"}").getAsJsonObject("data");
        return new String[]{login.get("user_id").getAsString(), login.get("token").getAsString()};
    }

    private static JsonObject post(String path, String method, String json) throws IOException {
        Request request = new Request.Builder().url(server.apiUrl() + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static AccountExt ext() {
        return JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(), AccountExt.class);
    }

    @Test
    public void anEmptyNicknameIsRefusedOnTheSpot() {
        ChangeNickActivity activity = Robolectric.buildActivity(ChangeNickActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mine_change_nick_edit_nick)).setText("   ");
        activity.findViewById(R.id.toolbar_r_txt).performClick();
        assertEquals(activity.getString(R.string.mine_change_nick_null_error_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anInviteCodeMustBeAnotherUsersAndIsTakenOnce() throws Exception {
        String inviter = newUser()[0];
        String me = AppPreferences.getInstance().getNowUserId();
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.editText);

        code.setText(me);
        activity.findViewById(R.id.button).performClick();
        waitFor(() -> activity.getString(R.string.fill_in_invite_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        code.setText(" " + inviter + " ");
        activity.findViewById(R.id.button).performClick();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.fill_in_invite_code_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenFontSizeIsSaved() {
        Activity activity = Robolectric.buildActivity(FontActivity.class).setup().get();
        // the rows are default, smaller, larger: pick the larger size
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.mine_font_item_list)).getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, null, 2);
        activity.findViewById(R.id.toolbar_r_txt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(20, ext().fontSize);
    }

    @Test
    public void lifeServicesShowOneSectionPerCategory() throws Exception {
        Activity activity = Robolectric.buildActivity(CommonServicesActivity.class).setup().get();
        ViewGroup sections = activity.findViewById(R.id.list_wrap);
        waitFor(() -> sections.getChildCount() > 0);
        assertTrue(((ItemServicesCategory) sections.getChildAt(0)).getAdapter().getData().size() > 0);
    }

    @Test
    public void aPasswordIsSetOnlyWithTheTextedCode() throws Exception {
        SettingPasswordActivity activity = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        activity.findViewById(R.id.mine_count_down_text).performClick();
        waitFor(() -> server.verificationCode(mobile) != null);
        String texted = server.verificationCode(mobile);
        EditText code = activity.findViewById(R.id.mine_code_edit);
        ((EditText) activity.findViewById(R.id.mine_password_edit)).setText("secret123");

        code.setText(texted.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.mine_next_button).performClick();
        waitFor(() -> code.getText().length() == 0);
        assertFalse(activity.isFinishing());
        assertFalse(ext().hasPassword);

        code.setText(texted);
        activity.findViewById(R.id.mine_next_button).performClick();
        waitFor(activity::isFinishing);
        assertTrue(ext().hasPassword);
    }

    private static BaseQuickAdapter<?, ?> tagsOf(Fragment tab) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.getView().findViewById(R.id.mine_label_flow_item_rl)).getAdapter();
    }

    @Test
    public void aPickedTagIsSavedAsMine() throws Exception {
        String me = AppPreferences.getInstance().getNowUserId();
        PersonalLabelActivity activity = Robolectric.buildActivity(PersonalLabelActivity.class).setup().get();
        Fragment[] tab = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof LabelItemFragment && f.getView() != null) tab[0] = f;
            }
            return tab[0] != null && tagsOf(tab[0]).getData().size() > 0;
        });
        // the first group is Sports: pick Running and save
        BaseQuickAdapter<?, ?> tags = tagsOf(tab[0]);
        tags.getOnItemClickListener().onItemClick(tags, null, 0);
        activity.findViewById(R.id.mine_label_confirm).performClick();
        waitFor(activity::isFinishing);
        assertEquals("101", MineApis.getApiService().getUserTags(me).blockingFirst().getData().get(0).getId());
    }

    @Test
    public void aChosenMessageToneIsKeptForMe() {
        MessageRingtoneOptionActivity activity = Robolectric.buildActivity(MessageRingtoneOptionActivity.class).setup().get();
        BaseQuickAdapter<?, ?> tones = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(tones.getData().size() > 1);
        tones.getOnItemClickListener().onItemClick(tones, null, 1);
        String chosen = RingtoneConfigManager.getInstance().getMessageRingtoneMap(activity)
                .get(((SimpleAdapter.SimpleItem) tones.getData().get(1)).text);
        assertEquals(chosen, RingtoneConfigManager.getInstance().getMessageRingtone(activity, AppPreferences.getInstance().getNowUserId()));
    }
}
