package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.syralia.contact.mvp.ui.activity.AddFriendActivity;
import com.syralia.contact.mvp.ui.activity.SelectContactActivity;
import com.syralia.database.bean.Group;
import com.syralia.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** K-02: the add-friend hub makes a group chat of two friends picked. */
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
        assertEquals(2, group.getTotalUser());
        assertNotNull(DatabaseManager.getTagDao().findMember(roomId, ada[0]));
        assertNotNull(DatabaseManager.getTagDao().findMember(roomId, cy[0]));
    }
}
