package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syralia.contact.mvp.ui.activity.AddFriendActivity;
import com.syralia.contact.mvp.ui.activity.SelectContactActivity;
import com.syralia.database.bean.Group;
import com.syralia.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The add-friend hub shows my username, shares my link and makes a group chat of two friends picked. */
public class CreateGroupTest extends ContactScreens {

    @Test
    public void twoFriendsPickedMakeAGroupChat() throws Exception {
        String[] ada = friend("Ada");
        String[] cy = friend("Cy");

        Robolectric.buildActivity(AddFriendActivity.class).setup().get()
                .findViewById(R.id.contact_create_room).performClick();
        Intent open = nextStarted();
        assertEquals(SelectContactActivity.class.getName(), open.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(SelectContactActivity.class, open).setup().get();
        waitShown(picker, "Ada");
        waitShown(picker, "Cy");
        row(shown(picker, "Ada")).performClick();
        row(shown(picker, "Cy")).performClick();
        waitShown(picker, "Ok(2)").performClick();

        Intent chat = nextStarted();
        String roomId = chat.getStringExtra("roomId");
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);
        assertEquals(3, group.getTotalUser());
        assertNotNull(DatabaseManager.getTagDao().findMember(roomId, ada[0]));
        assertNotNull(DatabaseManager.getTagDao().findMember(roomId, cy[0]));
    }

    @Test
    public void theHubShowsMyUsernameAndItsInviteSheetCopiesMyLink() throws Exception {
        Activity hub = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        waitShown(hub, "My username: " + DatabaseManager.getUserRepository().findUser(me[0]).getUserName());
        hub.findViewById(R.id.contact_add_facebook_friends).performClick();
        waitUntil("no invite sheet", () -> ShadowDialog.getLatestDialog() != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil("no share rows", () -> {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
            return find(sheet, "Facebook") != null;
        });
        row(find(sheet, hub.getString(R.string.web_copy_url))).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/u/" + me[0]));
    }
}
