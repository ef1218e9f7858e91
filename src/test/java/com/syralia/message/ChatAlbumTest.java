package com.syralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.storage.SyraliaStorage;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.notice.MessageNotice;
import com.syralia.message.mvp.ui.activity.MessageMediaActivity;
import com.syralia.message.mvp.ui.activity.PreviewChatMediaPageActivity;
import com.syralia.messager.dispatch.DealResponseDataHelper;
import com.syralia.remote.bean.Envelope;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.testing.LocalServerScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A chat's photo opens full screen, and its "more media" icon opens the chat's media album, which lists it until it is taken back. */
public class ChatAlbumTest extends LocalServerScreens {

    @Test
    public void aChatsPhotoOpensTheChatsMediaAlbum() throws Exception {
        String[] me = newUser();
        storeSignIn(me, me[0] + "_syralia.db");
        // the user's own media folders, as sign-in names them
        SyraliaStorage.setSpecificUser(me[0]);
        UserMessage photo = new UserMessage();
        photo.setSeq(7);
        photo.setFromUserId("bob");
        photo.setToUserId(me[0]);
        photo.setType(2);
        photo.setTimestamp(System.currentTimeMillis());
        ImageMessage image = new ImageMessage();
        image.setUrl(server.apiUrl() + "/files/beach.jpg");
        image.setMd5("6f1ed002ab5595859014ebf0951522d9");
        photo.setContent(JsonUtils.toJson(image));
        long id = DatabaseManager.getProfileDao().insert(photo);

        // a tap on the photo in the chat
        RouteNavigator.openPreviewChatMedia(id, false, "bob");
        PreviewChatMediaPageActivity preview = Robolectric.buildActivity(PreviewChatMediaPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View more = icon(preview.getWindow().getDecorView(), R.drawable.icon_show_more_media);
        assertNotNull("no more-media icon", more);
        more.performClick();

        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(MessageMediaActivity.class.getName(), next.getComponent().getClassName());
        MessageMediaActivity album = Robolectric.buildActivity(MessageMediaActivity.class, next).setup().get();
        RecyclerView grid = album.findViewById(R.id.message_media_list);
        // the month's title and the photo
        waitUntil("the photo is not listed", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        // Bob takes the photo back, as the app's receiver hands on his notice: the album drops it and its preview closes
        MessageNotice takeBack = new MessageNotice();
        takeBack.setType(6);
        takeBack.setSeq(7);
        takeBack.setFromUserId("bob");
        Notice<MessageNotice> notice = new Notice<>();
        notice.setType(7);
        notice.setData(takeBack);
        Envelope envelope = new Envelope();
        envelope.setNotice(notice);
        DealResponseDataHelper.handleAndDispatch(envelope);
        waitUntil("the photo is still listed", () -> grid.getAdapter().getItemCount() == 1);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theAlbumsBarIsDarkInDarkMode() throws Exception {
        String[] me = newUser();
        storeSignIn(me, me[0] + "_syralia.db");
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        try {
            Intent open = new Intent(app, MessageMediaActivity.class).putExtra("id", "bob").putExtra("is_room", false);
            MessageMediaActivity album = Robolectric.buildActivity(MessageMediaActivity.class, open).setup().get();
            // the title sits in the bar's centre
            View bar = (View) find(album.getWindow().getDecorView(), album.getString(R.string.message_media_title)).getParent().getParent();
            assertEquals(Color.parseColor("#212121"), ((ColorDrawable) bar.getBackground()).getColor());
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    private static View icon(View view, int drawable) {
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            if (d != null && shadowOf(d).getCreatedFromResId() == drawable) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = icon(((ViewGroup) view).getChildAt(i), drawable);
                if (found != null) return found;
            }
        }
        return null;
    }
}
