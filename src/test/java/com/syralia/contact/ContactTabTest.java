package com.syralia.contact;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.syralia.contact.mvp.ui.activity.ContactListActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Contact tab lists a friend (its cursor list); the fans page lists who follows me, and one is followed back. */
public class ContactTabTest extends ContactScreens {

    @Test
    public void contactTabListsAFriend() throws Exception {
        friend("Ada");

        Activity main = contactTab();
        waitShown(main, "Ada");
    }

    /** A new user named {@code name} who follows me. */
    private String[] fan(String name) throws Exception {
        String[] fan = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"" + name + "\"}", fan[1]);
        call("POST", "/v1/friends/relation", "{\"user_id\":\"" + me[0] + "\"}", fan[1]);
        return fan;
    }

    @Test
    public void fansAreListedAndOneIsFollowedBack() throws Exception {
        String[] ann = fan("Ann"), ben = fan("Ben");

        // as the Me tab's fans count opens it
        RouteNavigator.openContactList(3);
        Activity fans = Robolectric.buildActivity(ContactListActivity.class, started(ContactListActivity.class)).setup().get();
        waitListed(fans, "Ben");
        row(waitListed(fans, "Ann")).findViewById(R.id.relationIv).performClick();
        waitUntil("the follow-back never reached the server", () -> call("GET", "/v1/friends/sync", null, me[1])
                .toString().contains("\"" + ann[0] + "\""));
        assertFalse(call("GET", "/v1/friends/sync", null, me[1]).toString().contains("\"" + ben[0] + "\""));
    }
}
