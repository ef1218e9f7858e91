package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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
import com.syralia.mine.mvp.ui.activity.MineInfoActivity;
import com.syralia.mine.mvp.ui.activity.SettingActivity;
import com.syralia.mine.mvp.ui.activity.SyraliaSkinActivity;
import com.syralia.mine.mvp.ui.fragment.MineFragment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Me tab (MineFragment, started in an activity as the main screen's fifth tab would) against
 * the local server: the header, counts (two friends) and entries; a gender once set is kept; a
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
