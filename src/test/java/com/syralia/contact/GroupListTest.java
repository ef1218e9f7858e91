package com.syralia.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.contact.mvp.ui.activity.GroupListActivity;
import com.syralia.contact.work.SyncRoomWorker;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My groups, opened from the Contact tab, counts my groups and opens the chat of the group tapped. */
public class GroupListTest extends ContactScreens {

    @Test
    public void myGroupsOpensTheChatOfTheGroupTapped() throws Exception {
        String[] boss = friend("Boss");
        String roomId = call("POST", "/v1.3/rooms/create", "{\"name\":\"climbers\",\"members\":[\"" + me[0] + "\"]}",
                boss[1]).getAsJsonObject("data").get("room_id").getAsString();
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncRoomWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));

        contactTab().findViewById(R.id.group_item).performClick();
        Activity groups = Robolectric.buildActivity(GroupListActivity.class, started(GroupListActivity.class)).setup().get();
        waitListed(groups, "1" + groups.getString(R.string.message_group_count));
        row(waitListed(groups, "climbers")).performClick();
        assertEquals(roomId, nextStarted().getStringExtra("roomId"));
    }
}
