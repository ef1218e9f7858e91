package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.view.SecretVerifyDialog;
import com.syralia.base.view.SettingItemView;
import com.syralia.contact.mvp.ui.activity.SearchCompositeActivity;
import com.syralia.contact.service.ReportQuitSecretModeService;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.UserMessage;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.mine.constants.LogReportScheduler;
import com.syralia.mine.mvp.ui.activity.CacheActivity;
import com.syralia.mine.mvp.ui.activity.CurrencyActivity;
import com.syralia.mine.mvp.ui.activity.LanguageActivity;
import com.syralia.mine.mvp.ui.activity.NoteActivity;
import com.syralia.mine.mvp.ui.activity.SecretActivity;
import com.syralia.mine.mvp.ui.activity.SecretResetActivity;
import com.syralia.mine.mvp.ui.activity.SettingActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings reached from the Me tab's settings screen: privacy, secret mode behind its
 * password (entered from the search box, left by a shake on the main screen), notifications,
 * the app's language, the cache; the error log report.
 */
public class SettingsJobsTest extends MineScreens {

    private static final int[] KEYS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};

    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private SecretActivity privacy() {
        return open(settings(), R.id.mine_secret, SecretActivity.class);
    }

    private static void tap(View view) {
        // ButterKnife lets one click through at a time until the main thread idles
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a 4-digit code into a secret-code box, as its keypad does, and lets it complete. */
    private static void type(EditText box, String code) {
        for (char c : code.toCharArray()) box.setText(String.valueOf(c));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void refusingStrangersIsKeptOnceTheServerTakesIt() throws Exception {
        SettingItemView refuse = privacy().findViewById(R.id.refuseReceiveMessageSiv);
        assertFalse(refuse.getSwitchButton().isChecked());
        refuse.getSwitchButton().performClick();
        waitUntil("the server's profile comes back", () -> DatabaseManager.getAccountDao().getAccount().getFriendMode() == 2);
        assertEquals(2, call("GET", "/v1/user/profile", "{}", me[1]).getAsJsonObject("data").get("friend_mode").getAsInt());
        // the page opened again shows it on
        SettingItemView again = privacy().findViewById(R.id.refuseReceiveMessageSiv);
        assertTrue(again.getSwitchButton().isChecked());
    }

    /** Turns secret mode on from the privacy page, setting {@code password} twice on the reset screen. */
    private SecretActivity openSecretMode(String password) throws Exception {
        SecretActivity page = privacy();
        SettingItemView mode = page.findViewById(R.id.secretModeSiv);
        mode.getSwitchButton().performClick();
        Intent asked = shadowOf(page).getNextStartedActivity();
        assertEquals(SecretResetActivity.class.getName(), asked.getComponent().getClassName());
        SecretResetActivity reset = Robolectric.buildActivity(SecretResetActivity.class, asked).setup().get();
        for (int round = 0; round < 2; round++) {
            for (char c : password.toCharArray()) {
                tap(reset.findViewById(KEYS[c - '0']));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(reset.isFinishing());
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        waitUntil("secret mode opens", () -> ext().secretOpen);
        return page;
    }

    private static EditText passwordBox() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.secretCode).findViewById(R.id.item_et);
    }

    @Test
    public void secretModeClosesOnlyWithItsPassword() throws Exception {
        SecretActivity page = openSecretMode("2468");
        SettingItemView mode = page.findViewById(R.id.secretModeSiv);
        assertTrue(mode.getSwitchButton().isChecked());

        // a wrong password is counted and the mode stays on
        mode.getSwitchButton().performClick();
        type(passwordBox(), "1357");
        waitUntil("the error is counted", () -> ext().pwdErrorCount == 1);
        assertTrue(ext().secretOpen);
        assertTrue(mode.getSwitchButton().isChecked());

        type(passwordBox(), "2468");
        waitUntil("the password is taken", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.mine_close_secret)) != null);
        tapInDialog(page.getString(R.string.mine_close_secret));
        waitUntil("secret mode closes", () -> !ext().secretOpen);
        // and stays closed
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ext().secretOpen);
        assertEquals(0, ext().pwdErrorCount);
    }

    /** The code entered in the password dialog is reported as verified, not also as a cancel. */
    @Test
    public void theEnteredCodeIsNotAlsoACancel() throws Exception {
        StringBuilder told = new StringBuilder();
        new SecretVerifyDialog(privacy()).setListener(new SecretVerifyDialog.VerifyListener() {
            @Override public void onVerified(SecretVerifyDialog dialog, String password) { told.append("verified ").append(password); }
            @Override public void onFingerprintClick() { }
            @Override public void onForgetClick() { }
            @Override public void onCancel() { told.append(" cancel"); }
        }).showRemainingAttempts(3);
        type(passwordBox(), "2468");
        assertEquals("verified 2468", told.toString());
    }

    @Test
    public void threeWrongPasswordsLockSecretMode() throws Exception {
        SecretActivity page = openSecretMode("2468");
        SettingItemView mode = page.findViewById(R.id.secretModeSiv);
        for (int wrong = 1; wrong <= 3; wrong++) {
            int count = wrong;
            if (wrong == 1) mode.getSwitchButton().performClick();
            type(passwordBox(), "1111");
            waitUntil("the error is counted", () -> ext().pwdErrorCount == count);
        }
        // locked: even the right password is not asked for any more
        mode.getSwitchButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.input_password_wrap).getVisibility());
        assertTrue(ext().secretOpen);
    }

    @Test
    public void aDayAfterTheLockThePasswordIsAskedAgain() throws Exception {
        SecretActivity page = openSecretMode("2468");
        DatabaseManager.getAccountDao().updatePwdErrorInfo(3, System.currentTimeMillis() - 25 * 3600_000L);
        ((SettingItemView) page.findViewById(R.id.secretModeSiv)).getSwitchButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.input_password_wrap).getVisibility());
    }

    /** A code pasted after a typed digit fills only the slots left and is checked as a typed one is. */
    @Test
    public void aCodePastedAfterATypedDigitIsChecked() throws Exception {
        SecretActivity page = openSecretMode("2468");
        ((SettingItemView) page.findViewById(R.id.secretModeSiv)).getSwitchButton().performClick();
        passwordBox().setText("1");
        passwordBox().setText("2468");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitUntil("the code is checked", () -> ext().pwdErrorCount == 1);
        assertTrue(ext().secretOpen);
    }

    @Test
    public void aShakeOnTheMainScreenLeavesSecretModeAndReportsIt() throws Exception {
        openSecretMode("2468");
        handARouterThisApp();
        // the password typed into the search box enters the mode
        RouteNavigator.openSearchCompositeNoActivity(new Bundle());
        Activity search = Robolectric.buildActivity(SearchCompositeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.toolbar_search_et)).setText("2468");
        waitUntil("secret mode is entered", () -> ext().secretMode == 1);
        // Sam, a secret friend, wrote once; Carol twice
        DatabaseManager.getContactDao().insertContact(new Contact("sam", 2, 0, 0, false, 0, null));
        for (String from : new String[]{"sam", "carol", "carol"}) {
            UserMessage m = new UserMessage();
            m.setSeq(System.nanoTime());
            m.setFromUserId(from);
            m.setToUserId(me[0]);
            m.setType(1);
            m.setTimestamp(System.currentTimeMillis());
            m.setContent("hi");
            DatabaseManager.conversationDao().saveUserMessageUnread(m);
        }
        DatabaseManager.conversationDao().updateNameAndAvatar(app, "sam", "Sam", "");
        DatabaseManager.conversationDao().updateNameAndAvatar(app, "carol", "Carol", "");

        ActivityController<MainActivity> main = mainScreen().create();
        SensorManager sensors = (SensorManager) main.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        main.start().postCreate(null).resume().visible();
        TextView badge = main.get().findViewById(R.id.item_hint_text);
        waitUntil("the open Messages tab lists Sam's chat", () -> shown(main.get(), "Sam") != null && shown(main.get(), "Carol") != null);
        assertEquals("3", badge.getText().toString());
        // the phone swung to and fro: three strong moves after the first reading
        for (int i = 0; i < 4; i++) {
            Thread.sleep(60);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{i % 2 == 0 ? 40 : -40, 0, 0}).build());
        }
        assertEquals(0, ext().secretMode);
        boolean reported = false;
        for (Intent started; !reported && (started = shadowOf(app).getNextStartedService()) != null; ) {
            reported = started.getComponent() != null && ReportQuitSecretModeService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue("leaving secret mode was not reported", reported);
        // the open Messages tab hides Sam's chat at once, and its badge counts Carol's two
        waitUntil("the open Messages tab still lists Sam's chat", () -> shown(main.get(), "Sam") == null);
        assertTrue(shown(main.get(), "Carol") != null);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void notificationChoicesAreSavedWhenTheScreenCloses() throws Exception {
        SettingActivity from = settings();
        tap(from.findViewById(R.id.mine_note));
        Intent note = shadowOf(from).getNextStartedActivity();
        ActivityController<NoteActivity> screen = Robolectric.buildActivity(NoteActivity.class, note).setup();
        SettingItemView vibrate = screen.get().findViewById(R.id.mine_note_shake_open);
        SettingItemView detail = screen.get().findViewById(R.id.mine_note_msg_detail);
        waitUntil("the saved choices are shown", () -> vibrate.getSwitchButton().isChecked());
        assertFalse(detail.getSwitchButton().isChecked());
        vibrate.getSwitchButton().setChecked(false);
        detail.getSwitchButton().setChecked(true);
        screen.pause().stop().destroy();
        waitUntil("the choices are saved", () -> !ext().notification.frontVibrator && ext().notification.msgDetail);
        assertEquals(1, call("GET", "/v1/user/profile", "{}", me[1]).getAsJsonObject("data").get("notification_mode").getAsInt());
    }

    @Test
    public void aChosenLanguageIsAppliedAndToldToTheServer() throws Exception {
        CurrencyActivity general = open(settings(), R.id.mine_currency, CurrencyActivity.class);
        LanguageActivity languages = open(general, R.id.mine_secret_item_language, LanguageActivity.class);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) languages.findViewById(R.id.mine_language_item_list)).getAdapter();
        // the rows are Chinese, English, Khmer, Thai: pick Thai, then think better of it
        rows.getOnItemClickListener().onItemClick(rows, null, 3);
        tapInDialog(languages.getString(android.R.string.cancel));
        assertFalse(languages.isFinishing());
        rows.getOnItemClickListener().onItemClick(rows, null, 3);
        tapInDialog(languages.getString(R.string.base_sure));
        assertTrue(languages.isFinishing());
        assertEquals("th-TH", ext().language);
        assertEquals(new Locale("th", "TH"), LocaleManager.getCurrentLocale());
        waitUntil("the server hears the new language", () -> server.lastDeviceHeader() != null
                && server.lastDeviceHeader().contains("th"));
    }

    /** Taps "report error log" and confirms; the device has the storage and battery the report's work asks for. */
    private void reportErrorLog(SettingActivity settings) throws Exception {
        tap(settings.findViewById(R.id.report_error_log));
        tapInDialog(settings.getString(R.string.base_sure));
        TestDriver device = WorkManagerTestInitHelper.getTestDriver(app);
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(LogReportScheduler.REPORT_LOG_TAG).get()) {
            device.setAllConstraintsMet(work.getId());
        }
    }

    @Test
    public void theConfirmedErrorLogReachesTheServerAndAFullStoreIsTold() throws Exception {
        File logs = SyraliaStorage.getUniversalLogDirectory();
        org.apache.commons.io.FileUtils.writeStringToFile(new File(logs, "app.log"), "started", StandardCharsets.UTF_8);
        org.apache.commons.io.FileUtils.writeStringToFile(new File(logs, "net.log"), "connected", StandardCharsets.UTF_8);
        SettingActivity settings = settings();
        server.limitFileStore(0);
        reportErrorLog(settings);
        waitUntil("a full store was not told", () -> settings.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));

        server.limitFileStore(Long.MAX_VALUE);
        reportErrorLog(settings);
        waitUntil("the report did not reach the server", () -> settings.getString(R.string.upload_successful).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** General's cache screen shows what the app's files take, and Clear empties them. */
    @Test
    public void theCacheScreenShowsItsSizeAndClearEmptiesIt() throws Exception {
        // as the app's start sets it for the signed-in user (FirstActivity)
        SyraliaStorage.setSpecificUser("u" + me[0]);
        File cached = new File(SyraliaStorage.getRootDirectory(), "cached.bin");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[300 * 1024]);
        CurrencyActivity general = open(settings(), R.id.mine_currency, CurrencyActivity.class);
        CacheActivity cache = open(general, R.id.mine_secret_item_cache, CacheActivity.class);
        TextView size = cache.findViewById(R.id.mine_cache_space_text);
        waitUntil("no size shown", () -> size.getText().toString().matches("\\d+K"));
        assertTrue(size.getText().toString(), Integer.parseInt(size.getText().toString().replace("K", "")) >= 300);
        shadowOf(Looper.getMainLooper()).idle();
        cache.findViewById(R.id.mine_cache_clean_button).performClick();
        waitUntil("not cleared", () -> "0K".equals(size.getText().toString()));
        assertFalse(cached.exists());
    }
}
