package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.syralia.community.mvp.ui.activity.RecommendMatchMateActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.remote.MessageSender;
import com.syralia.remote.manager.PushServiceManager;
import com.syralia.remote.service.MessagePushService;
import com.syralia.remote.util.ModulePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The recommended mates screen, once the device is located, shows mates nearby; a greeting
 * reaches a mate who is a stranger, but not one who refuses strangers' messages; the screen
 * ends at the last mate.
 */
public class RecommendMatchMateTest extends CommunityScreens {

    private static JsonArray offline(String[] user) throws Exception {
        return call("GET", "/v1/message/offline/0", null, user[1]).getAsJsonObject("data").getAsJsonArray("messages");
    }

    @Test
    public void greetingReachesAStrangerButNotOneWhoRefusesStrangers() throws Exception {
        String[] ben = signIn("Ben"), cleo = signIn("Cleo");
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.21\",\"longitude\":\"121.41\",\"star\":0}", ben[1]);
        call("POST", "/v1/meetyou/recommend", "{\"latitude\":\"31.205\",\"longitude\":\"121.405\",\"star\":0}", cleo[1]);
        call("PUT", "/v1/user/profile", "{\"friend_mode\":2}", cleo[1]);
        // my own profile, as sign-in stores it (a message carries my name)
        DatabaseManager.getUserRepository().saveUserInfo(me[0], "Me", "");
        // this device's message service, connected to the relay as the main screen connects it
        new ModulePreferences(app).put("CONFIG_WEBSOCKET_SERVER", call("GET", "/v1/websocket/server", null, me[1]).get("data").getAsString());
        ServiceController<MessagePushService> service = Robolectric.buildService(MessagePushService.class).create();
        service.get().onStartCommand(new Intent(app, MessagePushService.class).putExtra("EXTRA_ACTION", "ACTION_INIT_WEB_SOCKET_CONNECTION"), 0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class), service.get().onBind(null));
        PushServiceManager.getInstance().unbindMessageService();
        PushServiceManager.getInstance().setupService(null);
        waitUntil("websocket open", () -> MessageSender.Stub.asInterface(service.get().onBind(null)).isConnected());
        placeDevice();

        ARouter.getInstance().build("/Match/RecommendMatchMateActivity").navigation();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RecommendMatchMateActivity.class.getName(), opened.getComponent().getClassName());
        RecommendMatchMateActivity screen = Robolectric.buildActivity(RecommendMatchMateActivity.class, opened).setup().get();
        waitUntil("Ben was not recommended", () -> shown(screen, "Ben") != null);
        screen.findViewById(R.id.sayHiIv).performClick();
        waitUntil("Ben got no greeting", () -> offline(ben).size() == 1);

        waitUntil("Cleo is not shown next", () -> ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        screen.findViewById(R.id.sayHiIv).performClick();
        waitUntil("this device was not told that Cleo takes no strangers' messages",
                () -> !DatabaseManager.userMessageDao().listByType(10051).isEmpty());
        assertEquals(0, offline(cleo).size());
        // Cleo is the last of the two mates: the screen ends with her
        waitUntil("the screen did not end at the last mate", screen::isFinishing);
        PushServiceManager.getInstance().unbindMessageService();
        service.destroy();
    }
}
