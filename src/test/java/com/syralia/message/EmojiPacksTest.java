package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.EmojiType;
import com.syralia.message.mvp.ui.activity.EmojiPackDetailActivity;
import com.syralia.message.mvp.ui.activity.EmojiPackManagerActivity;
import com.syralia.message.utils.MessageUtils;
import com.syralia.testing.LocalServerScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The sticker-pack store lists the server's packs page by page and downloads a pack's
 * stickers into the chat's sticker panel, its row then showing it downloaded; a received sticker
 * is collected into "my stickers", and one whose file is gone is not.
 */
@LooperMode(LooperMode.Mode.PAUSED)
public class EmojiPacksTest extends LocalServerScreens {

    private ActivityController<EmojiPackManagerActivity> screen;

    @Before
    public void setUp() throws Exception {
        String[] me = newUser();
        storeSignIn(me, me[0] + "_syralia.db");
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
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

    @Test
    public void packFromTheStoreIsDownloadedIntoTheStickerPanel() throws Exception {
        screen = Robolectric.buildActivity(EmojiPackManagerActivity.class).setup().visible();
        RecyclerView list = screen.get().findViewById(R.id.listRv);
        com.syralia.message.mvp.model.EmojiViewModel packs =
                new androidx.lifecycle.ViewModelProvider(screen.get()).get(com.syralia.message.mvp.model.EmojiViewModel.class);
        // the store's first page: two of the server's three packs
        waitFor("no packs listed", () -> {
            assertTrue(String.valueOf(packs.getCategoryLiveData().getValue()), packs.getCategoryLiveData().getValue() == null
                    || packs.getCategoryLiveData().getValue().getCode() == 0);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View download = list.getChildAt(0).findViewById(R.id.optionsIv);
        assertEquals("download", download.getTag(R.id.message_emoji_pack_status));

        download.performClick();
        waitFor("the pack was not downloaded", () -> DatabaseManager.getEmojiDao().listGroupEmojis(301).size() == 3);
        for (com.syralia.database.bean.Emoji sticker : DatabaseManager.getEmojiDao().listGroupEmojis(301)) {
            assertTrue(sticker.getPath(), new File(sticker.getPath()).length() > 0);
        }
        assertEquals(1, DatabaseManager.getEmojiDao().listExts().size());
        // the store hears the pack saved (2110): its row now shows it added
        waitFor("the pack not shown downloaded", () -> {
            shown(screen.get(), "");
            return "done".equals(list.getChildAt(0).findViewById(R.id.optionsIv).getTag(R.id.message_emoji_pack_status));
        });
    }

    @Test
    public void aPacksPageShowsItsStickers() throws Exception {
        screen = Robolectric.buildActivity(EmojiPackManagerActivity.class).setup().visible();
        RecyclerView list = screen.get().findViewById(R.id.listRv);
        waitFor("no packs listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Activity page = Robolectric.buildActivity(EmojiPackDetailActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = page.findViewById(R.id.listRv);
        waitFor("no stickers listed", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertTrue(grid.getChildAt(0).findViewById(R.id.imageIv).getWidth() > 0);
    }

    private int seq;

    private long stickerFrom(String path) {
        UserMessage m = new UserMessage();
        m.setSeq(++seq);
        m.setFromUserId("bob");
        m.setToUserId(AppPreferences.getInstance().getNowUserId());
        m.setType(8);
        m.setTimestamp(System.currentTimeMillis());
        m.setContent("{\"path\":\"" + path + "\",\"contentType\":\"image/png\"}");
        return DatabaseManager.getProfileDao().insert(m);
    }

    private WorkInfo.State collect(long messageId) throws Exception {
        // as the sticker bubble's "collect" menu item calls it
        MessageUtils.enqueueCollect(false, messageId, null);
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("collect_" + messageId).get();
        return infos.get(0).getState();
    }

    @Test
    public void receivedStickerIsCollectedAndAMissingOneIsNot() throws Exception {
        File png = new File(app.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, collect(stickerFrom(png.getAbsolutePath())));
        List<com.syralia.database.bean.Emoji> mine = DatabaseManager.getEmojiDao().findByType(EmojiType.COLLECTION);
        assertEquals(1, mine.size());
        assertNotNull(mine.get(0).getMd5());

        assertEquals(WorkInfo.State.FAILED, collect(stickerFrom(new File(app.getCacheDir(), "gone.png").getAbsolutePath())));
        assertEquals(1, DatabaseManager.getEmojiDao().findByType(EmojiType.COLLECTION).size());
    }
}
