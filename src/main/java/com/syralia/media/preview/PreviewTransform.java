/*
 * Maps rectangles from preview coordinates to camera sensor active-array coordinates. The
 * constructor reads the active array size, the sensor orientation (90 when absent) and the lens
 * facing, and builds one Matrix from them. That matrix mirrors for a front camera, rotates by the
 * negative sensor orientation, then scales and translates the rotated preview bounds onto the
 * sensor rectangle. mapRect applies the matrix to any rect and returns a new RectF.
 */
package com.syralia.media.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;

public class PreviewTransform {

    private RectF sensorRect;
    private final Matrix transform;

    public PreviewTransform(CameraCharacteristics characteristics, RectF previewRect) {
        // A zero width or height would give the rect-to-rect fit a degenerate source, so such a
        // rect is rejected.
        if (!isValidRect(previewRect)) {
            throw new IllegalArgumentException("previewRect");
        }
        Rect activeArraySizeRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int sensorOrientationDegrees = sensorOrientation == null ? 90 : sensorOrientation.intValue();
        this.sensorRect = new RectF(activeArraySizeRect);
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        transform = buildTransform(facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT, sensorOrientationDegrees, previewRect);
    }

    private boolean isValidRect(RectF previewRect) {
        return previewRect.width() != 0 && previewRect.height() != 0;
    }

    private Matrix buildTransform(boolean mirrorFrontFacingCamera, int sensorOrientationDegrees, RectF previewRect) {
        Matrix transform = new Matrix();
        // 1.镜像翻转
        transform.setScale(mirrorFrontFacingCamera ? -1 : 1, 1);
        // 2.旋转
        transform.postRotate(-sensorOrientationDegrees);
        // 3.变换到同一坐标系（传感器坐标系为传感器尺寸）
        transform.mapRect(previewRect);

        // 4.再缩放平移到传感器区域
        Matrix translation = new Matrix();
        // The earlier mapRect call rewrote the caller's previewRect in place, so it now holds the
        // mirrored and rotated bounds. FILL scales each axis independently to cover sensorRect
        // exactly. Example: a 1080x1920 preview rotated by -90 becomes a 1920-wide, 1080-high box,
        // which is then stretched onto a 4000x3000 active array.
        translation.setRectToRect(previewRect, this.sensorRect, Matrix.ScaleToFit.FILL);
        // setConcat(translation, transform) computes translation times transform, so a point is
        // first mirrored and rotated, then fitted to the sensor.
        transform.setConcat(translation, transform);
        return transform;
    }

    public RectF mapRect(RectF previewRect) {
        RectF areaInSensor = new RectF();
        transform.mapRect(areaInSensor, previewRect);
        return areaInSensor;
    }
}
