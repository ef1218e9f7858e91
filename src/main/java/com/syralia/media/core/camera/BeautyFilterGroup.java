/*
 * Assembles a GPUImage filter group. Of the filters it constructs, only the bilateral blur, the
 * Sobel threshold and SmoothDegreeFilter are added, in that order, so only they take part in
 * rendering. The working setters forward to smoothFilter.
 */
package com.syralia.media.core.camera;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;

public class BeautyFilterGroup extends GPUImageFilterGroup {

    /**
     * 锐度
     */
    GPUImageBilateralBlurFilter sharpnessFilter;
    /**
     * 饱和度
     */
    GPUImageSobelThresholdFilter saturationFilter;
    /**
     * 白皙
     */
    GPUImageBrightnessFilter whitenFilter;
    /**
     * 对比度
     */
    GPUImageScreenBlendFilter contrastFilter;
    /**
     * 曝光
     */
    GPUImageGaussianBlurFilter exposureFilter;
    /**
     * 磨皮
     */
    SmoothDegreeFilter smoothFilter;
    /**
     * 虚化
     */
    GPUImageContrastFilter overlayFilter;
    /**
     * 锐利
     */
    GPUImageSolarizeFilter sharpenFilter;

    public BeautyFilterGroup() {

        whitenFilter = new GPUImageBrightnessFilter();
        whitenFilter.setBrightness(0.9f);

        exposureFilter = new GPUImageGaussianBlurFilter(2f);
        saturationFilter = new GPUImageSobelThresholdFilter();

        sharpnessFilter = new GPUImageBilateralBlurFilter();
        sharpnessFilter.setDistanceNormalizationFactor(4.0f);

        //美颜
        smoothFilter = new SmoothDegreeFilter();
        // GPUImageFilterGroup renders its filters in the order they are added, each taking the
        // previous one's output, so this order decides what reaches smoothFilter.
        addFilter(sharpnessFilter);
        addFilter(saturationFilter);
        addFilter(smoothFilter);
    }

    public void setBitmap(Bitmap bitmap) {
        smoothFilter.setBitmap(bitmap);
    }

    public void setSharpness(float x) {
    }

    public void setWhiteningFactor(float x) {
    }

    /**
     * Takes a percentage: 60 becomes a degree of 0.6 for the shader.
     */
    public void setSmoothDegree(float x){
        smoothFilter.setSmoothDegree(x / 100.f);
    }

}
