package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.community.mvp.ui.activity.SyraliaTopicActivity;
import com.syralia.community.mvp.ui.activity.TopicDetailActivity;
import com.syralia.community.mvp.ui.fragment.TopicArticleVideoFragment;
import com.syralia.database.bean.Article;
import com.syralia.moment.mvp.ui.activity.AddTopicActivity;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.moment.mvp.ui.activity.SearchTopicActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The topics screen lists the topic a post was published under; tapping it opens the topic's
 * page with that post, where the topic is followed; a post from the page's composer is on it and on the Wow square;
 * the page recreated after the phone turns shows one list of its posts.
 */
public class TopicsTest extends CommunityScreens {

    @Test
    public void topicsScreenListsAPostsTopicWhosePageFollowsIt() throws Exception {
        String[] ada = signIn("Ada");
        long wet = call("POST", "/v1/community/article/publish",
                "{\"type\":1,\"visibility\":0,\"content\":\"wet\",\"topics\":[{\"id\":7,\"content\":\"rain\"}]}", ada[1]).get("data").getAsLong();

        RouteNavigator.openSyraliaTopic();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SyraliaTopicActivity.class.getName(), opened.getComponent().getClassName());
        SyraliaTopicActivity screen = Robolectric.buildActivity(SyraliaTopicActivity.class, opened).setup().get();
        waitUntil("the topic was not listed", () -> shown(screen, "#rain") != null);

        View row = shown(screen, "#rain");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<TopicDetailActivity> turned = Robolectric.buildActivity(TopicDetailActivity.class, page).setup();
        TopicDetailActivity topic = turned.get();
        waitUntil("the topic's page did not show the topic", () -> shown(topic, "#rain") != null);
        // the page shows what is stored for the topic; pulling the list down fetches its posts
        for (Fragment list : topic.getSupportFragmentManager().getFragments()) {
            if (list instanceof TopicArticleVideoFragment) ((TopicArticleVideoFragment) list).onRefresh();
        }
        waitUntil("the topic's page did not list its post", () -> lists(topic, wet));

        shown(topic, topic.getString(R.string.follow)).performClick();
        waitUntil("the topic was not followed", () -> shown(topic, topic.getString(R.string.already_attention)) != null);
        assertEquals(7, call("GET", "/v1/community/article/topic/followeds/20/0", null, me[1])
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsLong());

        // the page's composer posts a photo under the topic, Public as it starts: on the topic's page and the Wow square
        topic.findViewById(R.id.publishIv).performClick();
        PublishActivity composer = Robolectric.buildActivity(PublishActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        composer.<TextView>findViewById(R.id.contentEt).setText("drizzle");
        composer.findViewById(R.id.albumBt).performClick();
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("medias", new ArrayList<>(Collections.singletonList(photo()))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewGroup) composer.findViewById(R.id.toolbar_r_custom)).getChildAt(0).performClick();
        waitUntil("the post did not reach the topic", () -> topicPage(ada).size() == 2);
        long drizzle = topicPage(ada).get(0).getAsJsonObject().get("id").getAsLong(); // the newest first
        for (Fragment list : topic.getSupportFragmentManager().getFragments()) {
            if (list instanceof TopicArticleVideoFragment) ((TopicArticleVideoFragment) list).onRefresh();
        }
        waitUntil("the topic's page did not list the composer's post", () -> lists(topic, drizzle));
        WowTabTest.Host wow = Robolectric.buildActivity(WowTabTest.Host.class, new Intent(app, WowTabTest.Host.class)
                .putIntegerArrayListExtra("INDEX", new ArrayList<>(Arrays.asList(3, 0)))).setup().get();
        waitUntil("the Wow square did not show the composer's post", () -> WowTabTest.indexOf(WowTabTest.shownFeed(wow), drizzle) >= 0);

        // the phone turned: the topic's page, recreated from its saved state, shows one list of its posts
        turned.recreate();
        waitUntil("the recreated page did not show the topic", () -> shown(turned.get(), "#rain") != null);
        int postLists = 0;
        for (Fragment list : turned.get().getSupportFragmentManager().getFragments()) {
            if (list instanceof TopicArticleVideoFragment) postLists++;
        }
        assertEquals(1, postLists);
    }

    /** The composer's topic picker lists the topics; one found there by part of its name is the post's topic. */
    @Test
    public void aTopicFoundInTheComposersPickerHoldsThePost() throws Exception {
        handARouterThisApp();
        String[] ada = signIn("Ada");
        call("POST", "/v1/community/article/publish",
                "{\"type\":1,\"visibility\":0,\"content\":\"wet\",\"topics\":[{\"id\":7,\"content\":\"rain\"}]}", ada[1]);
        call("POST", "/v1/community/article/publish",
                "{\"type\":1,\"visibility\":0,\"content\":\"warm\",\"topics\":[{\"id\":8,\"content\":\"sunny days\"}]}", ada[1]);
        PublishActivity composer = Robolectric.buildActivity(PublishActivity.class, new Intent(app, PublishActivity.class)
                .putParcelableArrayListExtra("medias", new ArrayList<>(Collections.singletonList(photo())))).setup().get();
        composer.<TextView>findViewById(R.id.contentEt).setText("bright");
        ((ViewGroup) composer.findViewById(R.id.topicFl)).getChildAt(0).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        AddTopicActivity picker = Robolectric.buildActivity(AddTopicActivity.class, pick).setup().get();
        waitUntil("the picker did not list the topics", () -> shown(picker, "#rain") != null && shown(picker, "#sunny days") != null);

        SearchTopicActivity search = pickFoundTopic(picker);
        assertNull(shown(search, "#rain"));
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertNotNull(shown(composer, "#sunny days"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewGroup) composer.findViewById(R.id.toolbar_r_custom)).getChildAt(0).performClick();
        waitUntil("the post did not reach the topic", () -> call("GET", "/v1/community/article/topic/page/8/20/0", null, ada[1])
                .getAsJsonObject("data").getAsJsonArray("articles").size() == 2);
        long bright = call("GET", "/v1/community/article/topic/page/8/20/0", null, ada[1])
                .getAsJsonObject("data").getAsJsonArray("articles").get(0).getAsJsonObject().get("id").getAsLong();
        shadowOf(app).clearNextStartedActivities(); // the composer went on to the main screen
        RouteNavigator.openTopicDetail(8);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the topic's page did not show the topic", () -> shown(topic, "#sunny days") != null);
        for (Fragment list : topic.getSupportFragmentManager().getFragments()) {
            if (list instanceof TopicArticleVideoFragment) ((TopicArticleVideoFragment) list).onRefresh();
        }
        waitUntil("the topic's page did not list the post", () -> lists(topic, bright));
    }

    /** A topic that the picker's list lacks, first used after the list was loaded, is still the one picked when found by search. */
    @Test
    public void aTopicFoundInThePickerButNotInItsListIsPicked() throws Exception {
        String[] ada = signIn("Ada");
        call("POST", "/v1/community/article/publish",
                "{\"type\":1,\"visibility\":0,\"content\":\"wet\",\"topics\":[{\"id\":7,\"content\":\"rain\"}]}", ada[1]);
        PublishActivity composer = Robolectric.buildActivity(PublishActivity.class, new Intent(app, PublishActivity.class)
                .putParcelableArrayListExtra("medias", new ArrayList<>(Collections.singletonList(photo())))).setup().get();
        ((ViewGroup) composer.findViewById(R.id.topicFl)).getChildAt(0).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        AddTopicActivity picker = Robolectric.buildActivity(AddTopicActivity.class, pick).setup().get();
        waitUntil("the picker did not list the topics", () -> shown(picker, "#rain") != null);
        call("POST", "/v1/community/article/publish",
                "{\"type\":1,\"visibility\":0,\"content\":\"warm\",\"topics\":[{\"id\":8,\"content\":\"sunny days\"}]}", ada[1]);

        pickFoundTopic(picker);
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertNotNull("the topic found was not picked", shown(composer, "#sunny days"));
    }

    /** The topic 7's posts as another user's device lists them. */
    private static JsonArray topicPage(String[] user) throws IOException {
        return call("GET", "/v1/community/article/topic/page/7/20/0", null, user[1]).getAsJsonObject("data").getAsJsonArray("articles");
    }

    /** A 40x30 photo as the album hands it on. */
    private static MediaBean photo() throws IOException {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaBean photo = new MediaBean();
        photo.mimeType = "image/png";
        photo.path = file.getAbsolutePath();
        photo.size = file.length();
        photo.width = 40;
        photo.height = 30;
        return photo;
    }

    @Test
    public void aDeletedTopicsPageClosesWithItsMessage() throws Exception {
        String[] ada = signIn("Ada");
        long fog = call("POST", "/v1/community/article/publish",
                "{\"type\":1,\"visibility\":0,\"content\":\"fog\",\"topics\":[{\"id\":9,\"content\":\"mist\"}]}", ada[1]).get("data").getAsLong();
        call("DELETE", "/v1/moments/moment/data/" + fog, "{}", ada[1]);

        RouteNavigator.openTopicDetail(9);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the deleted topic's page stayed open", topic::isFinishing);
        assertEquals(topic.getString(R.string.topic_has_been_delete), ShadowToast.getTextOfLatestToast());
    }

    private static boolean lists(TopicDetailActivity topic, long id) {
        for (Fragment page : topic.getSupportFragmentManager().getFragments()) {
            if (page instanceof TopicArticleVideoFragment && ((TopicArticleVideoFragment) page).getAdapter() != null) {
                for (Object article : ((TopicArticleVideoFragment) page).getAdapter().getData()) {
                    if (((Article) article).getId() == id) return true;
                }
            }
        }
        return false;
    }

    /** Searches the picker's topics for "sun", taps "#sunny days" and hands the pick back to the picker. */
    private SearchTopicActivity pickFoundTopic(AddTopicActivity picker) throws Exception {
        picker.findViewById(R.id.searchView).performClick();
        Intent find = shadowOf(picker).getNextStartedActivityForResult().intent;
        SearchTopicActivity search = Robolectric.buildActivity(SearchTopicActivity.class, find).setup().get();
        EditText box = search.findViewById(R.id.toolbar_search_et);
        box.setText("sun");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search did not find the topic", () -> shown(search, "#sunny days") != null);
        View row = shown(search, "#sunny days");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(picker).receiveResult(find, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        return search;
    }
}
