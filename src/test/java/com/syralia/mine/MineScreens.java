package com.syralia.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.service.MessagePushService;
import com.syralia.testing.LocalServerScreens;

import java.io.IOException;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Me tab screens from the app's start against the local server, for a user signed in on this
 * device. One test class a job that ends in ARouter, as ARouter keeps the first Application of its JVM.
 */
public abstract class MineScreens extends LocalServerScreens {

    /** {user id, token, mobile} of the signed-in user of this device. */
    String[] me;

    @Before
    public void signIn() throws IOException {
        me = newUser();
        storeSignIn(me, me[0] + "_settings.db");
        User user = new User();
        user.setUserId(me[0]);
        user.setNickName("Mia");
        DatabaseManager.getUserDao().insertUser(user);
    }

    static AccountExt ext() {
        return JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(), AccountExt.class);
    }

    /** The main screen as the app opens it, with the routes of this test's app and the message service that it binds. */
    ActivityController<MainActivity> mainScreen() throws ReflectiveOperationException {
        handARouterThisApp();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        return Robolectric.buildActivity(MainActivity.class);
    }

    /** Taps {@code id} on {@code from} and starts the screen that the tap opened. */
    <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // ButterKnife lets one click through at a time until the main thread idles
        shadowOf(Looper.getMainLooper()).idle();
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(screen.getName() + " was not opened", next != null && screen.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the line reading {@code text} in the showing dialog. */
    static void tapInDialog(String text) {
        View line = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in the dialog", line != null);
        line.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
