package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.base.storage.SecretModeHelper;
import com.syralia.contact.mvp.ui.activity.SearchCompositeActivity;
import com.syralia.contact.mvp.ui.activity.SearchMobileActivity;
import com.syralia.contact.work.SyncRoomWorker;
import com.syralia.database.constants.FriendType;
import com.syralia.router.navigation.RouteNavigator;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An unknown name finds no friend, a friend and a group are found by name, and the friend found opens our chat, a secret friend in secret mode only; search by number. */
public class GlobalSearchTest extends ContactScreens {

    @Test
    public void searchFindsAFriendAndOpensTheChat() throws Exception {
        String[] peer = friend("Zelda");
        friend("Mario");
        call("POST", "/v1.3/rooms/create", "{\"name\":\"Zelda club\",\"members\":[\"" + me[0] + "\"]}", peer[1]);
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncRoomWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));

        RouteNavigator.openSearchCompositeNoActivity(new Bundle());
        Intent open = nextStarted();
        assertEquals(SearchCompositeActivity.class.getName(), open.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchCompositeActivity.class, open).setup().get();
        EditText box = editText(search.getWindow().getDecorView());
        box.setText("Luigi");
        // no friend by that name: only the offer to look the name up on the server
        waitListed(search, search.getString(R.string.search_user) + "Luigi");
        assertEquals(null, find(search.getWindow().getDecorView(), "Zelda"));
        box.setText("Zel");
        View zelda = waitListed(search, "Zelda");
        waitListed(search, "Zelda club");
        assertEquals(null, find(search.getWindow().getDecorView(), "Mario"));

        row(zelda).performClick();
        Intent chat = nextStarted();
        assertEquals(peer[0], chat.getStringExtra("userId"));
    }

    /** A secret friend is found while secret mode is on, and no longer once it has ended. */
    @Test
    public void searchListsASecretFriendOnlyInSecretMode() throws Exception {
        String[] peach = friend("Peach");
        SecretModeHelper.setSecretContactType(peach[0], FriendType.SECRET);
        SecretModeHelper.setSecretMode(1);
        RouteNavigator.openSearchCompositeNoActivity(new Bundle());
        Activity inSecret = Robolectric.buildActivity(SearchCompositeActivity.class, nextStarted()).setup().get();
        editText(inSecret.getWindow().getDecorView()).setText("Pea");
        waitListed(inSecret, "Peach");

        SecretModeHelper.setSecretMode(0);
        RouteNavigator.openSearchCompositeNoActivity(new Bundle());
        Activity after = Robolectric.buildActivity(SearchCompositeActivity.class, nextStarted()).setup().get();
        editText(after.getWindow().getDecorView()).setText("Pea");
        waitListed(after, after.getString(R.string.search_user) + "Pea");
        assertEquals(null, find(after.getWindow().getDecorView(), "Peach"));
    }

    /** The composite search hands a number to search by number, which finds the user's profile. */
    @Test
    public void searchByNumberFindsAStrangersProfile() throws Exception {
        String[] yoshi = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Yoshi\"}", yoshi[1]);
        RouteNavigator.openSearchCompositeNoActivity(new Bundle());
        Activity composite = Robolectric.buildActivity(SearchCompositeActivity.class, nextStarted()).setup().get();
        editText(composite.getWindow().getDecorView()).setText(yoshi[2]);
        row(waitListed(composite, composite.getString(R.string.search_user) + yoshi[2])).performClick();

        Activity search = Robolectric.buildActivity(SearchMobileActivity.class, started(SearchMobileActivity.class)).setup().get();
        row(waitListed(search, "Yoshi")).performClick();
        assertEquals(yoshi[0], nextStarted().getStringExtra("userId"));
    }

    /** A name typed with a bracket finds the stranger of that name: the row marks it as typed. */
    @Test
    public void searchByANameWithABracketFindsTheStranger() throws Exception {
        String[] kai = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Kai(Ren\"}", kai[1]);
        RouteNavigator.openSearchCompositeNoActivity(new Bundle());
        Activity composite = Robolectric.buildActivity(SearchCompositeActivity.class, nextStarted()).setup().get();
        editText(composite.getWindow().getDecorView()).setText("Kai(");
        row(waitListed(composite, composite.getString(R.string.search_user) + "Kai(")).performClick();

        Activity search = Robolectric.buildActivity(SearchMobileActivity.class, started(SearchMobileActivity.class)).setup().get();
        row(waitListed(search, "Kai(Ren")).performClick();
        assertEquals(kai[0], nextStarted().getStringExtra("userId"));
        // the app lets one user search through a second (RequestThrottler): let it pass before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
