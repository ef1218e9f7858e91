package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syralia.database.DatabaseManager;
import com.syralia.login.mvp.ui.activity.FirstActivity;
import com.syralia.mine.mvp.ui.activity.SettingActivity;
import com.syralia.remote.service.MessagePushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log out from the settings screen after confirming; the session ends and the sign-in
 * screen opens. Cancelling keeps the session.
 */
public class LogoutJobTest extends MineScreens {

    @Test
    public void loggingOutDropsTheTokenAndOpensSignIn() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mine_login_out_button).performClick();
        tapInDialog(settings.getString(android.R.string.cancel));
        assertEquals(me[1], DatabaseManager.getAccountDao().getAccount().getToken());

        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.mine_login_out_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapInDialog(settings.getString(R.string.base_sure));
        // the push service is stopped, and tells so as it goes
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MessagePushService.class.getName(), stopped.getComponent().getClassName());
        Robolectric.buildService(MessagePushService.class).create().destroy();

        waitUntil("the token is dropped", () -> DatabaseManager.getAccountDao().getAccount().getToken() == null);
        assertEquals("the server no longer takes it", 99998, call("GET", "/v1/user/profile", "{}", me[1]).get("code").getAsInt());
        Intent[] next = new Intent[1];
        waitUntil("sign-in opens", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(FirstActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
