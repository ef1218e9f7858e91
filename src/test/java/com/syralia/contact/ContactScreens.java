package com.syralia.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.syralia.contact.work.SyncFriendWorker;
import com.syralia.database.DatabaseManager;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.messager.mvp.ui.activity.MainActivity;
import com.syralia.remote.service.MessagePushService;
import com.syralia.testing.LocalServerScreens;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Contact screens from the app's start against the local server: a signed-in user of this device,
 * and the helpers that drive the screens. The app's routes use each test's app.
 */
public abstract class ContactScreens extends LocalServerScreens {

    /** {user id, token, mobile} of the signed-in user of this device. */
    String[] me;

    @Before
    public void setUp() throws Exception {
        handARouterThisApp();
        // Android creates the message service when the main screen binds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagePushService.class),
                Robolectric.setupService(MessagePushService.class).onBind(null));
        me = newUser();
        storeSignIn(me, me[0] + "_screens.db");
        // my own profile, as sign-in stores it (the Me tab and group names read it)
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"Me\"}", me[1]);
        AgencyRouter.startContactTaskWithCallback(null, "-" + me[0]);
        waitUntil("my profile never reached the database", () -> DatabaseManager.getUserRepository().findUser(me[0]) != null);
    }

    /** Waits until the screen's list, laid out as a phone would, shows {@code text}; else fails with what the screen shows. */
    static View waitListed(Activity activity, String text) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        View found;
        while ((found = listed(activity.getWindow().getDecorView(), text)) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return found != null ? found : waitShown(activity, text);
    }

    private static View listed(View view, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            return find(view, text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = listed(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil("nothing was started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next started screen of {@code type}, passing over others. */
    Intent started(Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " was not started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    Activity contactTab() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("toTab", MainActivity.TAB_CONTACT);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A new user named {@code name} who is my friend, synced to this device. */
    String[] friend(String name) throws Exception {
        String[] peer = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"" + name + "\"}", peer[1]);
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + me[0] + "\",\"message\":\"hi\"}", peer[1]);
        call("PUT", "/v1/friends/handshake/" + peer[0], "{}", me[1]);
        syncFriends();
        return peer;
    }

    /** The friend list synced to this device, as the app's contact sync does. */
    void syncFriends() throws Exception {
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncFriendWorker.class)
                .build().startWork().get(20, TimeUnit.SECONDS));
    }

    /** The list row holding {@code view}. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Waits until the screen shows {@code text}; else fails with what it shows. */
    static View waitShown(Activity activity, String text) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        View found;
        while ((found = shown(activity, text)) == null) {
            if (System.currentTimeMillis() > deadline) {
                StringBuilder seen = new StringBuilder();
                dump(activity.getWindow().getDecorView(), seen);
                throw new AssertionError("\"" + text + "\" is not shown; the screen shows:" + seen);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return found;
    }

    private static void dump(View view, StringBuilder seen) {
        if (view instanceof TextView) seen.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> a = ((RecyclerView) view).getAdapter();
            seen.append(" {list of ").append(a == null ? "no adapter" : a.getItemCount() + " rows").append(", ")
                    .append(((RecyclerView) view).getChildCount()).append(" shown}");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), seen);
        }
    }
}
