package com.syralia.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.login.mvp.ui.activity.FirstActivity;
import com.syralia.login.mvp.ui.activity.SignInActivity;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.router.service.IActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The app starts with its Application; the launcher routes a new user to sign-in; main shows its tabs,
 * and its post button opens publishing once the camera may be used.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class StartTest {

    @Before
    public void storeMyProfile() {
        // main schedules the message service's health check
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        // main opens for a signed-in user, whose account and own profile sign-in has stored (the Me tab reads them)
        Account account = new Account();
        account.setUserId(AppPreferences.getInstance().getNowUserId());
        account.setExt("{}");
        DatabaseManager.getAccountDao().insertAccount(account);
        DatabaseManager.getUserDao().saveUserInfo(account.getUserId(), "Me", "");
    }

    @Test
    public void applicationStartsWithGeneratedRoutes() {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof SyraliaApplication);
        IActivity main = (IActivity) ARouter.getInstance().build(RouteNavigator.MAIN_ACTIVITY_CLASS).navigation(app);
        assertEquals(MainActivity.class, main.getActivityClass());
    }

    @Test
    public void mainShowsFiveTabsAndOpensTheRequestedOne() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("toTab", 4);
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                TabLayout tabs = activity.findViewById(R.id.tabLayout);
                assertEquals(5, tabs.getTabCount());
                assertEquals(4, tabs.getSelectedTabPosition());
            });
        }
    }

    @Test
    public void thePostButtonOpensPublishingOnlyWithTheCameraPermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.post_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RxPermissions.RequestFragment) main.getFragmentManager().findFragmentByTag("RxPermissions")).onRequestPermissionsResult(
                42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("publishing opened without the camera", opened(main, PublishActivity.class));

        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.post_btn).performClick();
        assertTrue("publishing did not open", opened(main, PublishActivity.class));
    }

    private static boolean opened(MainActivity from, Class<?> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void launcherSendsANewUserToSignIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // the splash waits on background timers, then routes on the main thread
        Intent next = null;
        for (long deadline = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the launcher routed nowhere", next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
