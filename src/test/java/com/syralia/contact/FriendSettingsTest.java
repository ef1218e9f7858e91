package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.view.SettingItemView;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.contact.mvp.ui.activity.FriendDetailActivity;
import com.syralia.contact.mvp.ui.activity.FriendSettingActivity;
import com.syralia.contact.mvp.ui.activity.RemarkFriendActivity;
import com.syralia.contact.mvp.ui.activity.ReportActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A friend's settings, opened from their profile, set a remark with a number, hide my posts
 * from them, stop seeing theirs (each shown again after the next friend sync) and block them.
 * A report from there is refused without a screenshot and sent with two, which reach the server;
 * one whose screen turns while open is sent with the reason and detail picked after.
 * A secret friend's settings close when secret mode leaves.
 */
public class FriendSettingsTest extends ContactScreens {

    private Activity settings(String[] friend, String name) throws Exception {
        RouteNavigator.openFriendDetail(friend[0]);
        Activity profile = Robolectric.buildActivity(FriendDetailActivity.class, started(FriendDetailActivity.class)).setup().get();
        waitShown(profile, name);
        profile.findViewById(R.id.toolbar_r_img1).performClick();
        return Robolectric.buildActivity(FriendSettingActivity.class, started(FriendSettingActivity.class)).setup().get();
    }

    private static boolean checked(Activity settings, int item) {
        return ((SettingItemView) settings.findViewById(item)).getSwitchButton().isChecked();
    }

    @Test
    public void settingsRemarkHideAndBlock() throws Exception {
        String[] alice = friend("Alice");
        Activity settings = settings(alice, "Alice");

        settings.findViewById(R.id.item_remark).performClick();
        Activity remark = Robolectric.buildActivity(RemarkFriendActivity.class, started(RemarkFriendActivity.class)).setup().get();
        ((EditText) remark.findViewById(R.id.remark_et)).setText("Ally");
        ((EditText) remark.findViewById(R.id.phone_et)).setText("13911112222");
        remark.findViewById(R.id.toolbar_r_txt).performClick();
        waitUntil("the remark never reached the server", () -> call("GET", "/v1/friends/sync", null, me[1]).toString().contains("Ally"));
        waitUntil("the remark screen stayed open", remark::isFinishing);

        ((SettingItemView) settings.findViewById(R.id.item_invisable)).getSwitchButton().performClick();
        waitUntil("my posts were not hidden from Alice", () -> call("GET", "/v1/community/article/dnduserlist/2", null, me[1])
                .toString().contains(alice[0]));
        ((SettingItemView) settings.findViewById(R.id.item_nolook)).getSwitchButton().performClick();
        waitUntil("the switches do not show both settings", () -> checked(settings, R.id.item_invisable) && checked(settings, R.id.item_nolook));

        // after the next friend sync, both switches and the remark's number show again
        syncFriends();
        Activity again = settings(alice, "Ally");
        assertTrue(checked(again, R.id.item_invisable) && checked(again, R.id.item_nolook));
        again.findViewById(R.id.item_remark).performClick();
        remark = Robolectric.buildActivity(RemarkFriendActivity.class, started(RemarkFriendActivity.class)).setup().get();
        assertEquals("13911112222", ((EditText) remark.findViewById(R.id.phone_et)).getText().toString());

        SettingItemView block = settings.findViewById(R.id.item_mask);
        block.getSwitchButton().performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.base_sure)).performClick();
        waitUntil("Alice was not blocked", () -> call("GET", "/v1/friends/blacklist", null, me[1]).toString().contains(alice[0]));
        waitUntil("the switch does not show the block", () -> block.getSwitchButton().isChecked());
    }

    /** In secret mode Alice is marked secret here; when secret mode leaves by itself (the app left the front), her settings close. */
    @Test
    public void aSecretFriendsSettingsCloseWhenSecretModeLeaves() throws Exception {
        SecretModeHelper.setSecretMode(1);
        // the app was once in the background: back at the front, it watches for leaving it
        Robolectric.buildActivity(FragmentActivity.class).setup().pause().stop();
        String[] alice = friend("Alice");
        Activity settings = settings(alice, "Alice");
        waitUntil("no secret-friend button", () -> settings.findViewById(R.id.secret_add_delete_friends).isShown());
        settings.findViewById(R.id.secret_add_delete_friends).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok)).performClick();
        waitUntil("Alice was not marked secret", () -> SecretModeHelper.isSecretContact(alice[0]));

        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        waitUntil("Alice's settings stayed open", settings::isFinishing);
    }

    @Test
    public void reportNeedsAScreenshot() throws Exception {
        String[] alice = friend("Alice");
        settings(alice, "Alice").findViewById(R.id.item_report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started(ReportActivity.class)).setup().get();
        row(waitListed(report, "Other")).performClick();
        waitListed(report, report.getString(R.string.picture_count, 0));
        ((EditText) report.findViewById(R.id.reasonEt)).setText("sends spam links");

        report.findViewById(R.id.reportBt).performClick();
        assertEquals(report.getString(R.string.least_one_picture), ShadowToast.getTextOfLatestToast());

        // the add tile opens the album; its screen hands back the two pictures chosen
        ((RecyclerView) report.findViewById(R.id.pictureListRv)).getChildAt(0).findViewById(R.id.pictureIv).performClick();
        Intent album = nextStarted();
        ArrayList<MediaBean> shots = new ArrayList<>();
        for (String name : new String[]{"shot1.png", "shot2.png"}) {
            File shot = new File(app.getCacheDir(), name);
            Files.write(shot.toPath(), name.getBytes(StandardCharsets.UTF_8));
            shots.add(new MediaBean("image/png", Uri.fromFile(shot), 0));
        }
        shadowOf(report).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("medias", shots));
        waitListed(report, report.getString(R.string.picture_count, 2));
        assertTrue(server.reports().isEmpty());

        report.findViewById(R.id.reportBt).performClick();
        waitUntil("the report never reached the server", () -> !server.reports().isEmpty());
        JsonObject sent = server.reports().get(0);
        assertEquals(alice[0], sent.get("target_id").getAsString());
        assertEquals("sends spam links", sent.get("reason").getAsString());
        // the pictures' addresses, each serving that picture, and no placeholder
        JsonArray images = sent.getAsJsonArray("reportImages");
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            try (Response picture = new OkHttpClient().newCall(new Request.Builder().url(images.get(i).getAsString()).build()).execute()) {
                assertEquals("shot" + (i + 1) + ".png", picture.body().string());
            }
        }
    }

    /** The report screen turns before a reason is picked; the reason, its detail and a screenshot picked after are sent. */
    @Test
    public void reportGoesOnAfterTheScreenTurns() throws Exception {
        String[] alice = friend("Alice");
        settings(alice, "Alice").findViewById(R.id.item_report).performClick();
        ActivityController<ReportActivity> turning = Robolectric.buildActivity(ReportActivity.class, started(ReportActivity.class)).setup();
        waitListed(turning.get(), "Spam");
        ReportActivity report = turning.recreate().get();
        row(waitListed(report, "Spam")).performClick();
        row(waitListed(report, "Profile")).performClick();
        waitListed(report, report.getString(R.string.picture_count, 0));

        ((RecyclerView) report.findViewById(R.id.pictureListRv)).getChildAt(0).findViewById(R.id.pictureIv).performClick();
        File shot = new File(app.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), "shot".getBytes(StandardCharsets.UTF_8));
        ArrayList<MediaBean> shots = new ArrayList<>();
        shots.add(new MediaBean("image/png", Uri.fromFile(shot), 0));
        shadowOf(report).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("medias", shots));
        waitListed(report, report.getString(R.string.picture_count, 1));
        report.findViewById(R.id.reportBt).performClick();
        JsonObject[] sent = new JsonObject[1];
        waitUntil("the report never reached the server", () -> (sent[0] = server.reports().stream()
                .filter(r -> alice[0].equals(r.get("target_id").getAsString())).findFirst().orElse(null)) != null);
        assertEquals(1, sent[0].get("reasonType").getAsInt());
        assertEquals(12, sent[0].get("reportSubType").getAsInt());
    }
}
