package com.syralia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.mall.mvp.ui.activity.MyWalletActivity;
import com.syralia.mine.mvp.ui.fragment.MineFragment;
import com.syralia.testing.LocalServerScreens;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * The coin wallet's screens from the app's start against the local server, for a new user signed
 * in on this device (a new account has no coins). One test class a job that ends in ARouter, as
 * ARouter keeps the first Application of its JVM.
 */
public abstract class WalletScreens extends LocalServerScreens {

    /** {user id, token, mobile} of the signed-in user of this device. */
    String[] me;

    @Before
    public void signIn() throws IOException {
        me = newUser();
        storeSignIn(me, me[0] + "_wallet.db");
        User user = new User();
        user.setUserId(me[0]);
        DatabaseManager.getUserDao().insertUser(user);
    }

    /** Starts the screen the last tap opened, as Android would. */
    <T extends Activity> T open(Class<T> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view of the first page of this kind the screen shows. */
    static View page(FragmentActivity screen, Class<? extends Fragment> kind) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.requireView();
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * Runs WorkManager's work and its database on worker threads, as on a device (the default test
     * WorkManager runs both on the caller's thread, the main thread here).
     */
    void useWorkerThreads() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new androidx.work.Configuration.Builder()
                .setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor())
                .setTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    }

    /**
     * As waitUntil, but each step runs at most 200 main-thread tasks and then lets 100 ms pass, so
     * work that keeps posting more cannot hold the test.
     */
    static void within(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            for (int i = 0; i < 200 && !main.isIdle(); i++) main.runOneTask();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    long bubbleWorn() {
        return DatabaseManager.getUserDao().findUser(me[0]).getBubbleFrame();
    }

    /** The Me tab, as the main screen shows it. */
    FragmentActivity meTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The wallet, opened from the Me tab as the user does. */
    MyWalletActivity openWallet() {
        meTab().findViewById(R.id.myWalletSiv).performClick();
        return open(MyWalletActivity.class);
    }
}
