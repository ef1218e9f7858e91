package com.syralia.moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.moment.mvp.ui.activity.PublishActivity;
import com.syralia.moment.mvp.ui.view.PublishBtnView;
import com.syralia.testing.LocalServerScreens;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The moment screens from the app's start against the local server: Ada and Bob are friends, Eve
 * knows neither. One test class a job that ends in ARouter, as ARouter keeps the first Application
 * of its JVM.
 */
public abstract class MomentScreens extends LocalServerScreens {

    static String[] ada, bob, eve;

    @BeforeClass
    public static void makeFriends() throws IOException {
        ada = newUser();
        bob = newUser();
        eve = newUser();
        call("POST", "/v1/friends/handshake", "{\"friend_id\":\"" + bob[0] + "\"}", ada[1]);
        call("PUT", "/v1/friends/handshake/" + ada[0], "{}", bob[1]);
    }

    /** A text moment posted from another device; returns its id. */
    static String publish(String[] user, String content, int visibility) throws IOException {
        return call("POST", "/v1/community/article/publish", "{\"persist_id\":\"p-" + content + "\",\"visibility\":"
                + visibility + ",\"type\":1,\"content\":\"" + content + "\"}", user[1]).get("data").getAsString();
    }

    /** The moments of a user as their own timeline lists them on the server. */
    static JsonArray mine(String[] user) throws IOException {
        return call("GET", "/v1/moments/moment/my/read/0", null, user[1]).getAsJsonObject("data").getAsJsonArray("moments");
    }

    /** The device's user, stored as sign-in stores it. */
    void signInOnDevice(String[] user, String nickname) {
        storeSignIn(user, user[0] + "_moment.db");
        User me = new User();
        me.setUserId(user[0]);
        me.setNickName(nickname);
        DatabaseManager.getUserDao().insertUser(me);
    }

    /** Whether a view under root shows this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The toolbar's "more" icon. */
    static View moreButton(View root) {
        if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null
                && (shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId() == R.drawable.base_ic_toolbar_more
                || shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId() == R.drawable.base_ic_more)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = moreButton(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Starts the screen the last tap opened, as Android would. */
    <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The composer's post button in its toolbar. */
    static View postButton(View root) {
        if (root instanceof PublishBtnView) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = postButton(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Eve's moment with this text on her timeline at the server, or null. */
    static JsonObject posted(String content) throws IOException {
        for (com.google.gson.JsonElement moment : mine(eve)) {
            if (content.equals(moment.getAsJsonObject().get("content").getAsString())) return moment.getAsJsonObject();
        }
        return null;
    }

    MediaBean photo(String path) {
        MediaBean media = new MediaBean();
        media.mimeType = "image/png";
        media.path = path;
        media.size = new File(path).length();
        media.width = 40;
        media.height = 30;
        return media;
    }

    PublishActivity composer(MediaBean... medias) {
        ArrayList<MediaBean> list = new ArrayList<>();
        java.util.Collections.addAll(list, medias);
        return Robolectric.buildActivity(PublishActivity.class, new Intent(app, PublishActivity.class)
                .putParcelableArrayListExtra("medias", list)).setup().get();
    }
}
