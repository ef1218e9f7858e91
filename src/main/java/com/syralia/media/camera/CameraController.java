/*
 * Drives the legacy android.hardware.Camera API behind ICamera: it opens a camera by facing, binds
 * its preview to a TextureView, takes photos into files, records video through MediaRecorder, and
 * sets flash, zoom and focus areas. isCameraAvailable or switchCamera calls openCameraFacing,
 * which calls isOpened to configure the parameters and start the preview, so setPreviewView must
 * come first. prepareOutput takes a picture whose bytes go through savePhoto (write, compress,
 * mirror, EXIF) before isOpened restarts the preview. startRecording hands the unlocked camera to
 * a MediaRecorder, and takePhoto stops that recording and locks the camera again. The methods
 * share the open camera, its orientation, the device rotation, the mode and flash state, and the
 * recording and capturing flags.
 */
package com.syralia.media.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.ImageUtil;
import com.syralia.lib.ringtone.audio.NotificationSoundManager;
import com.syralia.media.R;
import com.syralia.media.video.interfaces.ICamera;
import com.syralia.media.core.camera.AutoFitTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraController implements ICamera {

    /**
     * Null until openCameraFacing finds a camera with the requested facing, and null again after
     * release; most methods return early while it is null.
     */
    private Camera camera;

    /**
     * 相机方向
     */
    private int cameraOrientation;

    /**
     * 相机类型
     */
    private ICamera.CameraType cameraType;

    /**
     * 采集模式
     */
    private ICamera.CameraMode cameraMode = ICamera.CameraMode.TAKE_PHOTO;

    /**
     * 设备方向
     */
    private int deviceRotation = 0;

    /**
     * 拍摄回调
     */
    private ICamera.RecordListener captureListener;

    /**
     * 拍摄尺寸
     */
    private Camera.Size videoSize;

    /**
     * 预览View
     */
    private TextureView previewView;

    /**
     * 闪光灯状态
     */
    private ICamera.FlashState flashState = ICamera.FlashState.CLOSE;

    /**
     * 是否正在录像
     */
    private AtomicBoolean recording = new AtomicBoolean(false);

    /**
     * 录像机
     */
    private MediaRecorder mediaRecorder;

    /**
     * 采集音
     */
    private NotificationSoundManager soundPlayer = new NotificationSoundManager(BaseApplication.getAppContext());

    /**
     * Loaded once at construction and played by prepareOutput just before each picture, since
     * takePicture is given no shutter callback.
     */
    private int shutterSoundId = soundPlayer.loadSound(R.raw.take_pic);

    /**
     * Written by setZoom and read only by turnOnAutoFlash, which turns the torch on in video mode
     * when this is below 10.
     */
    private float lightLevel;

    /**
     * Set before takePicture and cleared in the picture callback after the file is saved and the
     * preview restarted, so prepareOutput refuses a second shot while one is in flight.
     */
    private AtomicBoolean capturing = new AtomicBoolean();

    /**
     * Index passed to Camera.open, and also the id used to look up CamcorderProfile qualities when
     * recording.
     */
    private int cameraId;

    /**
     * Maps a Surface rotation constant to the degrees that computeRotation adds to the sensor
     * orientation; for example ROTATION_0 gives 90.
     */
    private static final SparseIntArray orientationMap = new SparseIntArray();

    static {
        orientationMap.append(Surface.ROTATION_0, 90);
        orientationMap.append(Surface.ROTATION_90, 0);
        orientationMap.append(Surface.ROTATION_180, 270);
        orientationMap.append(Surface.ROTATION_270, 180);
    }

    /**
     * 采集图片尺寸
     * @param sizes 尺寸
     * @return 获取result
     */
    private static Camera.Size selectPictureSize(List<Camera.Size> sizes) {
        // Returns the first size at least 1080 wide in the order the camera lists them, so the
        // result depends on that order.
        for (Camera.Size s : sizes) {
            if (s.width >= 1080) {
                return s;
            }
        }

        // With no size wide enough the last entry is used; an empty list makes get(-1) throw.
        return sizes.get(sizes.size() - 1);
    }

    /**
     * 选择视频采集尺寸
     * @param sizes 采集尺寸
     */
    private static Camera.Size selectVideoSize(List<Camera.Size> sizes) {
        for (Camera.Size s : sizes) {
            // Integer 4:3 test plus a width cap: 640x480 passes (480*4/3 = 640), 1280x720 fails
            // (960), and 1440x1080 matches the ratio but fails the cap.
            if (s.width == (s.height * 4 / 3) && s.width <= 1080) {
                return s;
            }
        }

        return sizes.get(sizes.size() - 1);
    }

    /**
     * 对焦坐标修正
     * @param touchCoordinateInCameraReper 区域
     * @param focusAreaSize 大小
     */
    private int clampFocusCoordinate(int touchCoordinateInCameraReper, int focusAreaSize) {
        // Coordinates are in the camera's -1000..1000 area space and the result is the rectangle's
        // left or top edge. With size 300, a centre of 900 returns 700 (rect 700..1000); -900
        // returns -700; a centre of 100 fits and returns 100 - 150 = -50.
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                return 1000 - focusAreaSize;
            } else {
                return -1000 + focusAreaSize;
            }
        } else {
            return touchCoordinateInCameraReper - focusAreaSize / 2;
        }
    }

    /**
     * 关闭闪光灯
     */
    private void turnOffFlash() {
        // Returns silently with no camera, when the device reports no flash modes (null list), or
        // when OFF is not among them.
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        if (parameters.getSupportedFlashModes() == null) {
            return;
        }

        if (!parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
            return;
        }
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * 保存照片
     * @param path 图片路径
     * @param data 图片流
     */
    private void savePhoto(String path, byte[] data) {
        final File file = new File(path);
        FileOutputStream os = null;
        // 写入失败时只关闭流,不再处理照片
        boolean writeFailed = false;
        try {
            // The whole byte array is written in one call; any exception marks the write as failed
            // so the finally block skips the processing.
            os = new FileOutputStream(file);
            os.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            writeFailed = true;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The file is processed and reported only after the stream has closed and the write
            // succeeded. The file is compressed first, then a front-camera shot is mirrored, and
            // EXIF is written last.
            if (!writeFailed) {
                ImageUtil.compressImageFile(file);

                //处理拍摄照片
                if (cameraType == ICamera.CameraType.FRONT) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Matrix matrix = new Matrix();
                    // Flips the sensor image top to bottom, which is left to right once the photo
                    // is shown upright, so a front-camera photo is not mirrored. The new bitmap
                    // overwrites the same file.
                    matrix.setScale(1, -1);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The original bitmap is recycled once the flipped copy exists; only the copy
                    // is saved.
                    bitmap.recycle();
                    ImageUtil.saveBitmap(newBitmap, file);
                }

                writeExifOrientation(file.getAbsolutePath());

                if (captureListener != null) {
                    // The listener gets the absolute file; the three numeric arguments are always
                    // 0 here.
                    captureListener.onFileSaved(file.getAbsoluteFile(), 0, 0, 0);
                }
            }
        }
    }

    /**
     * 计算拍摄图片的方向
     */
    private int computeRotation(int rotation) {
        // Adds the sensor orientation, the mapped device rotation and 270, wrapped to 0..359.
        // Sensor 90 with ROTATION_0 gives (90 + 90 + 270) % 360 = 90; sensor 270 with ROTATION_0
        // gives 630 % 360 = 270.
        int rota = (cameraOrientation + orientationMap.get(rotation) + 270) % 360;
        Log.e("camerarota", "rota:" + rota);
        return rota;
    }

    /**
     * 写入图片方向信息
     * @param path 图片地址
     */
    private void writeExifOrientation(String path) {
        try {
            ExifInterface ei = new ExifInterface(path);

            int orientation = computeRotation(deviceRotation);

            // Only 0, 90, 180 and 270 set the tag; any other value leaves the orientation tag as
            // it was, but the attributes are still saved.
            switch (orientation) {
                case 90:
                    ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
                    break;
                case 180:
                    ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
                    break;
                case 270:
                    ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
                    break;
                case 0:
                    ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                    break;
            }

            ei.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用闪光灯模式
     */
    private void applyFlashMode() {
        // Dispatches on the stored flash state; called by setCameraMode and setFlashMode only in
        // photo mode, and by startRecording.
        switch (flashState) {
            case OPEN:
                turnOnFlash();
                break;

            case CLOSE:
                turnOffFlash();
                break;

            case AUTO:
                turnOnAutoFlash();
                break;
        }
    }

    /**
     * 自动打开闪光灯
     */
    private void turnOnAutoFlash() {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        if (parameters.getSupportedFlashModes() == null) {
            return;
        }

        // Both AUTO and TORCH must be supported, even in photo mode; otherwise the flash mode is
        // left untouched.
        if (!parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)
                || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }

        switch (cameraMode) {
            case TAKE_PHOTO:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;

            case RECORD_VIDEO:
                // In video mode the torch is only switched on when lightLevel is below 10;
                // otherwise the parameters are written back with the flash mode unchanged.
                if (lightLevel < 10) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                break;
        }


        camera.setParameters(parameters);
    }

    /**
     * 打开闪光灯
     */
    private void turnOnFlash() {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        if (parameters.getSupportedFlashModes() == null) {
            return;
        }

        // Requires both ON and TORCH support: photo mode uses ON, video mode uses TORCH because a
        // flash that fires only at capture has nothing to light during recording.
        if (!parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)
                || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }

        switch (cameraMode) {
            case TAKE_PHOTO:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;

            case RECORD_VIDEO:
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
        }

        camera.setParameters(parameters);
    }

    /**
     * 打开摄像头
     */
    private void openCameraFacing(int facing) {
        // If no camera has the requested facing, nothing is opened and camera keeps its previous
        // value.
        int numberOfCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);

            // If several cameras share a facing, only the first match is opened and kept in
            // camera.
            if (cameraInfo.facing == facing) {
                this.camera = Camera.open(i);
                cameraId = i;
                // The preview is always rotated 90 degrees for display, and calculateFocusRect
                // swaps its touch axes to match this fixed orientation.
                this.camera.setDisplayOrientation(90);
                Camera.getCameraInfo(i, cameraInfo);
                // Sensor orientation saved for computeRotation, which sets both the photo EXIF tag
                // and the video orientation hint.
                cameraOrientation = cameraInfo.orientation;
                this.cameraType = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? ICamera.CameraType.BACK : ICamera.CameraType.FRONT;
                // Binds the preview and starts it right away; the boolean result is ignored here.
                isOpened();
                break;
            }
        }
    }

    /**
     * 计算Rect
     * @param sizePercent 百分比(自适应的百分比转 px)
     */
    private Rect calculateFocusRect(float x, float y, float sizePercent) {
        final float size = 300;

        // Maps a touch in view pixels to camera area space with axes swapped: view y becomes
        // camera x, and mirrored view x becomes camera y. On a 1080x1920 view, a touch at (540,
        // 960) gives centre (0, 0), which clamps to the rect (-150, -150, 150, 150).
        int centerX = Float.valueOf(y / previewView.getHeight() * 2000 - 1000).intValue();
        int centerY = Float.valueOf((previewView.getWidth() - x) / previewView.getWidth() * 2000 - 1000).intValue();
        // The base edge of 300 area units is scaled by sizePercent and truncated to an int.
        int finalSize = Float.valueOf(size * sizePercent).intValue();

        centerX = clampFocusCoordinate(centerX, finalSize);
        centerY = clampFocusCoordinate(centerY, finalSize);

        return new Rect(centerX, centerY, centerX + finalSize, centerY + finalSize);
    }

    @Override
    public void setCaptureListener(ICamera.RecordListener listener) {
        this.captureListener = listener;
    }

    @Override
    public void setPreviewView(TextureView previewView) {
        this.previewView = previewView;
    }

    @Override
    public boolean isOpened() {
        if (camera == null) {
            return false;
        }

        try {
            // Requires setPreviewView to have been called, and the view must be an
            // AutoFitTextureView or the cast below throws.
            camera.setPreviewTexture(previewView.getSurfaceTexture());

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = parameters.getPreviewSize();

            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            // Picture size is chosen by selectPictureSize from the supported list; the preview
            // size is only read, to size the view.
            final Camera.Size selectedSize = selectPictureSize(sizes);
            parameters.setPictureSize(selectedSize.width, selectedSize.height);

            ((AutoFitTextureView)previewView).setAspectRatioForSmall(previewSize.width, previewSize.height);

            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is used only when supported; otherwise the current focus
            // mode stays.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            camera.setParameters(parameters);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from binding the texture is turned into false; the preview is
            // then not started.
            return false;
        }

        return true;
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void release() {
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing; nulling the field
            // makes later calls return early until a camera is opened again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public float getMaxZoom() {
        // Requires an open camera; reads the zoom limit from the current parameters.
        Camera.Parameters parameters = camera.getParameters();
        return parameters.getMaxZoom();
    }

    @Override
    public boolean isCameraAvailable(CameraType type) {
        // Opens the camera of that facing as a side effect and returns true whether or not one was
        // found.
        switch (type) {
            case FRONT:
                openCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;

            case BACK:
                openCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
        }
        return true;
    }

    @Override
    public void setCameraMode(CameraMode mode) {
        this.cameraMode = mode;

        // Flash is reapplied only when entering photo mode; video-mode flash is applied by
        // startRecording.
        if (mode == CameraMode.TAKE_PHOTO) {
            applyFlashMode();
        }
    }

    @Override
    public void setExposure(float percent) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        // The value is used as a zoom index: it is rejected above getMaxZoom and otherwise
        // truncated, so 3.7 sets zoom 3.
        if (percent > parameters.getMaxZoom()) {
            return;
        }

        parameters.setZoom(Float.valueOf(percent).intValue());
        camera.setParameters(parameters);
    }

    @Override
    public void setZoom(float zoom) {
        // Stores the value as the light level that turnOnAutoFlash compares with 10.
        this.lightLevel = zoom;
    }

    @Override
    public void setCameraId(int rotation) {
        // Stores a Surface rotation constant; computeRotation looks it up in orientationMap for
        // the EXIF tag and the recording orientation hint.
        deviceRotation = rotation;
    }

    @Override
    public void setFlashMode(FlashState state) {
        this.flashState = state;

        // Outside photo mode the state is only stored and takes effect at the next applyFlashMode.
        if (cameraMode == CameraMode.TAKE_PHOTO) {
            applyFlashMode();
        }
    }

    @Override
    public Size getPreviewSize() {
        // videoSize is assigned only by startRecording, so this needs a recording to have been
        // started first.
        return new Size(videoSize.width, videoSize.height);
    }

    @Override
    public boolean prepareOutput(String path, MediaType mediaType) {

        if (camera == null) {
            return false;
        }

        // A second request while a picture is pending returns false; the flag is set before
        // takePicture so the callback can clear it.
        if (capturing.get()) {
            return false;
        }

        capturing.set(true);

        soundPlayer.playLoadedSound(shutterSoundId);

        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePhoto(path, data);
                // Runs preview setup again after the capture, because the camera stops its preview
                // once a picture is taken.
                isOpened();
                capturing.set(false);
            }
        });

        // True means the capture was requested, not that the file was saved; mediaType is not
        // read.
        return true;
    }

    @Override
    public boolean startRecording(final String path, int mode) {
        if (camera == null) {
            return false;
        }

        // Rejects a second start; the flag is set before the recorder setup and cleared again if
        // prepare or start fails.
        if (recording.get()) {
            return false;
        }

        applyFlashMode();

        recording.set(true);

        setFlashMode(flashState);

        List<Camera.Size> videoSizes = camera.getParameters().getSupportedVideoSizes();
        // getSupportedVideoSizes returns null when video uses the preview sizes, so those are used
        // instead.
        if (videoSizes == null) {
            videoSizes = camera.getParameters().getSupportedPreviewSizes();
        }
        // The size is kept for getPreviewSize and takePhoto; the recorder's output size comes from
        // the profile set below.
        videoSize = selectVideoSize(videoSizes);

        final Camera.Parameters parameters = camera.getParameters();

        List<String> focusModes = parameters.getSupportedFocusModes();

        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(parameters);
        }

        // The camera must be unlocked before MediaRecorder.setCamera can use it; it is locked
        // again on failure or in takePhoto.
        camera.unlock();

        this.mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Uses the 1080p profile when this camera has one, otherwise the highest available
        // quality.
        int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)
                ? CamcorderProfile.QUALITY_1080P : CamcorderProfile.QUALITY_HIGH;
        mediaRecorder.setProfile(CamcorderProfile.get(cameraId, quality));
        mediaRecorder.setOutputFile(path);
        // The same rotation as the photo EXIF tag, so videos play upright like photos.
        mediaRecorder.setOrientationHint(computeRotation(deviceRotation));

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the recorder is reset and released and the camera is locked back to this
            // process before returning false.
            mediaRecorder.reset();
            mediaRecorder.release();
            camera.lock();
            recording.set(false);
            return false;
        }

        return true;
    }


    @Override
    public boolean switchCamera(ICamera.CameraType cameraType) {
        if (camera == null) {
            return false;
        }

        // Only one Camera instance is held, so the current one is released before the other facing
        // is opened.
        release();

        switch (cameraType) {
            case FRONT:
                openCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;

            case BACK:
                openCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
        }

        // openCameraFacing already ran preview setup; with no matching camera this returns false,
        // yet switchCamera still returns true.
        isOpened();

        return true;
    }

    @Override
    public void stopRecording() {

    }

    @Override
    public void takePhoto() {
        // Stops an active recording and does nothing otherwise.
        if (recording.get()) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);

            try {
                // stop throws a RuntimeException when no valid data was recorded; it is caught so
                // the recorder is still reset and released.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            recording.set(false);

            if (camera != null) {
                // Locks the camera back so this process can use it again after the recorder let
                // go.
                camera.lock();
            }

            ((AutoFitTextureView)previewView).setAspectRatioForSmall(videoSize.width, videoSize.height);
        }
    }

    @Override
    public void open() {

    }

    @Override
    public void focusAt(float x, float y) {
        if (camera == null) {
            return;
        }

        // Built in camera area space from the touch point at full size (sizePercent 1).
        Rect focusRect = calculateFocusRect(x, y, 1f);
        Log.e("focusRect", "focusRect:" + focusRect.toString());
        Camera.Parameters parameters = camera.getParameters();
        int maxFocusAreas = parameters.getMaxNumFocusAreas();
        if (maxFocusAreas > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            // Focus and metering both use the same rect with weight 800 (weights range 1..1000),
            // set only when the camera supports at least one area.
            focusAreas.add(new Camera.Area(focusRect, 800));
            parameters.setFocusAreas(focusAreas);
        }

        int maxMeterAreas = parameters.getMaxNumMeteringAreas();

        if (maxMeterAreas > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(focusRect, 800));
            parameters.setMeteringAreas(meteringAreas);
        }

        List<String> focuseModes = parameters.getSupportedFocusModes();

        // The parameters, including the focus and metering areas, are written to the camera only
        // inside this branch, when macro focus is supported.
        if (focuseModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.e("error", "fouce:" + success);
                    // A failed macro focus falls back to AUTO mode and triggers one more focus
                    // with no callback.
                    if (!success) {
                        Camera.Parameters parameters = CameraController.this.camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        CameraController.this.camera.setParameters(parameters);
                        CameraController.this.camera.autoFocus(null);
                    }
                }
            });
        }
    }

    @Override
    public void setPreviewSurface(Surface surface) {

    }

    @Override
    public void setShutterListener(ShutterListener listener) {

    }
}
