package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.storage.ContactCache;
import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.contact.mvp.ui.activity.MobileContactActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;

/** The phone's contacts are listed, one not on the app is invited by SMS with my link, and one who is a user is offered following. */
public class MobileContactsTest extends ContactScreens {

    /** Each test's phone holds its own contacts: the copy that the app read in an earlier test is dropped. */
    @Before
    public void forgetEarlierContacts() {
        ContactCache.clearCache();
    }

    @Test
    public void phoneContactIsInvitedBySms() throws Exception {
        String[] ada = newUser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(Phone.NUMBER, Phone.DISPLAY_NAME));
        phones.setResults(new Object[][]{{"555 010 2000", "Stranger"}, {ada[2], "Ada Lovelace"}});
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);

        RouteNavigator.openMobileContact();
        Intent open = nextStarted();
        assertEquals(MobileContactActivity.class.getName(), open.getComponent().getClassName());
        Activity contacts = Robolectric.buildActivity(MobileContactActivity.class, open).setup().get();
        row(waitListed(contacts, "Stranger")).findViewById(R.id.contact_status_tv).performClick();
        Intent sms;
        while (!Intent.ACTION_SENDTO.equals((sms = nextStarted()).getAction())) { }
        assertEquals("smsto:+15550102000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/u/" + me[0]));

        // the server matched Ada's number: she is offered following, which opens her profile
        waitUntil("Ada is not shown as a user", () -> app.getString(R.string.follow)
                .equals(((TextView) row(waitListed(contacts, "Ada Lovelace")).findViewById(R.id.contact_status_tv)).getText().toString()));
        row(waitListed(contacts, "Ada Lovelace")).findViewById(R.id.contact_status_tv).performClick();
        assertEquals(ada[0], started(FriendDetailActivity.class).getStringExtra("userId"));
    }

    @Test
    public void aContactPastTheThreeHundredthIsMatchedToo() throws Exception {
        String[] zoe = newUser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(Phone.NUMBER, Phone.DISPLAY_NAME));
        Object[][] rows = new Object[301][];
        for (int i = 0; i < 300; i++) rows[i] = new Object[]{String.format(Locale.US, "555 01%04d", i), String.format(Locale.US, "Amy %03d", i)};
        // Zoe is listed after the 300 others
        rows[300] = new Object[]{zoe[2], "Zoe Lovelace"};
        phones.setResults(rows);
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);

        RouteNavigator.openMobileContact();
        Activity contacts = Robolectric.buildActivity(MobileContactActivity.class, started(MobileContactActivity.class)).setup().get();
        // scrolled to the end of the list
        RecyclerView list = (RecyclerView) row(waitListed(contacts, "Amy 000")).getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("Zoe is not shown as a user", () -> app.getString(R.string.follow)
                .equals(((TextView) row(waitListed(contacts, "Zoe Lovelace")).findViewById(R.id.contact_status_tv)).getText().toString()));
    }
}
