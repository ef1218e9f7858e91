package com.syralia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syralia.login.mvp.ui.activity.SearchCountryActivity;
import com.syralia.login.mvp.ui.activity.SelCountryActivity;
import com.syralia.testing.LocalServerScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The country list's search, opened from its search box, finds a country by name and hands its code back. */
public class SearchCountryTest extends LocalServerScreens {

    private SelCountryActivity countries;
    private Intent opened;

    /** The search page as the country list opens it, its countries loaded, with {@code query} typed. */
    private SearchCountryActivity search(String query) throws Exception {
        countries = Robolectric.buildActivity(SelCountryActivity.class, new Intent(app, SelCountryActivity.class)).setup().get();
        countries.searchView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(countries).getNextStartedActivityForResult().intent;
        assertEquals(SearchCountryActivity.class.getName(), opened.getComponent().getClassName());
        SearchCountryActivity search = Robolectric.buildActivity(SearchCountryActivity.class, opened).setup().get();
        waitUntil("countries loaded", () -> !search.dataList.isEmpty());
        search.toolbarSearchView.toolbarSearchView.getSearchEt().setText(query);
        return search;
    }

    @Test
    public void aCountryFoundByNameIsPickedWithItsCode() throws Exception {
        SearchCountryActivity search = search("germ");
        View[] row = new View[1];
        waitUntil("Germany listed", () -> (row[0] = shown(search, "Germany")) != null);
        ((View) row[0].getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());

        shadowOf(countries).receiveResult(opened, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(countries.isFinishing());
        assertEquals("+49", shadowOf(countries).getResultIntent().getStringExtra("countryNumber"));
    }

    @Test
    public void aNameNoCountryHasShowsTheNoMatchHint() throws Exception {
        SearchCountryActivity search = search("qxzv");
        waitUntil("no-match hint shown", () -> shown(search, "No matching country") != null);
    }
}
