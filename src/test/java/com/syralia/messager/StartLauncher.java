package com.syralia.messager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.network.ServerConfig;
import com.syralia.login.mvp.ui.activity.FirstActivity;
import com.syralia.network.api.ApiClient;
import com.syralia.network.interceptor.ApiInterceptor;
import com.syralia.stub.server.LocalServer;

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
 * each screen shows. Args: [port] (default: a free port).
 */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartLauncher {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        try (LocalServer server = LocalServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0)) {
            System.setProperty("syralia.api", server.apiUrl());
            Result result = new JUnitCore().run(StartLauncher.class);
            for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
            System.exit(result.wasSuccessful() ? 0 : 1);
        }
    }

    @Test
    public void start() throws Exception {
        String api = System.getProperty("syralia.api");
        // run as a test (no main): a local server of its own
        LocalServer own = api == null ? LocalServer.start(0) : null;
        if (own != null) api = own.apiUrl();
        // the app's API setting, then its network set up again as the Application did
        ServerConfig.INSTANCE.setCurrentApiUrl(api);
        ApiClient.INSTANCE.init(api, false, new RequestHeadInterceptor(), new ApiInterceptor());
        try {
            showScreens();
        } finally {
            if (own != null) own.close();
        }
    }

    private void showScreens() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        System.out.println("[start] " + app.getClass().getName() + " started, API " + ServerConfig.INSTANCE.getCurrentApiUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        for (int i = 0; i < 4 && screen != null; i++) {
            print(screen);
            Intent next = nextStarted(screen);
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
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
