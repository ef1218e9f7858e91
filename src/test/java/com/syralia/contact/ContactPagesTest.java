package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;
import androidx.work.ListenableWorker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.RequestResult;
import com.syralia.base.network.RequestException;
import com.syralia.contact.bean.MaskPerson;
import com.syralia.contact.bean.ResponseTagUser;
import com.syralia.contact.logic.presenter.ChatBackgroundPresenter;
import com.syralia.base.bean.JoinRoom;
import com.syralia.base.bean.QueryResult;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.model.JoinRoomQueryRepository;
import com.syralia.contact.mvp.model.ReportViewModel;
import com.syralia.contact.viewModel.ContactViewModel;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.testing.LocalServerScreens;

import androidx.work.testing.TestListenableWorkerBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The contact screens' jobs against the local server, through the app's routes, view models,
 * repository and workers: the sync started after sign-in, the add-friend hub's invite
 * text, a friend's profile, a friend's remark, reports, official
 * accounts, a secret room joined by its shared code, the chat background,
 * the moments mask lists and the users of a tag.
 */
@Config(application = BaseApplication.class)
public class ContactPagesTest extends LocalServerScreens {

    /** {user id, token, mobile} of the signed-in user of this device. */
    private String[] me;

    @Before
    public void setUp() throws IOException {
        me = newUser();
        storeSignIn(me, me[0] + "_pages.db");
    }

    /** Makes {@code peer} my friend: they ask, I accept. */
    private void befriend(String[] peer) throws IOException {
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hi\"}", peer[1]);
        call("PUT", "/v1/friends/handshake/" + peer[0], "{}", me[1]);
    }

    /** Runs the main looper until the view model posts a value. */
    private static <T> T await(LiveData<T> live) throws Exception {
        waitUntil("no result posted", () -> live.getValue() != null);
        return live.getValue();
    }

    @Test
    public void syncRouteAfterSignInStoresTheFriends() throws Exception {
        String[] peer = newUser();
        befriend(peer);

        AgencyRouter.startContactSyncTask();
        waitUntil("the friend never reached the database",
                () -> DatabaseManager.getContactDao().getContactIds().contains(peer[0]));
    }

    @Test
    public void followFromAListReportsTheNewRelation() throws Exception {
        String[] peer = newUser();
        ContactViewModel follow = new ContactViewModel();
        follow.startWorkerForUser(peer[0], 3);
        kotlin.Pair<Integer, Integer> row = await(follow.getPairResult());
        assertEquals(3, (int) row.getFirst());
        assertTrue(row.getSecond() > 0);
    }

    @Test
    public void addFriendHubInvitesWithMyProfileLink() throws Exception {
        ContactViewModel share = new ContactViewModel();
        share.getShareData("address_book");
        RequestResult<String> text = await(share.getShareData());
        assertEquals(0, text.getCode());
        assertTrue(text.getData(), text.getData().contains("/u/" + me[0]));
    }

    @Test
    public void profileSyncStoresTheUser() throws Exception {
        String[] peer = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Ada\"}", peer[1]);

        AgencyRouter.startContactTaskWithCallback(null, "-" + peer[0]);
        waitUntil("the profile never reached the database", () -> {
            User user = DatabaseManager.getUserRepository().findUser(peer[0]);
            return user != null && "Ada".equals(user.getNickName());
        });
    }

    @Test
    public void remarkReachesTheFriendList() throws Exception {
        String[] peer = newUser();
        befriend(peer);

        assertEquals(0, new ContactRepository().getQueryCode("{\"friend_id\":\"" + peer[0]
                + "\",\"real_name\":\"Cousin\"}").blockingFirst().getCode());
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        assertEquals("Cousin", DatabaseManager.getUserRepository().findUser(peer[0]).getRealName());

        // a stranger cannot be given a remark
        String[] stranger = newUser();
        assertTrue(new ContactRepository().getQueryCode("{\"friend_id\":\"" + stranger[0]
                + "\",\"real_name\":\"X\"}").blockingFirst().getCode() != 0);
    }

    @Test
    public void reportIsAccepted() throws Exception {
        String[] peer = newUser();
        ReportViewModel report = new ReportViewModel();
        report.fetchReportTypes();
        assertTrue(await(report.getReportTypes()).getData().size() > 1);

        report.submitReport(1, peer[0], "Spam", 1, 11, null);
        assertEquals(0, await(report.getSubmitResult()).getCode());
    }

    @Test
    public void unknownOfficialAccountCannotBeFollowed() {
        try {
            new ContactRepository().fetchOptionalStringById(424242L).blockingFirst();
            throw new AssertionError("followed an account that does not exist");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof RequestException);
            assertTrue(((RequestException) e.getCause()).getCode() != 0);
        }
    }

    @Test
    public void secretRoomIsJoinedByItsSharedCode() throws Exception {
        String[] creator = newUser();
        JsonObject keys = call("GET", "/v1/secret/room/secret_key", null, creator[1]).getAsJsonObject("data");

        JsonObject wrong = new JsonObject();
        wrong.add("secret_key", JsonParser.parseString("[\"9\",\"9\"]"));
        assertTrue(new JoinRoomQueryRepository().queryJoinRoom(wrong.toString()).blockingFirst().getCode() != 0);

        JsonObject join = new JsonObject();
        join.add("secret_key", keys.getAsJsonArray("secret_keys"));
        QueryResult<JoinRoom> joined = new JoinRoomQueryRepository().queryJoinRoom(join.toString()).blockingFirst();
        assertEquals(0, joined.getCode());
        JsonObject members = call("GET", "/v1/rooms/members/" + joined.getData().id, null, creator[1]);
        assertTrue(members.toString(), members.toString().contains(me[0]));
    }

    @Test
    public void chatBackgroundIsKeptForAllChatsUntilReset() {
        ChatBackgroundPresenter presenter = new ChatBackgroundPresenter();
        presenter.setGlobalBackground("/sdcard/wall.png");
        AccountExt ext = JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(), AccountExt.class);
        assertEquals("/sdcard/wall.png", ext.chatBackground);

        presenter.setGlobalBackground("");
        ext = JsonUtils.fromJson(DatabaseManager.getAccountDao().getAccount().getExt(), AccountExt.class);
        assertEquals("", ext.chatBackground);
    }

    @Test
    public void hiddenFromListHoldsTheUserUntilRemoved() throws Exception {
        String[] peer = newUser();
        new ContactRepository().requestMomentLimitTwo(peer[0]).blockingFirst();

        ContactViewModel masks = new ContactViewModel();
        masks.queryMaskList(2);
        List<MaskPerson> hidden = await(masks.getMasks()).getData();
        assertEquals(Long.parseLong(peer[0]), hidden.get(0).getUserId());

        ContactViewModel remove = new ContactViewModel();
        remove.removeMaskPerson(Long.parseLong(peer[0]), 2);
        assertEquals(0, await(remove.getUnlockResult()).getCode());
        ContactViewModel after = new ContactViewModel();
        after.queryMaskList(2);
        List<MaskPerson> left = await(after.getMasks()).getData();
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void tagListsTheUsersWhoChoseIt() throws Exception {
        String[] peer = newUser();
        call("PUT", "/v1/user/tag", "{\"tags\":[\"102\"]}", peer[1]);

        ContactViewModel tagged = new ContactViewModel();
        tagged.queryTagUserList(102L, true);
        List<ResponseTagUser.User> users = await(tagged.getTagUsers()).getData();
        assertEquals(1, users.size());
        assertEquals(peer[0], users.get(0).getUserId());
    }
}
