package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.contact.mvp.ui.activity.GroupMemberListActivity;
import com.syralia.contact.work.SyncRoomWorker;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.database.DatabaseManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A group's member list hands back the member tapped. */
public class MemberListTest extends ContactScreens {

    @Test
    public void memberListHandsBackTheMemberTapped() throws Exception {
        String[] boss = friend("Boss");
        String roomId = call("POST", "/v1.3/rooms/create", "{\"name\":\"team\",\"members\":[\"" + me[0] + "\"]}",
                boss[1]).getAsJsonObject("data").get("room_id").getAsString();
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncRoomWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        waitUntil("the group never reached the database", () -> DatabaseManager.getTagDao().findMember(roomId, boss[0]) != null);

        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        RouteNavigator.openMemberList(Robolectric.buildActivity(Activity.class).setup().get(), 22418, bundle);
        Intent open = nextStarted();
        assertEquals(GroupMemberListActivity.class.getName(), open.getComponent().getClassName());
        Activity members = Robolectric.buildActivity(GroupMemberListActivity.class, open).setup().get();
        waitShown(members, "Boss");

        row(shown(members, "Boss")).performClick();
        assertTrue(members.isFinishing());
        assertEquals(boss[0], shadowOf(members).getResultIntent().getStringExtra("userId"));
    }
}
