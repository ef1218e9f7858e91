package com.syralia.database.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The test provider stores rows under tests, reads one back under tests/#, and refuses a row-id insert. */
@RunWith(AndroidJUnit4.class)
public class TestProviderTest {

    @Test
    public void rowsAreInsertedNewestFirstAndReadBackById() {
        Robolectric.setupContentProvider(TestProvider.class, "com.syralia.message.provider.Tests");
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        resolver.insert(TestProvider.CONTENT_URI, TestProvider.buildContentValues("ann", "hi", "a.png", false, false, true));
        Uri second = resolver.insert(TestProvider.CONTENT_URI, TestProvider.buildContentValues("bob", "yo", "b.png", true, false, false));

        try (Cursor all = resolver.query(TestProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, all.getCount());
            all.moveToFirst();
            assertEquals("bob", all.getString(all.getColumnIndexOrThrow(TestProvider.NAME)));
        }
        try (Cursor one = resolver.query(second, null, null, null, null)) {
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals(1, one.getInt(one.getColumnIndexOrThrow(TestProvider.IS_ROOM)));
        }
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(second,
                TestProvider.buildContentValues("cy", "", "", false, false, false)));
    }
}
