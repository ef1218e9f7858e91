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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralia.base.view.SettingItemView;
import com.syralia.contact.mvp.ui.activity.GroupMemberListActivity;
import com.syralia.contact.mvp.ui.activity.SelectContactActivity;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.widget.BaseCursorAdapter;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.activity.EditGroupCardActivity;
import com.syralia.message.mvp.ui.activity.GroupsManageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In Ada's group chat with Bob, the details button opens the group settings, which show the
 * group's name and its members; Ada, the owner, renames the group, adds her friend Cy through the
 * friend picker, removes a member through the member list, hands the group to Bob, sets her own
 * nickname in it, mutes it and blocks its messages, and the server has each change. Leaving the
 * group as its owner first asks for a new owner; a hand-over the server refuses (Bob left meanwhile)
 * keeps her the owner. A member leaving Bob's group is taken out of its chat too, and a rename
 * reaches the open chat's title.
 */
public class GroupsManageTest extends ChatRelayScreens {

    private String roomId;
    private ActivityController<GroupsManageActivity> settings;

    /** The app's routes use this test's app; Bob has his name on the server. */
    @Before
    public void routeThroughThisApp() throws Exception {
        handARouterThisApp();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Bob\"}", bob[1]);
    }

    @After
    public void closeSettings() {
        if (settings != null) settings.pause().stop().destroy();
    }

    private GroupsManageActivity openSettings(String... others) throws Exception {
        return openSettingsOf(ada, others);
    }

    /** The chat of the group that {@code owner} made with the other of Ada and Bob and {@code others}, as its conversation opens it, then its details button. */
    private GroupsManageActivity openSettingsOf(String[] owner, String... others) throws Exception {
        JsonArray members = new JsonArray();
        members.add(owner == ada ? bob[0] : ada[0]);
        for (String other : others) members.add(other);
        roomId = call("POST", "/v1/rooms/create", "{\"name\":\"Hikers\",\"members\":" + members + "}", owner[1])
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
        int count = 2 + others.length;
        waitUntil("the group and its members", () -> "Hikers".equals(nameOf(s)) && find(s.getWindow().getDecorView(), title(s, count)) != null
                && DatabaseManager.getTagDao().getMembers(roomId).size() == count);
        // the member pickers list members by the names stored for them: Bob's profile is synced too
        waitUntil("Bob's name stored", () -> {
            User stored = DatabaseManager.getUserRepository().findUser(bob[0]);
            return stored != null && "Bob".equals(stored.getNickName());
        });
        return s;
    }

    private static String title(Activity s, int members) {
        return s.getString(R.string.message_manage_groups) + "(" + members + ")";
    }

    /** The group's members as the server has them. */
    private List<String> serverMembers() throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonElement m : call("GET", "/v1/rooms/members/" + roomId, null, ada[1]).getAsJsonArray("data")) {
            ids.add(m.getAsJsonObject().get("user_id").getAsString());
        }
        return ids;
    }

    private JsonObject roomAsSeenBy(String[] user) throws Exception {
        return call("GET", "/v1/rooms/info/" + roomId, null, user[1]).getAsJsonObject("data");
    }

    /** The screen {@code open} starts, once it lists {@code text}; then a tap on that row. */
    private static <T extends Activity> T tapIn(Intent open, Class<T> type, String text) throws Exception {
        assertEquals(type.getName(), open.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, open).setup().get();
        waitUntil(text + " listed", () -> shown(picker, text) != null);
        View row = shown(picker, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** The confirm button of the dialog showing now. */
    private static View sureOf(Activity s) {
        View sure = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (sure == null && d.isShowing()) sure = find(d.getWindow().getDecorView(), s.getString(R.string.base_sure));
        }
        return sure;
    }

    private String chatTitle() {
        return ((TextView) screen.get().findViewById(R.id.toolbar_title_tv)).getText().toString();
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
        assertEquals("Climbers", chatTitle());
    }

    @Test
    public void aRenameOnAnotherDeviceReachesTheOpenChatsTitle() throws Exception {
        openSettings();
        call("PUT", "/v1/rooms/info", "{\"id\":\"" + roomId + "\",\"name\":\"Walkers\"}", bob[1]);
        waitUntil("Bob's name for the group in the chat's title", () -> "Walkers".equals(chatTitle()));
    }

    @Test
    public void ownerLeavingIsFirstAskedForANewOwner() throws Exception {
        GroupsManageActivity s = openSettings();
        waitUntil("the leave button", () -> s.findViewById(R.id.delete_quit_bt).getVisibility() == View.VISIBLE);

        s.findViewById(R.id.delete_quit_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sureOf(s).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(GroupMemberListActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("noMaster", false));
        assertFalse(s.isFinishing());
        assertEquals(ada[0], call("GET", "/v1/rooms/info/" + roomId, null, bob[1]).getAsJsonObject("data").get("owner_id").getAsString());
    }

    @Test
    public void memberLeavingClosesTheGroupsChat() throws Exception {
        GroupsManageActivity s = openSettingsOf(bob);
        waitUntil("the leave button", () -> s.findViewById(R.id.delete_quit_bt).getVisibility() == View.VISIBLE);

        s.findViewById(R.id.delete_quit_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sureOf(s).performClick();

        waitUntil("the settings and the group's chat closed", () -> s.isFinishing() && screen.get().isFinishing());
        assertFalse(serverMembers().contains(ada[0]));
    }

    @Test
    public void ownerAddsAFriendPickedFromHerFriends() throws Exception {
        String[] cy = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Cy\"}", cy[1]);
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + ada[0] + "\",\"message\":\"hi\"}", cy[1]);
        call("PUT", "/v1/friends/handshake/" + cy[0], "{}", ada[1]);
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        GroupsManageActivity s = openSettings();

        BaseCursorAdapter<?> grid = (BaseCursorAdapter<?>) ((RecyclerView) s.findViewById(R.id.member_list_rv)).getAdapter();
        grid.getFooter().performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        Activity picker = tapIn(pick, SelectContactActivity.class, "Cy");
        shown(picker, s.getString(R.string.base_ok) + "(1)").performClick();
        assertTrue(picker.isFinishing());
        shadowOf(s).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitUntil("Cy in the group's list", () -> find(s.getWindow().getDecorView(), title(s, 3)) != null && shown(s, "Cy") != null);
        assertTrue(serverMembers().contains(cy[0]));
    }

    /** The hand-over row opens the member list, where Bob is picked; the settings then ask to confirm. */
    private void pickBobAsNewOwner(GroupsManageActivity s) throws Exception {
        s.findViewById(R.id.manage_transf_tv).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        Activity list = tapIn(pick, GroupMemberListActivity.class, "Bob");
        shadowOf(s).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownerHandsTheGroupToAMember() throws Exception {
        GroupsManageActivity s = openSettings();

        pickBobAsNewOwner(s);
        sureOf(s).performClick();

        waitUntil("the settings closed", s::isFinishing);
        assertEquals(bob[0], roomAsSeenBy(bob).get("owner_id").getAsString());
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        String[] cy = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Cy\"}", cy[1]);
        GroupsManageActivity s = openSettings(cy[0]);

        BaseCursorAdapter<?> grid = (BaseCursorAdapter<?>) ((RecyclerView) s.findViewById(R.id.member_list_rv)).getAdapter();
        grid.getLastFooter().performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        Activity list = tapIn(pick, GroupMemberListActivity.class, "Cy");
        shown(list, s.getString(R.string.base_ok) + "(1)").performClick();
        shadowOf(s).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        waitUntil("Cy gone from the group's list", () -> find(s.getWindow().getDecorView(), title(s, 2)) != null && shown(s, "Cy") == null);
        assertFalse(serverMembers().contains(cy[0]));
    }

    @Test
    public void aHandOverTheServerRefusesKeepsHerTheOwner() throws Exception {
        GroupsManageActivity s = openSettings();

        pickBobAsNewOwner(s);
        call("DELETE", "/v1/rooms/quit/" + roomId, "{}", bob[1]);
        sureOf(s).performClick();

        waitUntil("the refusal shown", () -> ShadowToast.getLatestToast() != null);
        assertFalse(s.isFinishing());
        assertEquals(ada[0], roomAsSeenBy(ada).get("owner_id").getAsString());
    }

    @Test
    public void memberSetsHerNicknameInTheGroup() throws Exception {
        GroupsManageActivity s = openSettings();

        s.findViewById(R.id.my_group_nickname_tv).performClick();
        Intent edit = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(EditGroupCardActivity.class.getName(), edit.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(EditGroupCardActivity.class, edit).setup().get();
        ((EditText) card.findViewById(R.id.content_et)).setText("Captain");
        find(card.getWindow().getDecorView(), card.getString(R.string.message_finish)).performClick();
        waitUntil("the nickname saved", card::isFinishing);
        shadowOf(s).receiveResult(edit, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        assertEquals("Captain", ((SettingItemView) s.findViewById(R.id.my_group_nickname_tv)).getContentText().getText().toString());
        assertEquals("Captain", roomAsSeenBy(ada).get("room_nick_name").getAsString());
    }

    @Test
    public void memberMutesAndBlocksTheGroup() throws Exception {
        GroupsManageActivity s = openSettings();

        ((SettingItemView) s.findViewById(R.id.manage_nodisturb_sb)).getSwitchButton().performClick();

        waitUntil("the server has the group muted for her", () -> roomAsSeenBy(ada).get("is_dnd").getAsBoolean());
        assertFalse(roomAsSeenBy(bob).get("is_dnd").getAsBoolean());

        // she blocks its messages: the settings opened again show the block the server keeps
        ((SettingItemView) s.findViewById(R.id.manage_mask_sb)).getSwitchButton().performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.base_sure)).performClick();
        waitUntil("the server has the group blocked for her", () -> roomAsSeenBy(ada).get("is_blocked").getAsBoolean());
        settings.pause().stop().destroy();
        settings = Robolectric.buildActivity(GroupsManageActivity.class, s.getIntent()).setup();
        waitUntil("the block is shown again", () -> ((SettingItemView) settings.get().findViewById(R.id.manage_mask_sb)).getSwitchButton().isChecked());
    }
}
