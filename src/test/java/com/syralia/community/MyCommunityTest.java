package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.syralia.community.mvp.ui.activity.MyCommunityActivity;
import com.syralia.community.mvp.ui.fragment.TypedArticleVideoFragment;
import com.syralia.database.bean.Article;
import com.syralia.moment.mvp.ui.activity.MomentMessageActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My Wow (Me → my Wow) lists the post I liked under Likes; its notice button opens my Wow notices. */
public class MyCommunityTest extends CommunityScreens {

    @Test
    public void myWowListsWhatILikedAndOpensMyNotices() throws Exception {
        String[] ada = signIn("Ada");
        long cat = call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"cat\",\"topics\":[{\"id\":5,\"content\":\"pets\"}]}", ada[1]).get("data").getAsLong();
        long walk = call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"walk\",\"topics\":[{\"id\":6,\"content\":\"park\"}]}", me[1]).get("data").getAsLong();
        call("PUT", "/v1/community/article/like/" + cat, "{}", me[1]);
        call("POST", "/v1/community/article/comment/create", "{\"article_id\":\"" + walk + "\",\"content\":\"nice walk\"}", ada[1]);

        RouteNavigator.openMyCommunity();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyCommunityActivity.class.getName(), opened.getComponent().getClassName());
        MyCommunityActivity screen = Robolectric.buildActivity(MyCommunityActivity.class, opened).setup().get();
        View tab = shown(screen, screen.getString(R.string.my_community_liked));
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        waitUntil("the Likes tab did not list the post I liked", () -> lists(screen, 2, cat) && !lists(screen, 2, walk));

        screen.findViewById(R.id.toolbar_r_img1).performClick();
        Intent notices = shadowOf(app).getNextStartedActivity();
        assertEquals(MomentMessageActivity.class.getName(), notices.getComponent().getClassName());
        MomentMessageActivity list = Robolectric.buildActivity(MomentMessageActivity.class, notices).setup().get();
        waitUntil("my notices did not list Ada's comment", () -> shown(list, "nice walk") != null);
    }

    /** A notice on my photo post whose picture has no thumbnail is listed too. */
    @Test
    public void aNoticeOnAPhotoWithoutThumbnailIsListed() throws Exception {
        String[] ada = signIn("Ada");
        long photo = call("POST", "/v1/community/article/publish", "{\"type\":2,\"visibility\":0,\"content\":\"photo\","
                + "\"extra\":{\"images\":[{\"url\":\"" + server.apiUrl() + "/photo.jpg\",\"thumbnail\":\"\"}]},"
                + "\"topics\":[{\"id\":5,\"content\":\"pets\"}]}", me[1]).get("data").getAsLong();
        call("POST", "/v1/community/article/comment/create", "{\"article_id\":\"" + photo + "\",\"content\":\"lovely\"}", ada[1]);

        Intent notices = new Intent(app, MomentMessageActivity.class).putExtra(MomentMessageActivity.EXTRA_TYPE, 0);
        MomentMessageActivity list = Robolectric.buildActivity(MomentMessageActivity.class, notices).setup().get();
        waitUntil("my notices did not list Ada's comment on the photo", () -> shown(list, "lovely") != null);
    }

    /** Whether the tab of the given type (1 comments, 2 likes, 3 views) lists the post. */
    private static boolean lists(MyCommunityActivity screen, int type, long id) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof TypedArticleVideoFragment && page.getArguments().getInt("type") == type
                    && ((TypedArticleVideoFragment) page).getAdapter() != null) {
                for (Object article : ((TypedArticleVideoFragment) page).getAdapter().getData()) {
                    if (((Article) article).getId() == id) return true;
                }
            }
        }
        return false;
    }
}
