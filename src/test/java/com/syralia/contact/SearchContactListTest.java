package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.syralia.base.view.ToolbarSearchView;
import com.syralia.contact.mvp.ui.activity.ContactListActivity;
import com.syralia.contact.mvp.ui.activity.SearchContactListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The friend list's search, opened from its search box, finds a friend by name on this device. */
public class SearchContactListTest extends ContactScreens {

    /** The search page as the friend list opens it, with {@code query} typed. */
    private Activity search(String query) throws Exception {
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, new Intent(app, ContactListActivity.class)).setup().get();
        list.searchView.performClick();
        Intent opened = nextStarted();
        assertEquals(SearchContactListActivity.class.getName(), opened.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchContactListActivity.class, opened).setup().get();
        ToolbarSearchView toolbar = search.findViewById(R.id.toolbar);
        toolbar.toolbarSearchView.getSearchEt().setText(query);
        return search;
    }

    @Test
    public void aFriendIsFoundByName() throws Exception {
        friend("Ada");
        friend("Bob");
        Activity search = search("Ad");
        waitListed(search, "Ada");
        assertNull(find(search.getWindow().getDecorView(), "Bob"));
    }

    @Test
    public void aNameNoFriendHasShowsTheEmptyView() throws Exception {
        friend("Ada");
        Activity search = search("Ada");
        waitListed(search, "Ada");
        ((ToolbarSearchView) search.findViewById(R.id.toolbar)).toolbarSearchView.getSearchEt().setText("Zed");
        // the other tabs' pages, beside it, show their own empty views
        waitUntil("the friends page shows its empty view, not Ada", () -> {
            shown(search, "No data yet"); // lays the screen out
            View page = ((RecyclerView) ((ViewPager2) search.findViewById(R.id.contactListVp)).getChildAt(0)).getLayoutManager().findViewByPosition(0);
            return find(page, "No data yet", true) != null && find(page, "Ada", true) == null;
        });
    }
}
