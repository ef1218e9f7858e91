package com.syralia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.media.ui.bean.Menu;
import com.syralia.media.ui.view.adapter.ToolbarAdapter;
import com.syralia.mediaeditor.mvp.ui.activity.PhotoEditorActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import me.kareluo.imaging.view.IMGView;

/**
 * The photo editor (/MediaEditor/PhotoEditorActivity) opened as the profile screen opens it
 * after a crop (MineInfoActivity: operate 4, save state 2, for a result): doodle on the photo with
 * the editor's own controls, finish, and the edited picture comes back to the caller.
 */
@RunWith(AndroidJUnit4.class)
public class PhotoEditorTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private PhotoEditorActivity openEditor(String path) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteNavigator.openPhotoEditorWithTime(4, path, null, null, host, 1, true, 2, 0L, 0L);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditorActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, started);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(host, FragmentActivity.class));
        return controller.setup().get();
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void doodleAndFinishHandsBackTheEditedPhoto() throws Exception {
        File photo = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorActivity editor = openEditor(photo.getAbsolutePath());
        IMGView photoEditor = editor.findViewById(R.id.media_ui_photo_editor);
        for (int i = 0; i < 200 && photoEditor.saveBitmap() == null; i++) {
            idle(20);
        }
        assertNotNull("the photo is loaded into the editor", photoEditor.saveBitmap());
        // a frame passes: the screen is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the doodle tool of the toolbar, then a stroke across the photo
        RecyclerView toolbar = editor.findViewById(R.id.photo_editor_toolbar_rv);
        ToolbarAdapter tools = (ToolbarAdapter) toolbar.getAdapter();
        int doodle = -1;
        for (int i = 0; i < tools.getData().size(); i++) {
            Menu menu = tools.getData().get(i);
            if (menu.getId() == 3) doodle = i;
        }
        toolbar.findViewHolderForAdapterPosition(doodle).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        float cx = photoEditor.getWidth() / 2f;
        float cy = photoEditor.getHeight() / 2f;
        touch(photoEditor, MotionEvent.ACTION_DOWN, cx - 60, cy);
        touch(photoEditor, MotionEvent.ACTION_MOVE, cx, cy);
        touch(photoEditor, MotionEvent.ACTION_MOVE, cx + 60, cy);
        touch(photoEditor, MotionEvent.ACTION_UP, cx + 60, cy);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.photo_editor_undo_iv).getVisibility());

        editor.findViewById(R.id.photo_editor_finish_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("path");
        assertNotEquals(photo.getAbsolutePath(), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // the stroke is drawn in the pen colour over the blue photo; away from it the photo stays
        int stroke = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                if (saved.getPixel(x, y) != Color.BLUE) stroke++;
            }
        }
        assertTrue("the stroke is on the saved photo: " + stroke, stroke > 60);
        int corner = saved.getPixel(5, 5);
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 40);
    }

    /** A photo that can't be read: the editor says so and closes without a result. */
    @Test
    public void unreadablePhotoClosesTheEditor() throws Exception {
        PhotoEditorActivity editor = openEditor(new File(context.getCacheDir(), "gone.jpg").getAbsolutePath());
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            idle(20);
        }
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(context.getString(R.string.picture_or_video_no_exist), ShadowToast.getTextOfLatestToast());
    }
}
