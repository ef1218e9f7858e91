package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.syralia.community.mvp.ui.adapter.MatchAdapter;
import com.syralia.community.mvp.ui.view.MatchSuccessDialog;
import com.syralia.database.DatabaseManager;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.service.MessagePushService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Meetups tab. Its match page asks for the location permission, then shows the cards
 * of people nearby with the likes left; a card swiped left is skipped, one swiped right is liked,
 * and "it's a match" when the like is mutual; with no likes left the like button is off; a card
 * pages through the person's avatar and photos.
 * Its Meet page, once the device is located, finds a stranger nearby.
 */
public class MeetupsTabTest extends CommunityScreens {

    private Activity openMeetups() {
        // the main screen binds the message service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        Intent intent = new Intent(app, MainActivity.class).putExtra("toTab", MainActivity.TAB_MEETUPS);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shown(main, "");
        return main;
    }

    @Test
    public void meetupsTabFindsAStrangerNearby() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        AgencyRouter.startContactTaskWithCallback(null, "-" + me[0]);
        waitUntil("my profile never reached the database", () -> DatabaseManager.getUserRepository().findUser(me[0]) != null);
        String[] bob = signIn("Bob");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.20\",\"longitude\":\"121.40\",\"star\":0}", bob[1]);
        placeDevice();

        Activity main = openMeetups();
        TabLayout pages = main.findViewById(R.id.discover_tool_bar).findViewById(R.id.tab_layout);
        pages.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.start_btn).performClick();
        waitUntil("Bob was not found nearby", () -> shown(main, "Bob") != null);
    }

    private static String likesLeft(Activity main) {
        return ((TextView) main.findViewById(R.id.match_likes_tv)).getText().toString();
    }

    @Test
    public void matchCardsShowPeopleNearbyOnceLocated() throws Exception {
        String[] ann = signIn("Ann"), dan = signIn("Dan");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.21\",\"longitude\":\"121.41\",\"star\":0}", ann[1]);
        // the two photos Ann added to her profile
        call("PUT", "/v1/user/profile", "{\"personalImage\":[\"" + server.apiUrl() + "/blob/a\",\"" + server.apiUrl() + "/blob/b\"]}", ann[1]);
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.205\",\"longitude\":\"121.405\",\"star\":0}", dan[1]);
        // my own profile, as sign-in stores it (the Me tab shows it)
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Me", "");

        Activity main = openMeetups();
        main.findViewById(R.id.match_start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = shadowOf(main).getLastRequestedPermission() != null;
        for (Intent i; !asked && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            asked = "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction());
        }
        assertTrue("the location permission was not asked for", asked);

        placeDevice();
        main.findViewById(R.id.match_start_btn).performClick();
        waitUntil("Ann's card was not shown", () -> shown(main, "Ann") != null);
        assertEquals(main.getString(R.string.match_likes_left, 20), likesLeft(main));
        // her card pages through her avatar and her two photos: three dots
        View card = (View) shown(main, "Ann").getParent();
        while (card.findViewById(R.id.album_indicator) == null) card = (View) card.getParent();
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_c).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.view_d).getVisibility());
        // Dan's card waits under hers, with those of the people this class's other tests placed
        MatchAdapter dealt = (MatchAdapter) ((RecyclerView) main.findViewById(R.id.match_cards_rv)).getAdapter();
        assertTrue("Dan's card was not dealt", dealt.getData().stream().anyMatch(mate -> "Dan".equals(mate.getNickName())));
    }

    /** A drag across the top card, as a finger gives it. */
    private static void swipe(RecyclerView cards, boolean right) {
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            cards.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + (right ? i : -i) * x / 4, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x + (right ? 2 : -2) * x, y, 0));
    }

    /** The name on the top card, or null when there is none. */
    private static String topCard(RecyclerView cards) {
        RecyclerView.ViewHolder top = cards.findViewHolderForAdapterPosition(0);
        return top == null ? null : ((TextView) top.itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void aLeftSwipeSkipsARightSwipeLikesAndAMutualLikeIsAMatch() throws Exception {
        // Tomas's card comes before Mira's, where they both are
        String[] tomas = signIn("Tomas"), mira = signIn("Mira");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.21\",\"longitude\":\"121.41\",\"star\":0}", tomas[1]);
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.21\",\"longitude\":\"121.41\",\"star\":0}", mira[1]);
        // Mira likes me first
        call("POST", "/v1/mate/relation", "{\"mateUserId\":" + me[0] + ",\"like\":1}", mira[1]);
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Me", "");
        placeDevice();

        Activity main = openMeetups();
        main.findViewById(R.id.match_start_btn).performClick();
        RecyclerView cards = main.findViewById(R.id.match_cards_rv);
        waitUntil("no card was shown", () -> topCard(cards) != null);
        // Tomas, and the people of this class's other tests, are skipped: no like is spent
        while (!"Mira".equals(topCard(cards))) {
            String skipped = topCard(cards);
            swipe(cards, false);
            waitUntil(skipped + "'s card stayed on top", () -> !skipped.equals(topCard(cards)));
            assertEquals(main.getString(R.string.match_likes_left, 20), likesLeft(main));
            waitUntil("the skip never reached the server", () -> !call("POST", "/v1/mate/list", "{}", me[1]).toString()
                    .contains("\"nickName\":\"" + skipped + "\""));
        }
        swipe(cards, true);
        waitUntil("no match was told", MatchSuccessDialog::isMatchShowing);
        Dialog match = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MatchSuccessDialog) match = d;
        assertTrue(find(match.getWindow().getDecorView(), main.getString(R.string.match_like_each_other, "Mira"), true) != null);
        assertEquals(main.getString(R.string.match_likes_left, 19), likesLeft(main));
    }

    @Test
    public void withNoLikesLeftTheCardsShowButTheLikeButtonIsOff() throws Exception {
        String[] eve = signIn("Eve");
        signIn("Kai");
        // today's likes all spent
        for (int i = 0; i < 20; i++) call("POST", "/v1/mate/relation", "{\"mateUserId\":" + eve[0] + ",\"like\":1}", me[1]);
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Me", "");
        placeDevice();

        Activity main = openMeetups();
        main.findViewById(R.id.match_start_btn).performClick();
        RecyclerView cards = main.findViewById(R.id.match_cards_rv);
        waitUntil("no card was shown", () -> topCard(cards) != null);
        assertFalse(main.findViewById(R.id.match_like_btn).isEnabled());
        call("DELETE", "/v1/meetyou/clear", "{}", me[1]);
    }

    @Test
    public void aSwipedCardIsNotDealtAgainOnThePage() throws Exception {
        signIn("Lena");
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Me", "");
        placeDevice();

        Activity main = openMeetups();
        main.findViewById(R.id.match_start_btn).performClick();
        RecyclerView cards = main.findViewById(R.id.match_cards_rv);
        waitUntil("no card was shown", () -> topCard(cards) != null);
        // Omar joins after the cards were dealt: the page that the swipe asks for deals him
        signIn("Omar");
        MatchAdapter dealt = (MatchAdapter) cards.getAdapter();
        long skipped = dealt.getData().get(0).getUserId();
        swipe(cards, false);
        waitUntil("Omar's card was not dealt", () -> dealt.getData().stream().anyMatch(mate -> "Omar".equals(mate.getNickName())));
        assertTrue("the skipped card was dealt again", dealt.getData().stream().noneMatch(mate -> mate.getUserId() == skipped));
        // I leave the spot, where the other tests' cards are laid out
        call("DELETE", "/v1/meetyou/clear", "{}", me[1]);
    }
}
