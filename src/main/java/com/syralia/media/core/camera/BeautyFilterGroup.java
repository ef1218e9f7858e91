package com.syralia.media.core.camera;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.e.d0;
import jp.co.cyberagent.android.gpuimage.e.e_2;
import jp.co.cyberagent.android.gpuimage.e.f0;
import jp.co.cyberagent.android.gpuimage.e.g_2;
import jp.co.cyberagent.android.gpuimage.e.k1;
import jp.co.cyberagent.android.gpuimage.e.q;
import jp.co.cyberagent.android.gpuimage.e.q1;
import jp.co.cyberagent.android.gpuimage.e.s1;

/**
 * Only the sharpness, saturation and smooth filters are added to the group; the other filters are
 * created but never applied.
 */
public class BeautyFilterGroup extends d0 {

    /**
     * 锐度
     */
    e_2 sharpnessFilter;
    /**
     * 饱和度
     */
    q1 saturationFilter;
    /**
     * 白皙
     */
    g_2 whitenFilter;
    /**
     * 对比度
     */
    k1 contrastFilter;
    /**
     * 曝光
     */
    f0 exposureFilter;
    /**
     * 磨皮
     */
    SmoothDegreeFilter smoothFilter;
    /**
     * 虚化
     */
    q overlayFilter;
    /**
     * 锐利
     */
    s1 sharpenFilter;

    public BeautyFilterGroup() {

        whitenFilter = new g_2();
        whitenFilter.I(0.9f);

        exposureFilter = new f0(2f);
        saturationFilter = new q1();

        sharpnessFilter = new e_2();
        sharpnessFilter.I(4.0f);

        //美颜
        smoothFilter = new SmoothDegreeFilter();
        // The filters run in the order they are added here.
        I(sharpnessFilter);
        I(saturationFilter);
        I(smoothFilter);
    }

    public void setBitmap(Bitmap bitmap) {
        smoothFilter.setBitmap(bitmap);
    }

    /**
     * Both setters are empty, so sharpness and whitening do not change after construction.
     */
    public void setSharpness(float x) {
    }

    public void setWhiteningFactor(float x) {
    }

    /**
     * Takes a 0..100 percentage, and the shader expects 0..1.
     */
    public void setSmoothDegree(float x){
        smoothFilter.setSmoothDegree(x / 100.f);
    }

}
