package com.syralia.callshow.helper;

import com.syralia.messager.SyraliaApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.callshow.R;
import com.syralia.callshow.mvp.ui.activity.CloseAreaActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The call show played when a given person calls, as the call show screens store it.
 */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class CallShowJobsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void openDatabase() {
        AppPreferences.getInstance().setNowUserId("u1");
        DatabaseManager.getInstance().initDatabase(context, "u1_syralia.db");
        for (String id : new String[]{"u2", "u3"}) {
            User user = new User();
            user.setUserId(id);
            user.setNickName("friend " + id);
            DatabaseManager.getUserRepository().insertUser(user);
        }
    }

    @After
    public void release() {
        CallShowHelper.getInstance().release();
    }

    private static CallShow show(long id) {
        CallShow callShow = new CallShow();
        callShow.setId(id);
        callShow.setName("show " + id);
        callShow.setVideoUrl("http://127.0.0.1/show" + id + ".mp4");
        return callShow;
    }

    /** One show for everyone, another for one chosen friend. */
    @Test
    public void showChosenForOnePersonWinsOverTheGeneralShow() {
        CallShowHelper helper = CallShowHelper.getInstance();
        helper.updateCurrentCallShow(show(1));
        helper.addFriendToCallShow("u2", show(2));

        assertEquals(2, helper.findCallShowForUser("u2").getId());
        assertEquals(1, helper.findCallShowForUser("u3").getId());
        assertEquals(1, helper.getCurrentCallShow().getId());
    }

    /** A friend sits in one show only: moving them empties and deletes the old specific show. */
    @Test
    public void movingTheOnlyFriendDeletesTheOldSpecificShow() {
        CallShowHelper helper = CallShowHelper.getInstance();
        helper.addFriendToCallShow("u2", show(2));
        helper.addFriendToCallShow("u2", show(3));

        assertNull(helper.getCallShowById(2));
        assertEquals(3, helper.findCallShowForUser("u2").getId());
        assertEquals(1, helper.getCallShowHistory().size());
    }

    /** Turning call shows off while keeping them for chosen contacts drops only the general show. */
    @Test
    public void turningOffKeepsTheShowsOfChosenContacts() {
        CallShowHelper helper = CallShowHelper.getInstance();
        helper.updateCurrentCallShow(show(1));
        helper.addFriendToCallShow("u2", show(2));
        assertTrue(PrefsUtils.getDefaultBoolean(context, "call_show_is_open", false));

        CloseAreaActivity activity = Robolectric.buildActivity(CloseAreaActivity.class).setup().get();
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.mine_complete)).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(PrefsUtils.getDefaultBoolean(context, "call_show_is_open", true));
        assertNull(helper.getCurrentCallShow());
        assertEquals(2, helper.findCallShowForUser("u2").getId());
    }

    /** The popup of the call show screens sits just above its anchor, also on a later screen with the anchor elsewhere. */
    @Test
    public void popupSitsAboveItsAnchorOnEachScreen() {
        for (int top : new int[]{900, 300}) {
            CloseAreaActivity activity = Robolectric.buildActivity(CloseAreaActivity.class).setup().get();
            View anchor = new View(activity);
            FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(300, 100);
            place.topMargin = top;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor, place);
            shadowOf(Looper.getMainLooper()).idle();

            new CallShowPopup(activity).show(anchor);
            int[] at = new int[2];
            anchor.getLocationOnScreen(at);
            PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
            assertEquals(at[1] - popup.getHeight(), ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).y);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
