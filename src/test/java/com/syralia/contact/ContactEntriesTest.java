package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonElement;
import com.syralia.base.util.BlockDndUtil;
import com.syralia.base.view.SettingItemView;
import com.syralia.contact.mvp.ui.activity.AddFriendActivity;
import com.syralia.contact.mvp.ui.activity.GroupListActivity;
import com.syralia.contact.mvp.ui.activity.HobbyGroupDetailActivity;
import com.syralia.contact.mvp.ui.activity.OfficialDetailActivity;
import com.syralia.contact.mvp.ui.activity.OfficialListActivity;
import com.syralia.contact.mvp.ui.activity.OfficialSettingActivity;
import com.syralia.contact.mvp.ui.activity.SecretCreateRoomActivity;
import com.syralia.contact.mvp.ui.activity.SecretRoomComeDialogActivity;
import com.syralia.contact.mvp.ui.activity.SelectContactActivity;
import com.syralia.contact.work.SyncRoomWorker;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The recommended interest groups with their tags, one joined and listed in My groups; an
 * official account's detail, history and follow, and its mute kept over a friend sync; a new
 * secret room's address, copied from its share dialog and read when a friend's app comes to the
 * foreground, offers to join the room.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the clipboard test first: an earlier test's app would read its clipboard too
public class ContactEntriesTest extends ContactScreens {

    private <T extends Activity> T open(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    @Test
    public void interestGroupsAreRecommended() throws Exception {
        RouteNavigator.openGroupList(1);
        Activity groups = open(GroupListActivity.class);
        waitListed(groups, "Weekend Hikers");
        waitListed(groups, "Chess Club");
        waitListed(groups, "Hiking");
    }

    @Test
    public void anInterestGroupIsJoinedFromItsDetail() throws Exception {
        call("POST", "/v1.3/rooms/create", "{\"name\":\"climbers\",\"members\":[\"" + me[0] + "\"]}", friend("Boss")[1]);
        RouteNavigator.openGroupList(1);
        row(waitListed(open(GroupListActivity.class), "Chess Club")).performClick();

        Activity detail = open(HobbyGroupDetailActivity.class);
        waitShown(detail, "Open games and puzzles");
        waitShown(detail, "Board games");
        detail.findViewById(R.id.join_bt).performClick();
        assertEquals("600002", started(ConversationActivity.class).getStringExtra("roomId"));
        assertTrue(call("GET", "/v1/rooms/sync", null, me[1]).toString().contains("Chess Club"));
        // My groups lists it beside my other group once the groups are synced
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncRoomWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        RouteNavigator.openGroupList(0);
        Activity groups = open(GroupListActivity.class);
        View mine = (View) row(waitListed(groups, "2" + groups.getString(R.string.message_group_count))).getParent();
        assertNotNull(find(mine, "Chess Club"));
        assertNotNull(find(mine, "climbers"));

        // a group the server doesn't have: its refusal is told
        ShadowToast.reset();
        RouteNavigator.openHobbyGroupDetail(999L);
        open(HobbyGroupDetailActivity.class);
        waitUntil("no error was told", () -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void anOfficialAccountIsReadAndFollowed() throws Exception {
        RouteNavigator.openOfficialList(1);
        Activity officials = open(OfficialListActivity.class);
        waitListed(officials, "Travel Tips");
        row(waitListed(officials, "Daily News")).performClick();

        Activity detail = open(OfficialDetailActivity.class);
        waitListed(detail, "Morning briefing");
        waitListed(detail, "Weekend edition");
        detail.findViewById(R.id.attention_bt).performClick();
        waitUntil("the follow never reached the server", () -> call("GET", "/v1/friends/sync", null, me[1])
                .toString().contains("Daily News"));

        // muted from its settings, it stays muted after the next friend sync
        syncFriends();
        detail.findViewById(R.id.toolbar_r_img1).performClick();
        ((SettingItemView) open(OfficialSettingActivity.class).findViewById(R.id.receive_siv)).getSwitchButton().performClick();
        waitUntil("the mute was refused", () -> BlockDndUtil.isDnd("300001"));
        syncFriends();
        detail.findViewById(R.id.toolbar_r_img1).performClick();
        assertFalse(((SettingItemView) open(OfficialSettingActivity.class).findViewById(R.id.receive_siv)).getSwitchButton().isChecked());
    }

    /** Turned, the officials' screen is made again with its two pages, which list again. */
    @Test
    public void theOfficialsListOutlivesARotation() throws Exception {
        RouteNavigator.openOfficialList(1);
        ActivityController<OfficialListActivity> officials = Robolectric.buildActivity(OfficialListActivity.class,
                started(OfficialListActivity.class)).setup();
        waitListed(officials.get(), "Travel Tips");
        officials.recreate();
        waitListed(officials.get(), "Travel Tips");
    }

    @Test
    public void aCopiedRoomKeyOffersToJoinTheRoom() throws Exception {
        String[] dan = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Cleo\"}", me[1]);
        // Contact → + → Create group → Secret room: once the reels stop on its key, the room is shared
        ActivityController<AddFriendActivity> hub = Robolectric.buildActivity(AddFriendActivity.class).setup();
        hub.get().findViewById(R.id.contact_create_room).performClick();
        ActivityController<SelectContactActivity> picker = Robolectric.buildActivity(SelectContactActivity.class,
                started(SelectContactActivity.class)).setup();
        picker.get().findViewById(R.id.creat_secret_room_tv).performClick();
        ActivityController<SecretCreateRoomActivity> room = Robolectric.buildActivity(SecretCreateRoomActivity.class,
                started(SecretCreateRoomActivity.class)).setup();
        View tell = room.get().findViewById(R.id.secret_create_room_tell_friends_to_chat);
        waitUntil("the reels never stopped", tell::isClickable);
        tell.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        assertNotNull(find(sheet, app.getString(R.string.web_share_to_friend)));
        assertNotNull(find(sheet, app.getString(R.string.base_cancel)));
        row(find(sheet, app.getString(R.string.web_copy_url))).performClick();
        // the room's address is copied, with its key as the clipboard watcher reads it
        String roomId = call("GET", "/v1/rooms/sync", null, me[1]).getAsJsonObject("data").getAsJsonArray("rooms").get(0)
                .getAsJsonObject().get("id").getAsString();
        StringBuilder key = new StringBuilder();
        for (JsonElement k : call("GET", "/v1/secret/room/secret_key/" + roomId, null, me[1]).getAsJsonObject("data")
                .getAsJsonArray("secret_keys")) key.append(k.getAsString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(server.apiUrl()) && copied.contains("{{" + key + "}}"));

        // Dan's app goes to the background and comes back to the front
        for (ActivityController<?> screen : Arrays.asList(hub, picker, room)) screen.pause().stop();
        storeSignIn(dan, dan[0] + "_screens.db");
        // a key no room has is read and offers nothing
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "{{" + key.reverse() + "}}"));
        Robolectric.buildActivity(FragmentActivity.class).setup();
        waitUntil("the wrong key was not read", () -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", copied));

        Intent offer = started(SecretRoomComeDialogActivity.class);
        assertEquals(key.reverse().toString(), String.join("", Arrays.asList(offer.getStringArrayExtra("joinRoomSecret"))));
        Activity invite = Robolectric.buildActivity(SecretRoomComeDialogActivity.class, offer).setup().get();
        assertTrue(((TextView) invite.findViewById(R.id.secret_come_who_secret_text)).getText().toString().contains("Cleo"));
        invite.findViewById(R.id.secret_come_sure_button).performClick();
        waitUntil("Dan never joined Cleo's room", () -> call("GET", "/v1/rooms/sync", null, me[1])
                .toString().contains("\"" + dan[0] + "\""));
    }
}
