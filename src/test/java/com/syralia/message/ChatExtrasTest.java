package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.mvp.ui.activity.SelectContactActivity;
import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Emoji;
import com.syralia.database.constants.EmojiType;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.CardMessage;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib.message.bean.message.UserExtra;
import com.syralia.message.mvp.ui.activity.GreetingCardContainerActivity;
import com.syralia.message.mvp.ui.activity.PreviewEmojiActivity;
import com.syralia.message.mvp.ui.activity.TransferMessageActivity;
import com.syralia.message.mvp.ui.fragment.ConversationInputFragment;
import com.syralia.web.util.GreetingCardJSBridge;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat's extras, Ada in her chat with Bob: a gift from the chat's gift sheet (refused
 * without coins, sent once the check-in earned some); a contact card picked in the chat
 * reaches Bob; greeting cards from the server's catalogue are listed and saved as the card page does,
 * and a failed category list leaves the one "all" page;
 * a sticker from Bob is shown, downloaded, previewed and collected.
 */
@RunWith(AndroidJUnit4.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatExtrasTest extends ChatRelayScreens {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private long balance(String[] user) throws IOException {
        return call("GET", "/v1/wallet/coin/account", null, user[1]).getAsJsonObject("data").get("balance").getAsLong();
    }

    /** The chat's gift action opens the gift sheet; picks its first gift (the 1-coin rose) and taps send. */
    private Dialog sendFirstGift() throws Exception {
        ConversationInputFragment input = openChat();
        // as the "more" panel's GIFT cell calls its listener
        input.getConversationHelper().onGift();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("GiftDialogFragment");
        assertNotNull("no gift sheet", sheet);
        Dialog dialog = sheet.getDialog();
        RecyclerView gifts = find(dialog.findViewById(R.id.dataComponentView), RecyclerView.class);
        waitUntil("no gifts listed", () -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() >= 3);
        layout(gifts);
        gifts.getChildAt(0).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.coin_amount_tv)).getText().toString());
        // a while later, as a user taps: the sheet ignores a tap close after the last one, which the
        // throttle keeps across tests while the test clock starts again with each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        dialog.findViewById(R.id.send_tv).performClick();
        return dialog;
    }

    /**
     * A new account has no coins: the server refuses and the sheet offers coins, nothing is
     * given. With the coin of today's check-in, Ada's rose goes to Bob's gift wall and shows in her chat.
     */
    @Test
    public void giftFromTheChatIsRefusedWithoutCoinsThenReachesBobsGiftWall() throws Exception {
        Dialog sheet = sendFirstGift();
        waitUntil("no lack-of-balance prompt", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sheet.isShowing());
        assertEquals(0, call("GET", "/v1/product/gifts/wall/" + bob[0] + "/20", null, bob[1])
                .getAsJsonObject("data").getAsJsonArray("list").size());
        assertNull(DatabaseManager.getProfileDao().findLatestNonNotice(bob[0]));
        ShadowDialog.getLatestDialog().dismiss();
        sheet.dismiss();
        screen.pause().stop().destroy();

        long checkInDay = call("GET", "/v1/task/details", null, ada[1]).getAsJsonObject("data")
                .getAsJsonArray("signInTaskList").get(0).getAsJsonObject().get("id").getAsLong();
        call("POST", "/v1/task/complete", "{\"id\":" + checkInDay + "}", ada[1]);
        assertEquals(1, balance(ada));

        Dialog second = sendFirstGift();
        waitUntil("the gift was not bought", () -> !second.isShowing());
        assertEquals(0, balance(ada));
        JsonObject wall = call("GET", "/v1/product/gifts/wall/" + bob[0] + "/20", null, bob[1]).getAsJsonObject("data");
        assertEquals("Rose", wall.getAsJsonArray("list").get(0).getAsJsonObject().get("productName").getAsString());
        UserMessage shown = null;
        for (UserMessage m : DatabaseManager.getInstance().getDaoSession().getUserMessageDao().loadAll()) {
            if (m.getType() == 13) shown = m;
        }
        assertNotNull("no gift bubble in the chat", shown);
        assertEquals(1, JsonUtils.fromJson(shown.getContent(), GiftMessage.class).getCount());
    }

    /** Ada picks her friend Carol in the friend picker that the chat's contact action opens; Bob receives Carol's card. */
    @Test
    public void contactCardPickedInTheChatReachesBob() throws Exception {
        String[] carolUser = newUser();
        String carol = carolUser[0];
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Carol\"}", carolUser[1]);
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + ada[0] + "\",\"message\":\"hi\"}", carolUser[1]);
        call("PUT", "/v1/friends/handshake/" + carol, "{}", ada[1]);
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
        ConversationInputFragment input = openChat();
        input.getConversationHelper().onContact();
        Intent picker = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectContactActivity.class.getName(), picker.getComponent().getClassName());
        ActivityController<SelectContactActivity> friends = Robolectric.buildActivity(SelectContactActivity.class, picker).setup();
        waitUntil("Carol is not listed", () -> shown(friends.get(), "Carol") != null);
        View row = shown(friends.get(), "Carol");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        assertTrue(friends.get().isFinishing());
        shadowOf(screen.get()).receiveResult(picker, shadowOf(friends.get()).getResultCode(), shadowOf(friends.get()).getResultIntent());
        friends.pause().stop().destroy();
        Intent preview = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(TransferMessageActivity.class.getName(), preview.getComponent().getClassName());

        ActivityController<TransferMessageActivity> confirm = Robolectric.buildActivity(TransferMessageActivity.class, preview).setup();
        shadowOf(Looper.getMainLooper()).idle();
        confirm.get().findViewById(R.id.tofriend_send_bt).performClick();

        UserMessage received = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (received == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            received = bobGot.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertNotNull("bob received no card", received);
        assertEquals(6, received.getType());
        CardMessage card = JsonUtils.fromJson(received.getContent(), CardMessage.class);
        assertEquals(carol, card.getId());
        assertEquals("Carol", card.getName());
        assertEquals(1, card.getType());
        assertEquals("kh" + carol, JsonUtils.fromJson(new String(card.getExtra()), UserExtra.class).getUserName());
        confirm.pause().stop().destroy();
    }

    /** The card screen lists the server's categories and cards; a card is saved as its page does through the app's bridge. */
    @Test
    public void greetingCardsComeFromTheServerAndAreSaved() throws Exception {
        ActivityController<GreetingCardContainerActivity> cards = Robolectric.buildActivity(GreetingCardContainerActivity.class,
                new Intent(app, GreetingCardContainerActivity.class)).setup().visible();
        ViewPager pager = cards.get().findViewById(R.id.viewPager);
        // "all" and the server's two categories
        waitUntil("no categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        RecyclerView grid = cards.get().findViewById(R.id.card_rv);
        waitUntil("no cards", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        com.syralia.message.bean.GreetingCard card = (com.syralia.message.bean.GreetingCard)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0);
        assertTrue(card.getUrl(), card.getUrl().startsWith(server.apiUrl() + "/greetingcard/template/"));
        String cardId = card.getId();
        // the card page saves the filled card through the app's bridge
        String saved = new GreetingCardJSBridge(JsonUtils.toJson(card), cardId, new android.os.Handler(Looper.getMainLooper()))
                .saveGreetingCard("{\"cardId\":\"" + cardId + "\",\"content\":\"Happy birthday\"}");
        String url = JsonParser.parseString(saved).getAsJsonObject().get("url").getAsString();
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("Happy birthday"));
        }
        cards.pause().stop().destroy();
    }

    /** With the category list failing, the card screen shows its one "all" page. */
    @Test
    public void failedCardCategoriesLeaveOneAllPage() throws Exception {
        server.failCardCategories(1);
        ActivityController<GreetingCardContainerActivity> cards = Robolectric.buildActivity(GreetingCardContainerActivity.class,
                new Intent(app, GreetingCardContainerActivity.class)).setup().visible();
        ViewPager pager = cards.get().findViewById(R.id.viewPager);
        waitUntil("no pages", () -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        cards.pause().stop().destroy();
    }

    /** Bob's sticker from the server's GIF catalogue shows in Ada's chat with its image downloaded; her tap previews it, her long-press collects it. */
    @Test
    public void stickerFromBobIsShownDownloadedAndCollected() throws Exception {
        handARouterThisApp();
        JsonObject gif = call("GET", "/v1/emot/gifs/0", null, bob[1]).getAsJsonObject("data").getAsJsonArray("catalogs")
                .get(0).getAsJsonObject().getAsJsonArray("resources").get(0).getAsJsonObject();
        String md5 = gif.get("md5").getAsString();
        // as Bob's sticker panel sends a sticker of the catalogue
        bobSends(8, "{\"id\":\"gif-1\",\"url\":\"" + gif.get("url").getAsString() + "\",\"md5\":\"" + md5
                + "\",\"contentType\":\"image/png\",\"width\":120,\"height\":120}");
        openChat();
        waitUntil("the sticker is not shown", () -> shownInChat(R.id.emoji_parent) != null);
        waitUntil("the sticker is not downloaded", () -> {
            DatabaseManager.getInstance().getDaoSession().clear();
            return DatabaseManager.getInstance().getDaoSession().getUserMessageDao().loadAll().stream()
                    .anyMatch(m -> m.getType() == 8 && m.getContent().contains("\"path\""));
        });
        // a tap shows it across the screen's width
        shownInChat(R.id.emoji_parent).performClick();
        PreviewEmojiActivity preview = Robolectric.buildActivity(PreviewEmojiActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        assertEquals(DensityUtil.getScreenWidth(preview), preview.findViewById(R.id.preview_iv).getLayoutParams().width);
        // her sticker panel is open while she collects
        screen.get().findViewById(R.id.extEmojiIv).performClick();
        shownInChat(R.id.emoji_parent).performLongClick();
        waitUntil("no collect in the menu", () -> menuItem(app.getString(R.string.message_more_collect)) != null);
        menuItem(app.getString(R.string.message_more_collect)).performClick();
        waitUntil("the sticker is not collected", () -> DatabaseManager.getEmojiDao().findByMd5AndType(EmojiType.COLLECTION, md5, 0) != null);
        // the open panel shows it at once on its "my stickers" page
        Emoji collected = DatabaseManager.getEmojiDao().findByMd5AndType(EmojiType.COLLECTION, md5, 0);
        waitUntil("the collected sticker is not on the panel's own page", () -> stickerCell(collected.getPath()) != null);
        // holding it shows its picture, 160 x 170 dp
        long down = SystemClock.uptimeMillis();
        stickerCell(collected.getPath()).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ImageView big = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bigimage_iv);
        waitUntil("the held sticker's picture is not shown", () -> big.getDrawable() != null);
        assertEquals(DensityUtil.dp2px(app, 160.f), big.getWidth());
        assertEquals(DensityUtil.dp2px(app, 170.f), big.getHeight());
    }

    /** The shown cell of the sticker panel's "my stickers" page holding this sticker, or null. */
    private View stickerCell(String path) {
        shown(screen.get(), "");
        if (((ViewPager) screen.get().findViewById(R.id.emoji_pager_vp)).getCurrentItem() != 1) return null;
        return withTag(screen.get().getWindow().getDecorView(), path);
    }

    private static View withTag(View view, String path) {
        if (view.isShown() && path.equals(view.getTag(R.id.message_click_content))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), path);
                if (found != null) return found;
            }
        }
        return null;
    }
}
