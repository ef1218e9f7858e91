package com.syralia.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syralia.contact.mvp.ui.activity.SearchCompositeActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/** K-13: an unknown name finds no friend, a friend is found by name, and the friend found opens our chat. */
public class GlobalSearchTest extends ContactScreens {

    @Test
    public void searchFindsAFriendAndOpensTheChat() throws Exception {
        String[] peer = friend("Zelda");
        friend("Mario");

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
        assertEquals(null, find(search.getWindow().getDecorView(), "Mario"));

        row(zelda).performClick();
        Intent chat = nextStarted();
        assertEquals(peer[0], chat.getStringExtra("userId"));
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
