package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.syralia.community.mvp.ui.activity.ArticleDetailActivity;
import com.syralia.community.mvp.ui.fragment.BaseSupportArticleFragment;
import com.syralia.community.mvp.ui.fragment.PlazaFragment;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Article;
import com.syralia.database.beanextra.Statis;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Wow tab (PlazaFragment, the main screen's 4th tab) against the local server: the square
 * feed shows a Wow post, tapping it opens the detail screen and its swipe guide; a post still
 * being published does not open; tapping the like of a liked post takes the like back.
 */
public class WowTabTest extends CommunityScreens {

    /** Hosts the Wow tab as MainActivity's pager does, opened as openMainWithIndexes(3, x) opens it. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new PlazaFragment()).commitNow();
        }
    }

    static int indexOf(BaseSupportArticleFragment<?, ?> feed, long id) {
        if (feed == null || feed.getAdapter() == null) return -1;
        for (int i = 0; i < feed.getAdapter().getData().size(); i++) {
            if (((Article) feed.getAdapter().getData().get(i)).getId() == id) return i;
        }
        return -1;
    }

    static BaseSupportArticleFragment<?, ?> shownFeed(Host host) {
        PlazaFragment plaza = (PlazaFragment) host.getSupportFragmentManager().getFragments().get(0);
        for (Fragment child : plaza.getChildFragmentManager().getFragments()) {
            if (child.getUserVisibleHint() && child instanceof BaseSupportArticleFragment) {
                return (BaseSupportArticleFragment<?, ?>) child;
            }
        }
        return null;
    }

    @Test
    public void squareShowsAWowPostAndATapOpensItsDetail() throws Exception {
        String[] ada = signIn("Ada");
        long id = call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"sunset\",\"topics\":[{\"id\":3,\"content\":\"sky\"}]}", ada[1]).get("data").getAsLong();
        call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"dawn\",\"topics\":[{\"id\":3,\"content\":\"sky\"}]}", ada[1]);

        // the Wow tab on its square feed, as the deep link /article_plaza opens it
        Host host = open(0);
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        waitUntil("the square feed did not show the post", () -> indexOf(shownFeed(host), id) >= 0);

        // tapping the post opens the detail screen on it
        BaseSupportArticleFragment<?, ?> feed = shownFeed(host);
        tap(feed, indexOf(feed, id));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // with more than one post to swipe through, the guide shows over it until tapped
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.root_layout).performClick();
        assertFalse(guide.isShowing());
        BaseSupportArticleFragment<?, ?> pager = (BaseSupportArticleFragment<?, ?>) screen.getSupportFragmentManager().getFragments().get(0);
        waitUntil("the detail screen did not show the post", () -> {
            shown(screen, "");
            View content = pager.getAdapter().getViewByPosition(pager.getAdapter().getFirstVisiblePosition(), R.id.content_tv);
            return content != null && content.isShown() && ((TextView) content).getText().toString().endsWith("sunset");
        });
    }

    @Test
    public void aPostStillBeingPublishedDoesNotOpen() throws Exception {
        // as the publish screen leaves it while uploading: a draft (cache type 7) heads the for-you feed;
        // its comment button does not open the detail screen
        Article draft = new Article();
        draft.setId(System.currentTimeMillis());
        draft.setOwner(Long.valueOf(me[0]));
        draft.setContent("on its way");
        draft.setType(1);
        draft.setCacheType(7);
        draft.setStatis(new Statis());
        DatabaseManager.getFileDao().insertArticle(draft);

        Host host = open(1);
        waitUntil("the for-you feed did not list the draft", () -> indexOf(shownFeed(host), draft.getId()) >= 0);
        BaseSupportArticleFragment<?, ?> feed = shownFeed(host);
        int position = indexOf(feed, draft.getId()) + feed.getAdapter().getHeaderLayoutCount();
        View comment = feed.getAdapter().getViewByPosition(position, R.id.comment_tv);
        feed.getAdapter().getOnItemChildClickListener().onItemChildClick(feed.getAdapter(), comment, position);
        assertEquals(host.getString(R.string.posting), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappingTheLikeOfALikedPostTakesTheLikeBack() throws Exception {
        String[] ada = signIn("Ada");
        long id = call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"noon\",\"topics\":[{\"id\":3,\"content\":\"sky\"}]}", ada[1]).get("data").getAsLong();
        call("PUT", "/v1/community/article/like/" + id, "{}", me[1]);

        Host host = open(0);
        waitUntil("the square feed did not show the post", () -> indexOf(shownFeed(host), id) >= 0);
        BaseSupportArticleFragment<?, ?> feed = shownFeed(host);
        int position = indexOf(feed, id) + feed.getAdapter().getHeaderLayoutCount();
        shown(host, "");
        CheckBox like = (CheckBox) feed.getAdapter().getViewByPosition(position, R.id.like_tv);
        assertTrue("the post was not shown liked", like.isChecked());
        like.performClick();
        waitUntil("the server still has the like", () -> !call("GET", "/v1/community/article/" + id + "/0/0", null, me[1])
                .getAsJsonObject("data").get("like").getAsBoolean());
        shown(host, "");
        assertFalse("the post still shows liked",
                ((CheckBox) feed.getAdapter().getViewByPosition(position, R.id.like_tv)).isChecked());
    }

    /** Taps the row of a data position, past the throttle that drops a second tap within its interval. */
    private static void tap(BaseSupportArticleFragment<?, ?> feed, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        feed.getAdapter().getOnItemClickListener().onItemClick(feed.getAdapter(), feed.getRecyclerView(), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Host open(int feed) {
        Intent open = new Intent(app, Host.class)
                .putIntegerArrayListExtra("INDEX", new ArrayList<>(Arrays.asList(3, feed)));
        return Robolectric.buildActivity(Host.class, open).setup().get();
    }
}
