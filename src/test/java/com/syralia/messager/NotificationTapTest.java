package com.syralia.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.messager.mvp.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A tapped notification's link opens main; main follows the link. (A class of its own: ARouter
 * keeps the first Application of its JVM.)
 */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class NotificationTapTest {

    @Before
    public void storeMyProfile() {
        // main schedules the message service's health check
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
        // main opens for a signed-in user, whose own profile sign-in has stored (the Me tab reads it)
        DatabaseManager.getUserDao().saveUserInfo(AppPreferences.getInstance().getNowUserId(), "Me", "");
    }

    @Test
    public void notificationTapOpensMainWhichFollowsItsLink() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        EventBusHelper.post(999998, "\"syralia://turn/message_conversation_list\"");
        Intent main = nextStarted(app);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("syralia://turn/message_conversation_list", main.getParcelableExtra("URI").toString());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent conversations = nextStarted(app);
        assertEquals(MainActivity.class.getName(), conversations.getComponent().getClassName());
        assertEquals(Collections.singletonList(MainActivity.TAB_MESSAGES), conversations.getIntegerArrayListExtra("INDEX"));
    }

    /** ARouter starts activities after its interceptors ran on a worker thread. */
    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent next = null;
        for (long deadline = System.currentTimeMillis() + 5_000; next == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing was started", next);
        return next;
    }
}
