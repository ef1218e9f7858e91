package com.syralia.media.video.interfaces;

import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

public interface ICamera {

    /**
     * Each enum is nested in ICamera, separate from the same-named types in other packages.
     */
    enum CameraType { FRONT, BACK, USB }
    /**
     * Constants are declared as CLOSE, AUTO, OPEN, so ordinal 0 is CLOSE.
     */
    enum FlashState { CLOSE, AUTO, OPEN }
    enum CameraMode { RECORD_VIDEO, TAKE_PHOTO }
    enum MediaType { MP4, JPEG }

    /**
     * 打开相机
     */
    void open();

    /**
     * 释放相机
     */
    void release();

    /**
     * 设置相机id
     * @param cameraId
     */
    void setCameraId(int cameraId);

    /**
     * 相机是否打开
     */
    boolean isOpened();

    /**
     * 设置相机类型
     * @param type
     */
    boolean switchCamera(ICamera.CameraType type);

    /**
     * 相机类型是否可用
     * @param type
     */
    boolean isCameraAvailable(ICamera.CameraType type);

    /**
     * 相机输出设置
     * @param output 输出文件路径
     * @param mediaType 输出媒体类型
     */
    boolean prepareOutput(String output, ICamera.MediaType mediaType);

    /**
     * 开始录像
     * @param outDir
     * @param duration
     */
    boolean startRecording(String outDir, int duration);

    /**
     * 停止录像
     */
    void stopRecording();

    /**
     * 开始预浏
     */
    void startPreview();

    /**
     * 拍照
     */
    void takePhoto();


    ////////// interface setting operations ///////////

    /**
     * 选择观察的surface
     * @param surface
     */
    void setPreviewSurface(Surface surface);

    /**
     * 拍照完成监听
     */
    void setShutterListener(ICamera.ShutterListener listener);

    /**
     * 录像完成监听
     */
    void setCaptureListener(ICamera.RecordListener listener);

    /**
     * 设置相机模式
     * @param mode
     */
    void setCameraMode(ICamera.CameraMode mode);

    /**
     * 聚焦
     * @param x
     * @param y
     */
    void focusAt(float x, float y);

    /**
     * 对焦缩放
     * @param scale 缩放等级
     */
    void setZoom(float scale);

    /**
     * 获取相机支持最大放大倍率
     */
    float getMaxZoom();

    /**
     * 设置闪光灯开关
     * @param state
     */
    void setFlashMode(ICamera.FlashState state);

    /**
     * 设置曝光
     * @param scale
     */
    void setExposure(float scale);

    /**
     * 获取最佳预浏的大小
     */
    Size getPreviewSize();

    /**
     * Works with TextureView, while setPreviewSurface takes a raw Surface.
     */
    void setPreviewView(TextureView textureView);

    /**
     * 拍照回调
     */
    interface ShutterListener{
        /**
         * 拍照成功后回调
         */
        void onShutter();
    }

    /**
     * 视频，图片拍摄后的回调
     */
    interface RecordListener{
        /**
         * capture success
         * @param where media file
         * @param width media item's width
         * @param height
         * @param duration
         */
        void onFileSaved(File where, int width, int height, int duration);
    }

}
