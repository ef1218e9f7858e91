package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.contact.work.SyncUserInfoWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.base.view.SettingItemView;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.database.bean.Skin;
import com.syralia.mine.bean.TempSkin;
import com.syralia.mine.components.CutImageView;
import com.syralia.mine.mvp.ui.activity.ChangeSexActivity;
import com.syralia.mine.mvp.ui.activity.MineInfoActivity;
import com.syralia.mine.mvp.ui.activity.SettingActivity;
import com.syralia.mine.mvp.ui.activity.SyraliaSkinActivity;
import com.syralia.mine.mvp.ui.activity.TailorImageActivity;
import com.syralia.mine.mvp.ui.fragment.MineFragment;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab (MineFragment, started in an activity as the main screen's fifth tab would) against
 * the local server: the header, counts (two friends) and entries; a gender once set is kept, and a
 * picked one is ticked and saved, also on a second tap after a failed save; a pinch zooms a new background's crop; a
 * skin from the gallery is downloaded and applied, the main screen's post button and tabs take its look,
 * the next sync of my profile keeps it, and the default skin brings the tabs' own icons back.
 */
public class MineTabTest extends MineScreens {

    private static FragmentActivity showMeTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theMeTabShowsMeWithMyFansFromTheServer() throws Exception {
        // someone follows me: one fan
        String[] fan = newUser();
        call("POST", "/v1/friends/relation", "{\"user_id\":\"" + me[0] + "\"}", fan[1]);

        FragmentActivity host = showMeTab();
        assertEquals("Mia", ((TextView) host.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("kh" + me[0], ((TextView) host.findViewById(R.id.imTv)).getText().toString());
        TextView fans = host.findViewById(R.id.fansCountTv);
        waitUntil("the fans count arrives", () -> "1".equals(fans.getText().toString()));
        assertEquals(1, PrefsUtils.getInt(app, "fans_count"));

        host.findViewById(R.id.settingSiv).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMeTabCountsMyTwoFriends() throws Exception {
        for (int i = 0; i < 2; i++) {
            String[] friend = newUser();
            call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hi\"}", friend[1]);
            call("PUT", "/v1/friends/handshake/" + friend[0], "{}", me[1]);
        }
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));

        FragmentActivity host = showMeTab();
        assertEquals("2", ((TextView) host.findViewById(R.id.friendCountTv)).getText().toString());
    }

    @Test
    public void aGenderOnceSetIsNotChangedFromTheProfile() {
        User user = DatabaseManager.getUserDao().findUser(me[0]);
        user.setGender(2);
        user.setBirthday("2000-01-01");
        DatabaseManager.getUserDao().updateUser(user);
        MineInfoActivity profile = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        SettingItemView sex = profile.findViewById(R.id.sexSiv);
        assertEquals(profile.getString(R.string.mine_girl), sex.getContentText().getText().toString());

        sex.performClick();
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The gender picked for a new profile is the one saved when save is tapped again after the server could not be reached. */
    @Test
    public void aPickedGenderIsSavedWhenSaveIsTappedAgainAfterAFailure() throws Exception {
        handARouterThisApp();
        MineInfoActivity profile = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        ChangeSexActivity sex = open(profile, R.id.sexSiv, ChangeSexActivity.class);
        View row = shown(sex, sex.getString(R.string.mine_girl));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ((SettingItemView) row).getIcon().getVisibility());

        // the API line setting names a host that does not resolve: the save fails and the screen stays
        PrefsUtils.putDefaultString(app, "API_HOST", "{\"host\":\"http://unreachable.invalid\"}");
        sex.findViewById(R.id.toolbar_r_txt).performClick();
        waitUntil("no network error is told", () -> sex.getString(R.string.base_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!sex.isFinishing());

        PrefsUtils.removeDefault(app, "API_HOST");
        sex.findViewById(R.id.toolbar_r_txt).performClick();
        waitUntil("the screen does not close once saved", sex::isFinishing);
        assertEquals(2, call("GET", "/v1/user/profile", null, me[1]).getAsJsonObject("data").get("gender").getAsInt());
    }

    /** A two-finger pinch on the crop frame of a new background zooms the photo in. */
    @Test
    public void aPinchOnTheCropFrameZoomsThePhotoIn() throws Exception {
        handARouterThisApp();
        File photo = new File(app.getCacheDir(), "background.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 450, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteNavigator.openTailorImageForResult(host, Uri.fromFile(photo), TailorImageActivity.TYPE_BACKGROUND, 20);
        TailorImageActivity crop = Robolectric.buildActivity(TailorImageActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().visible().get();
        CutImageView frame = crop.findViewById(R.id.mine_change_mine_bg_cutimageview);
        waitUntil("the photo is not shown", () -> frame.getDrawable() != null);
        shown(crop, "");
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        float before = scaleOf(frame);

        // fingers 100 px apart at the middle, spread to 300 px apart, then lifted
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        touch(frame, MotionEvent.ACTION_DOWN, x - 50);
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, x + 50);
        for (int step = 1; step <= 4; step++) touch(frame, MotionEvent.ACTION_MOVE, x - 50 - 25 * step, x + 50 + 25 * step);
        touch(frame, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 150, x + 150);
        touch(frame, MotionEvent.ACTION_UP, x - 150);

        assertEquals(before * 3, scaleOf(frame), before * 0.01f);
    }

    private static float scaleOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** One touch event on {@code view} with a finger at each of {@code xs}, on its middle line. */
    private static void touch(View view, int action, float... xs) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = view.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, xs.length, fingers, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aSkinFromTheGalleryIsDownloadedAndApplied() throws Exception {
        // (resumed but not laid out: under Robolectric a skin's animation, repeated without end, would hold the main thread)
        MainActivity main = mainScreen().create().start().postCreate(null).resume().get();
        LottieAnimationView postButton = main.findViewById(R.id.post_btn);
        waitUntil("the post button shows its own look", () -> postButton.getComposition() != null);
        assertEquals(120, postButton.getComposition().getBounds().width());
        assertEquals(R.drawable.ic_main_tab_wow, shadowOf(wowIcon(main).getDrawable()).getCreatedFromResId());
        SyraliaSkinActivity gallery = Robolectric.buildActivity(SyraliaSkinActivity.class).setup().get();
        SimpleDataListComponentView<?> list = gallery.findViewById(R.id.dataComponentView);
        BaseQuickAdapter<?, ?> skins = list.getAdapter();
        waitUntil("the default skin and the server's two are shown", () -> skins.getData().size() == 3
                && list.getRecyclerView().findViewHolderForLayoutPosition(1) != null);
        TempSkin ocean = (TempSkin) skins.getData().get(1);

        skins.getOnItemClickListener().onItemClick(skins, null, 1);
        waitUntil("the skin is downloaded and picked", ocean::isSelected);
        gallery.findViewById(R.id.toolbar_r_txt).performClick();

        assertEquals(ocean.getId(), DatabaseManager.getUserDao().findUser(me[0]).getMySkinId());
        Skin applied = DatabaseManager.getSkinDatabase().getSkin(ocean.getId());
        assertTrue(new File(applied.getMineWallet()).exists());
        // the main screen heard of the change: its post button plays the animation of the skin's folder (96 wide)
        waitUntil("the post button does not show the skin", () -> postButton.getComposition().getBounds().width() == 96);
        // and its Wow tab shows the skin's picture and colour, as a new main screen does
        assertWowTabSkinned(main, applied);
        assertWowTabSkinned(Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().get(), applied);
        // the next sync of my profile keeps it
        waitUntil("the server does not have my skin", () -> call("GET", "/v1/user/profile", null, me[1]).getAsJsonObject("data").has("skin"));
        TestListenableWorkerBuilder.from(app, SyncUserInfoWorker.class).build().startWork().get(20, TimeUnit.SECONDS);
        assertEquals(ocean.getId(), DatabaseManager.getUserDao().findUser(me[0]).getMySkinId());

        // back to the default skin: the tab's own icon again
        skins.getOnItemClickListener().onItemClick(skins, null, 0);
        gallery.findViewById(R.id.toolbar_r_txt).performClick();
        assertEquals(R.drawable.ic_main_tab_wow, shadowOf(wowIcon(main).getDrawable()).getCreatedFromResId());
    }

    private static ImageView wowIcon(MainActivity main) {
        return wowTab(main).findViewById(R.id.icon);
    }

    private static View wowTab(MainActivity main) {
        return ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(MainActivity.TAB_WOW).getCustomView();
    }

    private static void assertWowTabSkinned(MainActivity main, Skin skin) {
        // the skin's picture of a tab not selected, not its selected one
        int shown = ((BitmapDrawable) wowIcon(main).getDrawable().getCurrent()).getBitmap().getPixel(0, 0);
        assertEquals(BitmapFactory.decodeFile(skin.getMainCommunityDefault()).getPixel(0, 0), shown);
        assertNotEquals(BitmapFactory.decodeFile(skin.getMainCommunitySelected()).getPixel(0, 0), shown);
        TextView title = wowTab(main).findViewById(R.id.text1);
        assertEquals(Color.parseColor(skin.getTabDefaultColor()), title.getCurrentTextColor());
    }
}
