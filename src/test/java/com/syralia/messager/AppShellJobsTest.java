package com.syralia.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;


import app.channel.ChannelUtil;
import com.google.protobuf.ByteString;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.LauncherIconManager;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.SystemNoticeMessage;
import com.syralia.lib.message.bean.protobuf.WebSocketProtos.WebSocketMessage;
import com.syralia.login.mvp.ui.activity.FirstActivity;
import com.syralia.login.repository.SplashManager;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.util.EnvelopeHelper;
import com.syralia.testing.LocalServerScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher icon switches when the app leaves the foreground; a new version announced
 * over the message socket shows the update prompt; requests carry the install's channel.
 */
@Config(application = SyraliaApplication.class)
public class AppShellJobsTest extends LocalServerScreens {

    @Before
    public void storeMyProfile() {
        // main opens for a signed-in user, whose own profile sign-in has stored (the Me tab reads it)
        DatabaseManager.getUserDao().saveUserInfo(AppPreferences.getInstance().getNowUserId(), "Me", "");
    }

    @Test
    public void leavingTheForegroundSwitchesTheLauncherEntryToTheAlias() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        PackageManager packageManager = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                packageManager.getComponentEnabledSetting(new ComponentName(app, FirstActivity.class)));
        assertTrue(LauncherIconManager.isComponentEnabled(app, new ComponentName(app, LauncherIconManager.firstAliasClassName)));
    }

    @Test
    public void versionNoticeFromTheSocketShowsTheUpdatePrompt() throws Exception {
        // an install from the app's own site: Google Play builds leave updates to the store
        ChannelUtil.setDefaultChannel(ChannelUtil.OFFICIAL);
        Robolectric.buildActivity(MainActivity.class).setup();
        SystemNoticeMessage.AppVersionMessage version = SystemNoticeMessage.AppVersionMessage.newBuilder()
                .setVersion("9.0.0").setUpdateLog(ByteString.copyFromUtf8("Faster chats"))
                .setUpdateUrl("http://127.0.0.1/app.apk")
                .setUpdateMode(SystemNoticeMessage.AppVersionMessage.UpdateMode.OPTIONAL)
                .setDownloadMode(SystemNoticeMessage.AppVersionMessage.DownloadMode.STORE).build();
        WebSocketMessage frame = WebSocketMessage.newBuilder().setType(WebSocketMessage.Type.SYSTEM_NOTICE)
                .setData(SystemNoticeMessage.newBuilder().setType(SystemNoticeMessage.Type.APP_VERSION)
                        .setData(version.toByteString()).build().toByteString()).build();

        PushServiceManager.getInstance().messageReceiver.onMessageReceived(EnvelopeHelper.fromWebSocketMessage(frame));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("no update prompt", prompt);
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.hava_new_version) + "9.0.0",
                ((TextView) prompt.findViewById(R.id.base_update_title)).getText().toString());
        assertEquals("Faster chats", ((TextView) prompt.findViewById(R.id.base_update_content)).getText().toString());
    }

    @Test
    public void requestsCarryTheChannelOfTheInstall() throws Exception {
        // this APK carries no Walle channel, so the default set for the build counts: Huawei's store
        ChannelUtil.setDefaultChannel(ChannelUtil.HUAWEI);
        SplashManager.fetchSplashConfig(1);
        // (the server is the class's: an earlier test's requests carry another channel)
        waitUntil("no request carried the channel", () -> server.lastDeviceHeader() != null
                && "13".equals(server.lastDeviceHeader().split(",")[4]));
    }
}
