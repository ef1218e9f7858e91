package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syralia.base.view.SettingItemView;
import com.syralia.database.DatabaseManager;
import com.syralia.contact.mvp.ui.activity.GroupMemberListActivity;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.activity.GroupsManageActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * M-15: in Ada's group chat with Bob, the details button opens the group settings, which show the
 * group's name and both members; Ada, the owner, renames the group and the server has the new
 * name. Leaving the group as its owner first asks for a new owner, and she stays in the group.
 */
public class GroupsManageTest extends ChatRelayScreens {

    private String roomId;
    private ActivityController<GroupsManageActivity> settings;

    /** ARouter keeps the first Application of the JVM and the providers made with it: it is handed this test's. */
    @Before
    public void handARouterThisApp() throws ReflectiveOperationException {
        for (String holder : new String[]{"launcher._ARouter", "core.LogisticsCenter"}) {
            Field context = Class.forName("com.alibaba.android.arouter." + holder).getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        }
        Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
    }

    @After
    public void closeSettings() {
        if (settings != null) settings.pause().stop().destroy();
    }

    /** The group's chat, as its conversation opens it, then its details button. */
    private GroupsManageActivity openSettings() throws Exception {
        roomId = call("POST", "/v1/rooms/create", "{\"name\":\"Hikers\",\"members\":[\"" + bob[0] + "\"]}", ada[1])
                .getAsJsonObject("data").get("room_id").getAsString();
        screen = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("roomId", roomId).putExtra("isRoom", true).putExtra("name", "Hikers")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.toolbar_r_img1).performClick();
        Intent opened;
        do {
            opened = shadowOf(app).getNextStartedActivity();
            assertTrue("the group settings did not open", opened != null);
        } while (!GroupsManageActivity.class.getName().equals(opened.getComponent().getClassName()));
        settings = Robolectric.buildActivity(GroupsManageActivity.class, opened).setup();
        GroupsManageActivity s = settings.get();
        String title = s.getString(R.string.message_manage_groups) + "(2)";
        waitUntil("the group and its two members", () -> "Hikers".equals(nameOf(s)) && find(s.getWindow().getDecorView(), title) != null
                && DatabaseManager.getTagDao().getMembers(roomId).size() == 2);
        return s;
    }

    private static String nameOf(Activity s) {
        return ((SettingItemView) s.findViewById(R.id.group_name_tv)).getContentText().getText().toString();
    }

    @Test
    public void ownerSeesTheGroupAndRenamesIt() throws Exception {
        GroupsManageActivity s = openSettings();

        s.findViewById(R.id.group_name_tv).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("Hikers", edit.intent.getStringExtra("REMARK"));
        shadowOf(s).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENT", "Climbers"));
        waitUntil("the new name on the screen", () -> "Climbers".equals(nameOf(s)));
        assertEquals("Climbers", call("GET", "/v1/rooms/info/" + roomId, null, bob[1]).getAsJsonObject("data").get("name").getAsString());
    }

    @Test
    public void ownerLeavingIsFirstAskedForANewOwner() throws Exception {
        GroupsManageActivity s = openSettings();
        waitUntil("the leave button", () -> s.findViewById(R.id.delete_quit_bt).getVisibility() == View.VISIBLE);

        s.findViewById(R.id.delete_quit_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sure = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (sure == null && d.isShowing()) sure = find(d.getWindow().getDecorView(), s.getString(R.string.base_sure));
        }
        sure.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(GroupMemberListActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("noMaster", false));
        assertFalse(s.isFinishing());
        assertEquals(ada[0], call("GET", "/v1/rooms/info/" + roomId, null, bob[1]).getAsJsonObject("data").get("owner_id").getAsString());
    }
}
