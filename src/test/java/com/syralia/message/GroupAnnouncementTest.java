package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.message.mvp.ui.activity.GroupAnnoucementEditActivity;
import com.syralia.message.mvp.ui.activity.GroupAnnouncementActivity;
import com.syralia.testing.LocalServerScreens;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group owner writes an announcement in the edit screen and publishes it ("update only");
 * the server keeps it and the group is marked as having one. A group that the server does not
 * have is refused, with the server's reason shown. The announcement screen shows when it was
 * published, and one left open shows the next announcement published.
 */
public class GroupAnnouncementTest extends LocalServerScreens {

    private String[] owner, member;
    private String roomId;

    @Before
    public void setUp() throws Exception {
        owner = newUser();
        member = newUser();
        roomId = call("POST", "/v1/rooms/create", "{\"name\":\"Hikers\",\"members\":[\"" + member[0] + "\"]}", owner[1])
                .getAsJsonObject("data").get("room_id").getAsString();
    }

    /** The user's device, signed in, with the group in its list. */
    private void signedInAs(String[] user) {
        storeSignIn(user, user[0] + "_syralia.db");
        Group group = new Group();
        group.setGroupId(roomId);
        group.setGroupName("Hikers");
        group.setOwnerId(owner[0]);
        group.setActive(true);
        DatabaseManager.getRecordDao().insert(group);
    }

    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Types the text, taps "complete" in the toolbar and picks "update only" in the menu that opens. */
    private Activity publish(String text) throws Exception {
        Activity screen = Robolectric.buildActivity(GroupAnnoucementEditActivity.class,
                new Intent(app, GroupAnnoucementEditActivity.class).putExtra("roomId", roomId)).setup().get();
        ((EditText) screen.findViewById(R.id.content_edt)).setText(text);
        tap(find(screen.getWindow().getDecorView(), app.getString(R.string.mine_complete)));
        shadowOf(Looper.getMainLooper()).idle();
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ga_only_update)));
        return screen;
    }

    @Test
    public void ownerPublishesTheAnnouncement() throws Exception {
        signedInAs(owner);
        Activity screen = publish("Meet at the gate at 8");

        waitUntil("the screen to close", screen::isFinishing);
        JsonObject list = call("GET", "/v1/rooms/announcement/" + roomId, null, member[1]);
        assertEquals("Meet at the gate at 8", list.getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(DatabaseManager.getRecordDao().findGroup(roomId).isHasAnnouncement());

        // the announcement as the group settings open it, dated; open, it hears the next one published
        Activity shown = Robolectric.buildActivity(GroupAnnouncementActivity.class,
                new Intent(app, GroupAnnouncementActivity.class).putExtra("roomId", roomId)).setup().get();
        TextView content = shown.findViewById(R.id.content_tv);
        waitUntil("the announcement shown", () -> "Meet at the gate at 8".equals(content.getText().toString()));
        String time = ((TextView) shown.findViewById(R.id.time_tv)).getText().toString();
        assertTrue(time, time.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "/"));
        publish("Meet at 9 instead");
        waitUntil("the open announcement updated", () -> "Meet at 9 instead".equals(content.getText().toString()) && shown.isFinishing());
    }

    @Test
    public void groupThatTheServerDoesNotHaveIsRefused() throws Exception {
        signedInAs(owner);
        roomId = "999999";
        Activity screen = publish("Free snacks");

        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.ga_group_not_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
