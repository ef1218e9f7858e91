package com.syralia.media.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syralia.camera.CameraActivity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Effects;
import com.syralia.media.core.BeautySettings;
import com.syralia.media.core.camera.CameraView;
import com.syralia.media.core.db.MediaDbHolder;
import com.syralia.media.core.db.entity.Filter;
import com.syralia.media.core.camera.CameraViewTest.ShadowOpenedCamera;
import com.syralia.media.ui.R;
import com.syralia.media.ui.bean.Frame;
import com.syralia.mediaeditor.mvp.ui.activity.PhotoEditorActivity;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.testing.LocalServerScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/**
 * The camera as the chat's camera action opens it (RouteNavigator.openCameraProvide for a
 * result): its filter sheet lists the server's filter classes and a class's filters, a picked filter is
 * downloaded and applied, a picked prop is downloaded and plays over the camera, a photo goes to the photo
 * editor, and the edited picture's path comes back to the chat.
 */
@Config(shadows = ShadowOpenedCamera.class)
public class CameraScreenTest extends LocalServerScreens {

    private FragmentActivity chat;

    @Before
    public void signIn() throws IOException {
        String[] me = newUser();
        storeSignIn(me, me[0] + "_settings.db");
        ShadowOpenedCamera.backCameraOn(app);
        // the device is online (filter and prop downloads check for a validated network)
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    private CameraActivity openCamera() {
        chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteNavigator.openCameraProvide(chat, null, true, 11, 0);
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, started);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(chat, FragmentActivity.class));
        CameraActivity camera = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("the back camera is open", ShadowOpenedCamera.lastOpened());
        return camera;
    }

    private static DialogFragment sheetOf(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return (DialogFragment) f;
        }
        return null;
    }

    /** The open sheet, laid out as on a phone (its pages are made as they are laid out). */
    private static View sheet(FragmentActivity activity) {
        DialogFragment sheet = sheetOf(activity);
        if (sheet == null) return null;
        View decor = sheet.getDialog().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    @Test
    public void filtersFromTheServerAndAPhotoEditedBackToTheChat() throws Exception {
        CameraActivity camera = openCamera();

        camera.findViewById(R.id.media_ui_tv_filter).performClick();
        waitUntil("the filter classes are listed", () -> sheet(camera) != null && find(sheet(camera), "Portrait") != null);
        assertNotNull(find(sheet(camera), "Film"));
        sheetOf(camera).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // the camera delivers a preview frame, then the shutter
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(ShadowOpenedCamera.lastOpened()).invokePreviewCallback(frame);
        camera.findViewById(R.id.media_ui_iv_record).performClick();
        waitUntil("the photo goes to the editor", () -> shadowOf(camera).peekNextStartedActivityForResult() != null);

        Intent editor = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        String photo = editor.getStringExtra("imagePathOrUrl");
        assertTrue(new File(photo).exists());

        // the editor saves its picture and hands it back: the camera hands it on to the chat
        File edited = new File(app.getCacheDir(), "edited.jpg");
        shadowOf(camera).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("path", edited.getAbsolutePath()));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(edited.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra("path"));
    }

    /**
     * A filter picked in its class: the class's page lists the server's filters, the tap downloads the
     * filter's file, and once it is there the camera draws through it and keeps it for the next time.
     */
    @Test
    public void aFilterPickedInItsClassIsDownloadedAndApplied() throws Exception {
        CameraActivity camera = openCamera();
        CameraView preview = camera.findViewById(R.id.media_ui_camera);

        camera.findViewById(R.id.media_ui_tv_filter).performClick();
        waitUntil("the first class lists its filters", () -> sheet(camera) != null && find(sheet(camera), "Warm") != null);
        assertNotNull(find(sheet(camera), "Cool"));
        ((View) find(sheet(camera), "Warm").getParent()).performClick();

        waitUntil("the camera draws through the downloaded filter",
                () -> preview.getFilterPath() != null && new File(preview.getFilterPath()).exists());
        assertTrue(preview.getFilterPath().endsWith("Warm.png"));
        String[] kept = BeautySettings.INSTANCE.getFilterParams();
        assertEquals(Arrays.asList("1", "101", preview.getFilterPath()), Arrays.asList(kept));
    }

    /**
     * A prop picked in the effects sheet: the sheet lists the server's prop classes and props, the pick
     * downloads the prop's animation (kept in the EFFECTS table), and then it plays over the camera.
     */
    @Test
    public void aPropPickedInTheEffectsSheetIsDownloadedAndPlaysOverTheCamera() throws Exception {
        CameraActivity camera = openCamera();
        CameraView preview = camera.findViewById(R.id.media_ui_camera);

        camera.findViewById(R.id.media_ui_tv_effects).performClick();
        waitUntil("the prop class lists its props", () -> sheet(camera) != null && find(sheet(camera), "Hearts") != null);
        ((View) find(sheet(camera), "Hearts").getParent()).performClick();

        waitUntil("the downloaded prop plays over the camera", () -> preview.getBitmap() != null);
        Effects kept = DatabaseManager.getEffectsDao().findEffect(Frame.TYPE_EFFECTS, 11L, 1101L);
        assertEquals(Frame.STATE_DOWNLOAD_SUCCESS, kept.getState());
        assertTrue(new File(kept.getPath()).exists());
    }

    /** A filter picked while the device is offline: its download fails at once and the camera keeps drawing unfiltered. */
    @Test
    public void aFilterPickedOfflineIsMarkedFailedAndNotApplied() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        CameraActivity camera = openCamera();
        CameraView preview = camera.findViewById(R.id.media_ui_camera);

        camera.findViewById(R.id.media_ui_tv_filter).performClick();
        waitUntil("the first class lists its filters", () -> sheet(camera) != null && find(sheet(camera), "Warm") != null);
        ((View) find(sheet(camera), "Warm").getParent()).performClick();

        waitUntil("the filter is marked as failed", () -> {
            Filter warm = MediaDbHolder.getDatabase().filterDao().getByClassAndSource(1L, 101L);
            return warm != null && warm.getState() == Frame.STATE_DOWNLOAD_FAILURE;
        });
        assertNull(preview.getFilterPath());
    }

    /** The shutter before the camera has shown a frame: the camera says it was too fast and opens no editor. */
    @Test
    public void shutterBeforeTheFirstFrameOpensNoEditor() throws Exception {
        CameraActivity camera = openCamera();

        camera.findViewById(R.id.media_ui_iv_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(app.getString(R.string.media_ui_error_fast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).peekNextStartedActivityForResult());
        assertTrue(!camera.isFinishing());
    }

    /** The shutter after a switch to the front camera, before its first frame: no photo of the back camera's frame. */
    @Test
    public void shutterAfterASwitchBeforeTheNewFirstFrameOpensNoEditor() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        CameraActivity camera = openCamera();
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(ShadowOpenedCamera.lastOpened()).invokePreviewCallback(frame);

        camera.findViewById(R.id.media_ui_tv_switch).performClick();
        camera.findViewById(R.id.media_ui_iv_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(app.getString(R.string.media_ui_error_fast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).peekNextStartedActivityForResult());
    }

    /**
     * A video whose writer can't record (no encoder here): the camera says to try again, keeps no clip,
     * is back to its idle state and opens no editor.
     */
    @Test
    public void aVideoTheWriterCannotRecordKeepsNoClipAndOpensNoEditor() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        CameraActivity camera = openCamera();
        CameraView preview = camera.findViewById(R.id.media_ui_camera);

        find(camera.getWindow().getDecorView(), "Video").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.media_ui_iv_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(app.getString(R.string.media_ui_failure_retry), ShadowToast.getTextOfLatestToast());
        assertTrue(!preview.isRecordVideo() && preview.getRecordData().isEmpty());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.media_ui_horizontal_menu).getVisibility());
        assertNull(shadowOf(camera).peekNextStartedActivityForResult());
        assertTrue(!camera.isFinishing());
    }
}
