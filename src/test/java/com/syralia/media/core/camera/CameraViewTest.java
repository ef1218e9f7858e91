package com.syralia.media.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.media.core.AppContextHolder;
import com.syralia.media.core.bean.MediaData;
import com.syralia.media.core.helper.ParamHelper;
import com.syralia.media.video.interfaces.ICamera;
import com.syralia.utils.UtilsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * A photo through CameraView as the camera screen takes it: the back camera opens on resume,
 * delivers a preview frame (Robolectric's camera, 320x240 NV21), and the photo is that frame turned
 * upright and saved.
 */
@RunWith(AndroidJUnit4.class)
@Config(shadows = CameraViewTest.ShadowOpenedCamera.class)
public class CameraViewTest {

    /** Robolectric's camera, remembering the last one opened so the test can hand it a frame. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        static Camera lastOpened;

        @Implementation
        protected static Camera open(int cameraId) {
            lastOpened = ShadowCamera.open(cameraId);
            return lastOpened;
        }

        /** The camera last opened, to hand it a preview frame. */
        public static Camera lastOpened() {
            return lastOpened;
        }

        /** A device with GLES 2 and one back camera (turned 90 degrees), none opened yet. */
        public static void backCameraOn(Context context) {
            ConfigurationInfo gles2 = new ConfigurationInfo();
            gles2.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            back.orientation = 90;
            ShadowCamera.addCameraInfo(0, back);
            lastOpened = null;
        }
    }

    private CameraView cameraView;
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        AppContextHolder.setAppContext(context);
        UtilsManager.INSTANCE.init((Application) context, context.getPackageName() + ".fileprovider", false);
        ShadowOpenedCamera.backCameraOn(context);
        cameraView = new CameraView(context);
        cameraView.setOnCameraErrorLister(errors::add);
        cameraView.onResume();
    }

    @Test
    public void photoIsTheLastPreviewFrameTurnedUpright() {
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(ShadowOpenedCamera.lastOpened).invokePreviewCallback(frame);

        MediaData[] taken = new MediaData[1];
        cameraView.takePhoto(null, false, null, photo -> {
            taken[0] = photo;
            return Unit.INSTANCE;
        });

        assertTrue(errors.isEmpty());
        assertNotNull(taken[0]);
        assertTrue(new File(taken[0].getPhotoFilePath()).exists());
        Bitmap photo = ParamHelper.get(taken[0].getPhotoFilePath());
        assertEquals(240, photo.getWidth());
        assertEquals(320, photo.getHeight());
        assertEquals(cameraView.getBrightnessValue(), taken[0].getBrightnessValue());
        assertNull(taken[0].getBitmapFilePath());
    }

    @Test
    public void photoBeforeAnyFrameReportsError4() {
        MediaData[] taken = new MediaData[1];
        cameraView.takePhoto(null, false, null, photo -> {
            taken[0] = photo;
            return Unit.INSTANCE;
        });

        assertNull(taken[0]);
        assertEquals(Arrays.asList(4), errors);
    }

    /** A video started in video mode hands the camera to the recording: it focuses continuously. */
    @Test
    public void recordingSwitchesTheCameraToContinuousVideoFocus() {
        Camera camera = ShadowOpenedCamera.lastOpened;
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(parameters);
        cameraView.setCameraMode(ICamera.CameraMode.RECORD_VIDEO);

        cameraView.startRecord(null);

        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera.getParameters().getFocusMode());
        assertTrue(errors.isEmpty());
    }

    /**
     * Two fingers on the preview zoom the camera one step each time their distance changes by
     * 15px or more from the last accepted distance; smaller moves add up.
     */
    @Test
    public void pinchZoomsOneStepPerFifteenPixels() {
        Camera camera = ShadowOpenedCamera.lastOpened;
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("max-zoom", 10);
        camera.setParameters(parameters);
        List<String> scale = new ArrayList<>();
        cameraView.setOnScaleCameraListener(new ScaleCameraListener() {
            @Override
            public void onScaleStart(float max) {
                scale.add("start " + max);
            }

            @Override
            public void onScale(float progress, float nextProgress) {
                scale.add("scale " + progress);
            }

            @Override
            public void onScaleReset() {
                scale.add("reset");
            }

            @Override
            public void onScaleEnd() {
                scale.add("end");
            }
        });
        CameraTouchListener touch = new CameraTouchListener(cameraView, true);

        touch.onTouch(cameraView, pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        touch.onTouch(cameraView, pinch(MotionEvent.ACTION_MOVE, 100));
        touch.onTouch(cameraView, pinch(MotionEvent.ACTION_MOVE, 110));
        assertEquals(0, camera.getParameters().getZoom());
        touch.onTouch(cameraView, pinch(MotionEvent.ACTION_MOVE, 120));
        touch.onTouch(cameraView, pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120));

        assertEquals(1, camera.getParameters().getZoom());
        assertEquals(Arrays.asList("start 10.0", "scale 1.0", "end"), scale);
    }

    private static MotionEvent pinch(int action, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i * distance;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
