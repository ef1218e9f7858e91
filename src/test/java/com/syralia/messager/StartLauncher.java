package com.syralia.messager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.storage.AccountState;
import com.syralia.base.network.ServerConfig;
import com.syralia.login.components.MobileEditText;
import com.syralia.login.mvp.ui.activity.FirstActivity;
import com.syralia.login.mvp.ui.activity.ProfileActivity;
import com.syralia.login.mvp.ui.activity.SignInActivity;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.remote.service.MessagePushService;
import com.syralia.stub.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The start command: runs the app as Android starts it (the Application, then the launcher
 * activity) under Robolectric, with the API setting pointed at the local server, and prints what
 * each screen shows: the splash, sign-in (signing in with the code the server sends), the new
 * profile, then the app opened again by the signed-in user. Args: [port] of the local server (default: a free port).
 */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartLauncher {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty("syralia.port", args[0]);
        Result result = new JUnitCore().run(StartLauncher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String MOBILE = "13800000000";
    private LocalServer server;

    @Test
    public void start() throws Exception {
        server = LocalServer.start(Integer.getInteger("syralia.port", 0));
        String api = server.apiUrl();
        // WorkManager starts from the manifest's startup provider, which Robolectric does not create
        // at process start: the host sets it up in its place
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        // and it creates the message service when the main screen binds it
        shadowOf((Application) ApplicationProvider.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(ApplicationProvider.getApplicationContext(), MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        // the app's API setting, then its network set up again as the Application did
        ServerConfig.INSTANCE.setCurrentApiUrl(api);
        ApiClient.INSTANCE.init(api, false, new RequestHeadInterceptor(), new ApiInterceptor());
        // Retrofit hands its callbacks to Android's main thread, which it can't tell on the JVM
        Handler main = new Handler(Looper.getMainLooper());
        ApiClient.INSTANCE.setRetrofit(ApiClient.INSTANCE.getRetrofit().newBuilder().callbackExecutor(main::post).build());
        try {
            showScreens();
        } finally {
            server.close();
        }
    }

    private void showScreens() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        System.out.println("[start] " + app.getClass().getName() + " started, API " + ServerConfig.INSTANCE.getCurrentApiUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = follow(Robolectric.buildActivity(FirstActivity.class).setup().get());
        if (screen instanceof SignInActivity) {
            System.out.println("[start] signing in with +86 " + MOBILE + " and the code the server sent");
            signIn((SignInActivity) screen);
            screen = follow(screen);
        }
        if (screen instanceof ProfileActivity) {
            System.out.println("[start] completing the new profile: Ada, female, a photo");
            completeProfile((ProfileActivity) screen);
            follow(screen);
        }
        System.out.println("[start] the app opened again, signed in");
        follow(Robolectric.buildActivity(FirstActivity.class).setup().get());
    }

    /** Prints each screen and opens the next one it starts; returns the last one. */
    private static Activity follow(Activity screen) throws Exception {
        for (int i = 0; i < 4; i++) {
            if (i > 0 || !(screen instanceof SignInActivity)) print(screen);
            Intent next = nextStarted(screen);
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            if (screen instanceof SignInActivity) {
                print(screen);
                return screen;
            }
        }
        return screen;
    }

    /** Types the number, taps "get code", types the code the server sent (the screen then signs in). */
    private void signIn(SignInActivity activity) throws Exception {
        MobileEditText mobile = activity.findViewById(com.syralia.login.R.id.login_mobile);
        mobile.setMobileCode("+86");
        ((EditText) mobile.findViewById(com.syralia.login.R.id.login_mobile_edit)).setText(MOBILE);
        activity.findViewById(com.syralia.login.R.id.login_get_code_button).performClick();
        String code = null;
        for (long deadline = System.currentTimeMillis() + 5_000; code == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            code = server.verificationCode("+86" + MOBILE);
        }
        for (long deadline = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < deadline
                && activity.findViewById(com.syralia.login.R.id.login_input_code_layout).getVisibility() != View.VISIBLE; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) activity.findViewById(com.syralia.login.R.id.login_code_view)
                .findViewById(com.syralia.login.R.id.item_edittext)).setText(code);
        for (long deadline = System.currentTimeMillis() + 10_000; !AccountState.hasValidToken() && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fills in the name and sex, hands back a photo as the album would, and confirms. */
    private static void completeProfile(ProfileActivity profile) throws Exception {
        ((EditText) profile.findViewById(com.syralia.login.R.id.login_name_edit)).setText("Ada");
        profile.findViewById(com.syralia.login.R.id.login_profile_nickname_next).performClick();
        ViewPager pager = profile.findViewById(com.syralia.login.R.id.login_profile_car_container);
        for (long deadline = System.currentTimeMillis() + 5_000; pager.getCurrentItem() == 0 && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        profile.findViewById(com.syralia.login.R.id.login_profile_sex_girl).performClick();
        profile.findViewById(com.syralia.login.R.id.login_profile_sex_next).performClick();
        profile.findViewById(com.syralia.login.R.id.login_profile_avatar_container).performClick();
        shadowOf(profile).getNextStartedActivity(); // the album, which hands back:
        File photo = new File(profile.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).callOnActivityResult(0x01, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        profile.findViewById(com.syralia.login.R.id.login_profile_sure_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
