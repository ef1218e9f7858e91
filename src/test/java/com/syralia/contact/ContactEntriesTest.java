package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.syralia.base.util.BlockDndUtil;
import com.syralia.base.view.SettingItemView;
import com.syralia.contact.mvp.ui.activity.GroupListActivity;
import com.syralia.contact.mvp.ui.activity.HobbyGroupDetailActivity;
import com.syralia.contact.mvp.ui.activity.OfficialDetailActivity;
import com.syralia.contact.mvp.ui.activity.OfficialListActivity;
import com.syralia.contact.mvp.ui.activity.OfficialSettingActivity;
import com.syralia.contact.mvp.ui.activity.SecretRoomComeDialogActivity;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * K-10 the recommended interest groups with their tags; K-11 an official account's detail, history
 * and follow, and its mute kept over a friend sync; K-14 a copied secret room key, read when the app comes to the foreground, offers to join.
 */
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
        RouteNavigator.openGroupList(1);
        row(waitListed(open(GroupListActivity.class), "Chess Club")).performClick();

        Activity detail = open(HobbyGroupDetailActivity.class);
        waitShown(detail, "Open games and puzzles");
        waitShown(detail, "Board games");
        detail.findViewById(R.id.join_bt).performClick();
        assertEquals("600002", started(ConversationActivity.class).getStringExtra("roomId"));
        assertTrue(call("GET", "/v1/rooms/sync", null, me[1]).toString().contains("Chess Club"));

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

    @Test
    public void aCopiedRoomKeyOffersToJoinTheRoom() throws Exception {
        String[] cleo = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Cleo\"}", cleo[1]);
        StringBuilder key = new StringBuilder();
        for (JsonElement k : call("GET", "/v1/secret/room/secret_key", null, cleo[1]).getAsJsonObject("data")
                .getAsJsonArray("secret_keys")) key.append(k.getAsString());

        // the app goes to the background and comes back to the front
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.pause().stop();
        screen.start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // a key no room has is read and offers nothing
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "{{" + key.reverse() + "}}"));
        waitUntil("the wrong key was not read", () -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0);
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "join me {{" + key.reverse() + "}}"));

        Intent offer = started(SecretRoomComeDialogActivity.class);
        assertEquals(key.toString(), String.join("", Arrays.asList(offer.getStringArrayExtra("joinRoomSecret"))));
        Activity invite = Robolectric.buildActivity(SecretRoomComeDialogActivity.class, offer).setup().get();
        assertTrue(((TextView) invite.findViewById(R.id.secret_come_who_secret_text)).getText().toString().contains("Cleo"));
        invite.findViewById(R.id.secret_come_sure_button).performClick();
        waitUntil("I never joined Cleo's room", () -> call("GET", "/v1/rooms/sync", null, cleo[1])
                .toString().contains("\"" + me[0] + "\""));
    }
}
