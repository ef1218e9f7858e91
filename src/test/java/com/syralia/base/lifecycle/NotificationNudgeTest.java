package com.syralia.base.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.R;
import com.syralia.comp.base.dialog.NotificationAvailabilityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * With notifications off, the fifth follow shows the notification dialog over the top screen;
 * once the user closed it, the nudge waits for the fifteenth; with notifications on nothing shows.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = BaseApplication.class)
public class NotificationNudgeTest {

    private static boolean nudgedAfter(int follows) {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < follows; i++) {
            NotificationAvailabilityObserver.checkFollow();
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest instanceof NotificationAvailabilityDialog && latest.isShowing();
    }

    @Test
    public void fifthFollowNudgesAndAClosedNudgeWaitsForTheFifteenth() {
        Context context = ApplicationProvider.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(Activity.class).setup();

        shadowOf(manager).setNotificationsEnabled(true);
        assertFalse(nudgedAfter(6));

        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(nudgedAfter(4));
        assertTrue(nudgedAfter(1));
        Dialog nudge = ShadowDialog.getLatestDialog();
        nudge.findViewById(R.id.close).performClick();
        assertFalse(nudge.isShowing());

        assertFalse(nudgedAfter(9));
        assertTrue(nudgedAfter(1));
        assertEquals(15, com.syralia.lib.base.util.PrefsUtils.getDefaultInt(context, "CUMULATIVE_NUMBER_OF_FOLLOWS"));
    }
}
