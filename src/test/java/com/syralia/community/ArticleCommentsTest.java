package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.syralia.community.mvp.ui.activity.ArticleDetailActivity;
import com.syralia.community.mvp.ui.activity.MyCommunityActivity;
import com.syralia.community.mvp.ui.fragment.BaseSupportArticleFragment;
import com.syralia.community.mvp.ui.fragment.TypedArticleVideoFragment;
import com.syralia.database.bean.Article;
import com.syralia.moment.components.InputTextView;
import com.syralia.router.navigation.RouteNavigator;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cm-02: a Wow post opened from a list (here my Wow's Likes tab) opens its comment sheet, which
 * does not send a blank comment.
 */
public class ArticleCommentsTest extends CommunityScreens {

    @Test
    public void theCommentSheetDoesNotSendABlankComment() throws Exception {
        String[] ada = signIn("Ada");
        long id = call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"sunrise\",\"topics\":[{\"id\":4,\"content\":\"sky\"}]}", ada[1]).get("data").getAsLong();
        call("PUT", "/v1/community/article/like/" + id, "{}", me[1]);

        RouteNavigator.openMyCommunity();
        MyCommunityActivity mine = Robolectric.buildActivity(MyCommunityActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View tab = shown(mine, mine.getString(R.string.my_community_liked));
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        TypedArticleVideoFragment[] likes = new TypedArticleVideoFragment[1];
        waitUntil("the Likes tab did not list the post", () -> indexOf(likes[0] = likesTab(mine), id) >= 0);

        // past the throttle that drops a tap within its interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        likes[0].getAdapter().getOnItemClickListener().onItemClick(likes[0].getAdapter(), likes[0].getRecyclerView(),
                indexOf(likes[0], id) + likes[0].getAdapter().getHeaderLayoutCount());
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, opened).setup().get();
        BaseSupportArticleFragment<?, ?> pager = (BaseSupportArticleFragment<?, ?>) screen.getSupportFragmentManager().getFragments().get(0);
        waitUntil("the post was not shown", () -> {
            shown(screen, "");
            return indexOf(pager, id) >= 0 && pager.getAdapter().getViewByPosition(indexOf(pager, id), R.id.comment_tv) != null;
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int position = indexOf(pager, id);
        View commentButton = pager.getAdapter().getViewByPosition(position, R.id.comment_tv);
        pager.getAdapter().getOnItemChildClickListener().onItemChildClick(pager.getAdapter(), commentButton, position);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        InputTextView input = sheet.findViewById(R.id.inputTextView);

        input.getTextInput().setText("   ");
        input.getSendButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, comments(id).size());
    }

    private static TypedArticleVideoFragment likesTab(MyCommunityActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof TypedArticleVideoFragment && page.getArguments().getInt("type") == 2) return (TypedArticleVideoFragment) page;
        }
        return null;
    }

    private static int indexOf(BaseSupportArticleFragment<?, ?> list, long id) {
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getData().size(); i++) {
            if (((Article) list.getAdapter().getData().get(i)).getId() == id) return i;
        }
        return -1;
    }

    private JsonArray comments(long id) {
        try {
            return call("GET", "/v1/community/article/comment/list/" + id + "/0", null, me[1]).getAsJsonObject("data").getAsJsonArray("comments");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
