package com.syralia.media.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syralia.camera.CameraActivity;
import com.syralia.media.ui.R;
import com.syralia.mediaeditor.mvp.ui.activity.PhotoEditorActivity;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.testing.LocalServerScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/**
 * Md-02: the camera as the chat's camera action opens it (RouteNavigator.openCameraProvide for a
 * result): its filter sheet lists the server's filter classes, a photo goes to the photo editor, and the
 * edited picture's path comes back to the chat.
 */
@Config(shadows = CameraScreenTest.ShadowOpenedCamera.class)
public class CameraScreenTest extends LocalServerScreens {

    /** Robolectric's camera, remembering the last one opened so the test can hand it a frame. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        static Camera lastOpened;

        @Implementation
        protected static Camera open(int cameraId) {
            lastOpened = ShadowCamera.open(cameraId);
            return lastOpened;
        }
    }

    private FragmentActivity chat;

    @Before
    public void signIn() throws IOException {
        String[] me = newUser();
        storeSignIn(me, me[0] + "_settings.db");
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowOpenedCamera.lastOpened = null;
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
        assertNotNull("the back camera is open", ShadowOpenedCamera.lastOpened);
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
        shadowOf(ShadowOpenedCamera.lastOpened).invokePreviewCallback(frame);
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
}
