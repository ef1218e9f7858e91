package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.gson.JsonArray;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.RequestResult;
import com.syralia.contact.bean.ResponseBlockList;
import com.syralia.contact.bean.ResponseNewRequest;
import com.syralia.contact.bean.ResponseSearchUser;
import com.syralia.contact.viewModel.ContactViewModel;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.contact.work.SyncRoomWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.testing.LocalServerScreens;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Contacts against the local server, through the app's view model and workers: friend list
 * sync, group sync with its members, find a user by phone (an unknown number finds
 * nobody) and send a request, the new-friend request list, block list.
 */
@Config(application = BaseApplication.class)
public class ContactJobsTest extends LocalServerScreens {

    /** {user id, token, mobile} of the signed-in user of this device. */
    private String[] me;

    @Before
    public void setUp() throws IOException {
        me = newUser();
        storeSignIn(me, me[0] + ".db");
    }

    /** Runs the main looper until the view model posts a value. */
    private static <T> T await(LiveData<T> live) throws Exception {
        waitUntil("no result posted", () -> live.getValue() != null);
        return live.getValue();
    }

    @Test
    public void friendListSyncStoresTheNewFriend() throws Exception {
        String[] peer = newUser();
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hi\"}", peer[1]);
        call("PUT", "/v1/friends/handshake/" + peer[0], "{}", me[1]);

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, SyncFriendWorker.class).build()
                .startWork().get(20, TimeUnit.SECONDS);
        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(DatabaseManager.getContactDao().getContactIds().contains(peer[0]));
    }

    @Test
    public void roomSyncStoresTheGroupWithItsOwner() throws Exception {
        String[] owner = newUser();
        String roomId = call("POST", "/v1.3/rooms/create", "{\"name\":\"team\",\"members\":[\"" + me[0] + "\"]}",
                owner[1]).getAsJsonObject("data").get("room_id").getAsString();

        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncRoomWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        waitUntil("the group never reached the database", () -> DatabaseManager.getRecordDao().findGroup(roomId) != null);
        assertEquals("team", DatabaseManager.getRecordDao().findGroup(roomId).getGroupName());
        assertTrue(DatabaseManager.getTagDao().findMember(roomId, owner[0]).getIsMaster());
    }

    @Test
    public void findByPhoneAndSendRequest() throws Exception {
        String[] peer = newUser();
        ContactViewModel unknown = new ContactViewModel();
        unknown.searchUser("13999999999", true);
        RequestResult<List<ResponseSearchUser.User>> none = await(unknown.getSearchUsers());
        assertEquals(0, none.getCode());
        assertTrue(none.getData() == null || none.getData().isEmpty());

        // searches are throttled to one a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ContactViewModel search = new ContactViewModel();
        search.searchUser(peer[2], true);
        List<ResponseSearchUser.User> found = await(search.getSearchUsers()).getData();
        assertEquals(peer[0], found.get(0).getUserId());

        ContactViewModel verify = new ContactViewModel();
        verify.sendUserVerify(peer[0], "hi");
        JsonArray[] pending = new JsonArray[1];
        waitUntil("the request never reached the server", () -> (pending[0] = call("GET", "/v1/friends/pending?start=0&limit=20",
                null, peer[1]).getAsJsonObject("data").getAsJsonArray("friends")).size() > 0);
        assertEquals(me[0], pending[0].get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void newFriendRequestIsListed() throws Exception {
        String[] peer = newUser();
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hello\"}", peer[1]);

        ContactViewModel requests = new ContactViewModel();
        requests.queryNewRequestFriend();
        List<ResponseNewRequest.Friend> pending = await(requests.getNewRequests()).getData();
        assertEquals(peer[0], pending.get(0).getUserId());
        assertEquals("hello", pending.get(0).getMessage());
    }

    @Test
    public void blockListHoldsTheBlockedUserUntilUnblocked() throws Exception {
        String[] peer = newUser();
        ContactViewModel block = new ContactViewModel();
        block.addBlockUser(peer[0]);
        assertEquals(0, await(block.getRemoveBlockResult()).getCode());

        ContactViewModel list = new ContactViewModel();
        list.queryBlockList();
        List<ResponseBlockList.Friend> blocked = await(list.getBlockList()).getData();
        assertEquals(peer[0], blocked.get(0).getId());

        ContactViewModel unblock = new ContactViewModel();
        unblock.removeBlockUser(peer[0]);
        assertEquals(0, await(unblock.getSendVerifyResult()).getCode());
        ContactViewModel after = new ContactViewModel();
        after.queryBlockList();
        List<ResponseBlockList.Friend> left = await(after.getBlockList()).getData();
        assertTrue(left == null || left.isEmpty());
    }
}
